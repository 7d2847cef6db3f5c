// Stand-in for NeoForge's PacketDistributor: a payload goes through its registered codec to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The player argument is ignored: the payload goes to the local client's player, whereas
        // NeoForge sends it over that player's own connection.
        deliver(PayloadRegistrar.TO_CLIENT, Minecraft.getInstance().player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, Minecraft.getInstance().player.server, payload, payloads);
    }

    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> direction,
            Player receiver, CustomPacketPayload first, CustomPacketPayload... rest) {
        receive(direction.get(first.type()), receiver, first);
        for (CustomPacketPayload payload : rest) receive(direction.get(payload.type()), receiver, payload);
    }

    private static <T extends CustomPacketPayload> void receive(PayloadRegistrar.Registration<T> registration,
            Player receiver, CustomPacketPayload payload) {
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        @SuppressWarnings("unchecked") T typed = (T) payload;
        registration.codec().encode(buffer, typed);
        T decoded = registration.codec().decode(buffer);
        if (buffer.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        // The handler runs at once, inside the send call, instead of after the packet reaches the
        // other side as in NeoForge.
        registration.handler().handle(decoded, new IPayloadContext(receiver));
    }
}
