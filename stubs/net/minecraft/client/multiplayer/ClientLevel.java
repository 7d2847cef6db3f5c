// Stand-in for Minecraft's ClientLevel: the client's level, on the integrated server's clock.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    /** Its own players, and every entity of the server but the server's players. */
    @Override
    public List<Entity> entities() {
        List<Entity> seen = new ArrayList<>(super.entities());
        for (Entity entity : server.entities()) {
            if (!(entity instanceof ServerPlayer)) seen.add(entity);
        }
        return seen;
    }

    @Override
    public long getGameTime() {
        // Read straight from the server, not synced by packets.
        return server.getGameTime();
    }
}
