// Stand-in for Minecraft's LocalPlayer: the client's view of its ServerPlayer, same id, UUID, hands and sneaking.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getId(), server.getUUID());
        this.server = server;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return server.getItemInHand(hand);
    }

    @Override
    public boolean isShiftKeyDown() {
        return server.isShiftKeyDown();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // The server's player keeps what is shown.
    }
}
