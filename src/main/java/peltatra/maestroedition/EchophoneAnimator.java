package peltatra.maestroedition;

import immersive_melodies.client.MelodyProgress;
import immersive_melodies.client.animation.accessors.ModelAccessor;
import immersive_melodies.client.animation.animators.Animator;

import net.minecraft.world.entity.Entity;

/**
 * Animator for the Echophone: holds the right arm out with a slight sway scaled by the current volume.
 */
public final class EchophoneAnimator implements Animator {
    @Override
    public <T extends Entity> void setAngles(ModelAccessor<T> model,
            MelodyProgress progress, float ageInTicks) {
        model.rightArmPitch(-1.6f);
        model.rightArmYaw(-0.5f);
        // The roll sways by up to 0.05 rad around 0.85, scaled by volume, so it holds still when
        // silent.
        model.rightArmRoll(0.85f + (float) Math.cos(ageInTicks * 0.25f) * 0.05f * progress.getCurrentVolume());
    }
}
