/*
 * Takes over the server inventory tick of instruments held by non-player entities when
 * ConductingBatonItem.isConducted reports the stack. For those stacks the instrument's own tick
 * logic never runs.
 */
package peltatra.maestroedition.mixin;

import immersive_melodies.item.InstrumentItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltatra.maestroedition.ConductingBatonItem;

@Mixin(value = InstrumentItem.class, remap = false)
public abstract class InstrumentItemInventoryTickMixin {

    @Inject(method = "inventoryServerTick", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$keepConductedMelody(ItemStack stack, ServerLevel world, LivingEntity entity, CallbackInfo ci) {
        if (entity instanceof Player) {
            return;
        }
        if (!ConductingBatonItem.isConducted(stack)) {
            return;
        }
        InstrumentItem item = (InstrumentItem) (Object) this;
        // A stack carrying PAUSED_TIME stays silent: the tick is cancelled without playback being
        // restarted.
        if (stack.has(InstrumentItem.PAUSED_TIME)) {
            ci.cancel();
            return;
        }
        // Otherwise playback restarts whenever it has stopped, which keeps the conducted melody
        // going. Players and stacks that are not conducted fall through to the original tick.
        if (!item.isPlaying(stack)) {
            item.play(stack, world);
        }
        ci.cancel();
    }
}
