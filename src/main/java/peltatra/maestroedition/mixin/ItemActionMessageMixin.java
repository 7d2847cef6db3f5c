/*
 * Sends play, pause and continue requests to the conducted group when
 * ConductingBatonItem.findBaton finds a baton on the sending player. The instrument's own handling
 * runs only when no baton is found.
 */
package peltatra.maestroedition.mixin;

import immersive_melodies.network.c2s.ItemActionMessage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltatra.maestroedition.ConductingBatonItem;

@Mixin(value = ItemActionMessage.class, remap = false)
public abstract class ItemActionMessageMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$batonEnsemble(Player player, CallbackInfo ci) {
        ItemStack baton = ConductingBatonItem.findBaton(player);
        if (baton.isEmpty()) {
            return;
        }

        ItemActionMessage self = (ItemActionMessage) (Object) this;
        // PLAY passes the requested melody on to the group; every other state not listed here does
        // nothing.
        switch (self.state()) {
            case PLAY -> ConductingBatonItem.applyGroupSong(player, baton, self.melody());
            case PAUSE -> ConductingBatonItem.pauseGroup(player, baton);
            case CONTINUE -> ConductingBatonItem.continueGroup(player, baton);
            default -> {
            }
        }
        // The cancel covers every state, including unhandled ones, so a request from a baton
        // holder never reaches the default handler.
        ci.cancel();
    }
}
