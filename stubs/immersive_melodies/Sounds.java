// Stand-in for Immersive Melodies' Sounds: each instrument's octave sounds, queued here until registered.
package immersive_melodies;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class Sounds {
    public static final Map<ResourceLocation, SoundEvent> sounds = new LinkedHashMap<>();

    private Sounds() {}

    public static final class Instrument {
        private final SoundEvent[] octaves = new SoundEvent[8];

        public Instrument(String namespace, String name) {
            for (int octave = 1; octave <= 8; octave++) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name + ".c" + octave);
                octaves[octave - 1] = SoundEvent.createVariableRangeEvent(id);
                sounds.put(id, octaves[octave - 1]);
            }
        }

        public SoundEvent get(int octave) {
            return octaves[octave - 1];
        }
    }
}
