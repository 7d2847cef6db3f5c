// Stand-in for Minecraft's Entity: id, UUID, level, position and the flags the mod reads.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id;
    private final UUID uuid;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private boolean alive = true;
    private boolean shiftKeyDown;
    private boolean glowing;

    protected Entity(Level level) {
        this(level, NEXT_ID.incrementAndGet(), UUID.randomUUID());
    }

    protected Entity(Level level, int id, UUID uuid) {
        this.level = level;
        this.id = id;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB getBoundingBox() {
        // A fixed 0.6 by 1.8 box for every entity; Minecraft sizes it by entity type.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() {
        return alive;
    }

    public void kill() {
        alive = false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCurrentlyGlowing() {
        // Always false: nothing sets the field.
        return glowing;
    }
}
