/*
 * Changes how an allay decides that its equipment changed when an instrument is involved. If
 * either the old or the new stack holds an InstrumentItem, the answer becomes whether the two
 * stacks fail ItemStack.matches, which compares item, count and data components.
 */
package peltatra.maestroedition.mixin;

import immersive_melodies.item.InstrumentItem;

import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Allay.class)
public abstract class AllayInstrumentEquipmentMixin {

    @Inject(method = "equipmentHasChanged", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$syncInstrumentComponents(ItemStack oldItem, ItemStack newItem,
                                                         CallbackInfoReturnable<Boolean> cir) {
        if (oldItem.getItem() instanceof InstrumentItem || newItem.getItem() instanceof InstrumentItem) {
            // The same instrument whose components differ counts as changed, while a stack
            // identical in all three does not. Pairs without an instrument fall through to the
            // allay's own check.
            cir.setReturnValue(!ItemStack.matches(oldItem, newItem));
        }
    }
}
