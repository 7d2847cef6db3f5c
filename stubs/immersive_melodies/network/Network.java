// Stand-in for Immersive Melodies' Network: its messages, handed to the player's client (which keeps them) or server.
package immersive_melodies.network;

import immersive_melodies.network.c2s.ItemActionMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class Network {
    public static final List<Object> clientReceived = new ArrayList<>();

    private Network() {}

    public static void sendToPlayer(Object message, ServerPlayer player) {
        clientReceived.add(message);
    }

    public static void sendToServer(ItemActionMessage message) {
        message.handle(Minecraft.getInstance().player.server);
    }
}
