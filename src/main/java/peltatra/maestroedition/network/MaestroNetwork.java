package peltatra.maestroedition.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-agnostic registry for sending Maestro Edition payloads. How server/client
 * payloads are delivered and how a payload opens the conductor screen client-side
 * are registered from outside, so this class never touches a specific mod loader's
 * networking API.
 */
public final class MaestroNetwork {
	/**
	 * No-op defaults make sends before registration silently do nothing rather than throw.
	 */
	private static ServerSender serverSender = (player, payload) -> { };
	private static ClientSender clientSender = payload -> { };
	private static Consumer<OpenConductorScreenPayload> openScreen = payload -> { };

	private MaestroNetwork() {
	}

	/**
	 * Each register call replaces the previous sender; only the last one registered is used.
	 */
	public static void registerSender(final ServerSender sender) {
		serverSender = sender;
	}

	public static void registerClientSender(final ClientSender sender) {
		clientSender = sender;
	}

	public static void registerOpenScreenHandler(final Consumer<OpenConductorScreenPayload> handler) {
		openScreen = handler;
	}

	/**
	 * Delivery goes through whatever sender was last registered, so this class never calls a
	 * loader's networking API directly.
	 */
	public static void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload) {
		serverSender.send(player, payload);
	}

	public static void sendToServer(final CustomPacketPayload payload) {
		clientSender.send(payload);
	}

	public static void deliverOpenScreen(final OpenConductorScreenPayload payload) {
		openScreen.accept(payload);
	}

	/**
	 * Implemented outside this class to send a payload to one player.
	 */
	public interface ServerSender {
		void send(ServerPlayer player, CustomPacketPayload payload);
	}

	/**
	 * Implemented outside this class to send a payload from client to server.
	 */
	public interface ClientSender {
		void send(CustomPacketPayload payload);
	}
}
