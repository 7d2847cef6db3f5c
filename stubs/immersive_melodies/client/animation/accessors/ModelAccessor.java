// Stand-in for Immersive Melodies' ModelAccessor: the arm angles of the model the renderer draws.
package immersive_melodies.client.animation.accessors;

import net.minecraft.world.entity.Entity;

public interface ModelAccessor<T extends Entity> {
    void rightArmPitch(float pitch);

    void rightArmYaw(float yaw);

    void rightArmRoll(float roll);
}
