// Stand-in for Minecraft's ServerLevel: the server's level, whose tick advances game time.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private long gameTime;

    public ServerLevel() {
        super(false);
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities()) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Unlike Minecraft's tick(BooleanSupplier), this only advances game time and ticks living
     * entities.
     */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}
