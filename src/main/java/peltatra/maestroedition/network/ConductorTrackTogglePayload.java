/*
 * Carries a client's request to turn one track of a target's instrument on or off. The request
 * names the entity, the melody, the track index and the wanted state. On the server, handleToggle
 * checks range and track bounds before it changes anything.
 */
package peltatra.maestroedition.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import peltatra.maestroedition.ImmersiveMelodiesMaestroEdition;

/** Client→Server: toggle a single track on the target's instrument. */
public record ConductorTrackTogglePayload(int entityId, ResourceLocation melodyId, int trackId, boolean enabled) implements CustomPacketPayload {
	public static final Type<ConductorTrackTogglePayload> TYPE = new Type<>(ImmersiveMelodiesMaestroEdition.id("conductor_track_toggle"));
	/**
	 * The melody id may arrive with an empty path, and the server then falls back to the
	 * instrument's own melody. trackId is not bounded here; the server checks it against the
	 * melody's track count.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ConductorTrackTogglePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ConductorTrackTogglePayload::entityId,
			ResourceLocation.STREAM_CODEC, ConductorTrackTogglePayload::melodyId,
			ByteBufCodecs.VAR_INT, ConductorTrackTogglePayload::trackId,
			ByteBufCodecs.BOOL, ConductorTrackTogglePayload::enabled,
			ConductorTrackTogglePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
