// Stand-in for Minecraft's ServerChunkCache: keeps the packets broadcast about entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public final List<Object> broadcast = new ArrayList<>();

    public void broadcast(Entity entity, Object packet) {
        // Only kept here; Minecraft sends it to the players tracking the entity.
        broadcast.add(packet);
    }
}
