// Stand-in for Immersive Melodies' ServerMelodyManager: the melodies the server knows, added as its data loads them.
package immersive_melodies.resources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ServerMelodyManager {
    private static final Map<ResourceLocation, Melody> MELODIES = new LinkedHashMap<>();

    private ServerMelodyManager() {}

    public static void addMelody(ResourceLocation id, Melody melody) {
        MELODIES.put(id, melody);
    }

    public static Map<ResourceLocation, Melody> getMelodies() {
        return MELODIES;
    }

    public static Melody getMelody(ResourceLocation id) {
        return MELODIES.getOrDefault(id, new Melody("", List.of()));
    }
}
