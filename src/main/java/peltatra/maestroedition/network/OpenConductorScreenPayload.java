/*
 * Carries from the server to the client what the conductor screen shows: target entity id, melody
 * id, track names and the indices of enabled tracks, plus an openUi flag. The four-argument
 * constructor sets openUi to true. withEnabledTracks rebuilds the payload with new track state and
 * keeps the other fields. Both lists are copied on construction, so neither side can change a
 * payload's lists afterwards.
 */
package peltatra.maestroedition.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import peltatra.maestroedition.ImmersiveMelodiesMaestroEdition;

/**
 * Server→Client: opens the conductor GUI for a specific entity + melody,
 * with the entity's current enabled-track state.
 */
public record OpenConductorScreenPayload(int entityId, ResourceLocation melodyId,
		List<String> trackNames, List<Integer> enabledTracks, boolean openUi)
		implements CustomPacketPayload {
	public static final Type<OpenConductorScreenPayload> TYPE = new Type<>(ImmersiveMelodiesMaestroEdition.id("open_conductor_screen"));
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenConductorScreenPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, OpenConductorScreenPayload::entityId,
			ResourceLocation.STREAM_CODEC, OpenConductorScreenPayload::melodyId,
			ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenConductorScreenPayload::trackNames,
			ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), OpenConductorScreenPayload::enabledTracks,
			ByteBufCodecs.BOOL, OpenConductorScreenPayload::openUi,
			OpenConductorScreenPayload::new);

	public OpenConductorScreenPayload(final int entityId, final ResourceLocation melodyId,
			final List<String> trackNames, final List<Integer> enabledTracks) {
		// Callers that leave out the flag get true.
		this(entityId, melodyId, trackNames, enabledTracks, true);
	}

	public OpenConductorScreenPayload {
		// List.copyOf gives an unmodifiable list and throws NullPointerException on a null list or
		// a null element, so a payload's lists are immutable.
		trackNames = List.copyOf(trackNames);
		enabledTracks = List.copyOf(enabledTracks);
	}

	/** Same opened conductor target, but with replacement enabled-track state. */
	public OpenConductorScreenPayload withEnabledTracks(final List<Integer> enabledTracks) {
		// Keeps the entity id, melody, track names and openUi flag, and replaces only the enabled
		// tracks.
		return new OpenConductorScreenPayload(entityId, melodyId, trackNames, new ArrayList<>(enabledTracks), openUi);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
