/*
 * Lets a player holding a conducting baton interact with any mob that
 * ConductingBatonItem.hasInstrument accepts, without the mob's own interact logic running. It
 * returns SUCCESS on the client and CONSUME on the server, so both sides report the interaction as
 * handled.
 */
package peltatra.maestroedition.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.maestroedition.ConductingBatonItem;

@Mixin(value = Mob.class, priority = 5000)
public abstract class ConductingBatonMobInteractMixin {

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$conductingBaton(Player player, InteractionHand hand,
                                                CallbackInfoReturnable<InteractionResult> cir) {
        Mob mob = (Mob) (Object) this;
        ItemStack used = player.getItemInHand(hand);
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        // The baton counts in either hand, not only the hand that triggered the interaction, so an
        // off-hand baton still intercepts a main-hand click.
        boolean holdingBaton = used.getItem() instanceof ConductingBatonItem
            || main.getItem() instanceof ConductingBatonItem
            || off.getItem() instanceof ConductingBatonItem;
        // Mobs without an instrument, and players without a baton, reach the normal Mob.interact.
        if (holdingBaton && ConductingBatonItem.hasInstrument(mob)) {
            cir.setReturnValue(player.level().isClientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME);
        }
    }
}
