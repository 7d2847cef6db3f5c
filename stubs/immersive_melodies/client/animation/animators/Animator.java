// Stand-in for Immersive Melodies' Animator: poses a holder's model while it plays.
package immersive_melodies.client.animation.animators;

import immersive_melodies.client.MelodyProgress;
import immersive_melodies.client.animation.accessors.ModelAccessor;

import net.minecraft.world.entity.Entity;

public interface Animator {
    <T extends Entity> void setAngles(ModelAccessor<T> model, MelodyProgress progress, float ageInTicks);
}
