/*
 * On every client-side inventory tick of an instrument item, hands the holder and the stack to
 * ConductorClientState.apply before the instrument's own tick code runs; nothing is cancelled.
 */
package peltatra.maestroedition.client.mixin;

import immersive_melodies.item.InstrumentItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltatra.maestroedition.client.ConductorClientState;

@Mixin(value = InstrumentItem.class, remap = false)
public abstract class InstrumentItemClientTickMixin {

    @Inject(method = "inventoryClientTick", at = @At("HEAD"))
    private void maestroEdition$applyConductorTracks(ItemStack stack, Level world, LivingEntity entity, CallbackInfo ci) {
        // The level is checked again even though the target is the client tick method, so apply is
        // never reached with a server level.
        if (!world.isClientSide) {
            return;
        }
        ConductorClientState.apply(entity, stack);
    }
}
