/*
 * While the local player sneaks with a baton, each client tick rebuilds a set of UUIDs from the
 * baton's group members. shouldGlow answers for each entity from that set.
 */
package peltatra.maestroedition.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import peltatra.maestroedition.ConductingBatonItem;

/** While Shift is held with a baton, glow the baton's group members. */
public final class ConductorGroupGlow {
    private static final Set<UUID> GLOWING = new HashSet<>();

    private ConductorGroupGlow() {}

    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // The set is cleared first, so glowing stops on the tick Shift is released, the baton is
        // gone or the world is left.
        GLOWING.clear();
        if (player == null || client.level == null || !player.isShiftKeyDown()) {
            return;
        }
        ItemStack baton = ConductingBatonItem.findBaton(player);
        if (baton.isEmpty()) {
            return;
        }
        GLOWING.addAll(ConductingBatonItem.getGroupMembers(baton));
    }

    public static boolean shouldGlow(Entity entity) {
        return !GLOWING.isEmpty() && GLOWING.contains(entity.getUUID());
    }
}
