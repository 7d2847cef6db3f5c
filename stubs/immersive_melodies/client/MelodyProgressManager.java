// Stand-in for Immersive Melodies' MelodyProgressManager: each entity's progress on the client.
package immersive_melodies.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public final class MelodyProgressManager {
    public static final MelodyProgressManager INSTANCE = new MelodyProgressManager();

    private final Map<Integer, MelodyProgress> progresses = new HashMap<>();

    public void sync(long worldTime) {
        progresses.values().forEach(progress -> progress.setWorldTime(worldTime));
    }

    public MelodyProgress getProgress(Entity entity) {
        return progresses.computeIfAbsent(entity.getId(), id -> new MelodyProgress());
    }
}
