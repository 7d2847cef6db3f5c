// Stand-in for Minecraft's Player: a living entity that is shown messages.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(level);
    }

    protected Player(Level level, int id, UUID uuid) {
        super(level, id, uuid);
    }

    public abstract void displayClientMessage(Component message, boolean actionBar);
}
