/*
 * Carries a client's request to open the conductor screen on a target entity, named by network id,
 * together with the melody the client heard. On the server, ConductingBatonItem.openConductor runs
 * only after ConductorNetworking.handleOpen has checked the baton, range and instrument.
 */
package peltatra.maestroedition.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import peltatra.maestroedition.ImmersiveMelodiesMaestroEdition;

/** Client→Server: request to open the conductor GUI on a target entity. */
public record ConductorOpenRequestPayload(int entityId, ResourceLocation heardMelody) implements CustomPacketPayload {
	public static final Type<ConductorOpenRequestPayload> TYPE = new Type<>(ImmersiveMelodiesMaestroEdition.id("conductor_open_request"));
	/**
	 * The entity id is written as a variable-length int, then the melody id; both are read back in
	 * the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ConductorOpenRequestPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ConductorOpenRequestPayload::entityId,
			ResourceLocation.STREAM_CODEC, ConductorOpenRequestPayload::heardMelody,
			ConductorOpenRequestPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
