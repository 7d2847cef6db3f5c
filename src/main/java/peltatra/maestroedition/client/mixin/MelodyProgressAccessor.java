package peltatra.maestroedition.client.mixin;

import immersive_melodies.client.MelodyProgress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the playback clock of {@link MelodyProgress}: its {@code worldTime} field
 * and its {@code getStartTime()} method.
 */
@Mixin(value = MelodyProgress.class, remap = false)
public interface MelodyProgressAccessor {
    @Accessor("worldTime")
    long maestroEdition$worldTime();

    @Invoker("getStartTime")
    long maestroEdition$invokeGetStartTime();
}
