// Stand-in for NeoForge's IPayloadContext: the receiving side's player; work runs on its main thread (here, now).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public record IPayloadContext(Player player) {
    /**
     * This returns nothing, unlike NeoForge, whose enqueueWork returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
