/*
 * Forces an entity to report itself as glowing whenever ConductorGroupGlow.shouldGlow accepts it,
 * by answering Entity.isCurrentlyGlowing before that method's own logic runs.
 */
package peltatra.maestroedition.client.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.maestroedition.client.ConductorGroupGlow;

@Mixin(Entity.class)
public abstract class EntityConductorGlowMixin {

    @Inject(method = "isCurrentlyGlowing", at = @At("HEAD"), cancellable = true)
    private void maestroEdition$conductorGroupGlow(CallbackInfoReturnable<Boolean> cir) {
        // Only a true result short-circuits the call; otherwise the normal glow check runs
        // unchanged, so this can add glow but never remove it.
        if (ConductorGroupGlow.shouldGlow((Entity) (Object) this)) {
            cir.setReturnValue(true);
        }
    }
}
