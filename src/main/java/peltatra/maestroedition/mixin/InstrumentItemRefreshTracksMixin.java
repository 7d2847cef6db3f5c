/*
 * Keeps the track selection of conducted instrument stacks. refreshTracks is skipped for them, and
 * the result of getEnabledTracks is post-processed so that it is never empty.
 */
package peltatra.maestroedition.mixin;

import immersive_melodies.item.InstrumentItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.maestroedition.ConductingBatonItem;

@Mixin(value = InstrumentItem.class, remap = false)
public abstract class InstrumentItemRefreshTracksMixin {

    @Inject(method = "refreshTracks", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$keepConductedTracks(ItemStack stack, Entity entity, CallbackInfo ci) {
        if (ConductingBatonItem.isConducted(stack)) {
            ci.cancel();
        }
    }

    @Inject(method = "getEnabledTracks", at = @At("RETURN"), cancellable = true)
    private void maestroEdition$mutedConductedTracks(ItemStack stack, CallbackInfoReturnable<List<Integer>> cir) {
        if (!ConductingBatonItem.isConducted(stack)) {
            return;
        }
        // A copy is filtered so the returned list itself is not modified. Negative entries are
        // dropped only to test whether any non-negative track remains; when one does, the original
        // list, negatives included, is returned unchanged.
        List<Integer> tracks = new ArrayList<>(cir.getReturnValue());
        tracks.removeIf(i -> i < 0);
        if (tracks.isEmpty()) {
            // Both [] and [-1, -3] become [Integer.MIN_VALUE], a one-element list whose only entry
            // is still negative.
            cir.setReturnValue(List.of(Integer.MIN_VALUE));
        }
    }
}
