/*
 * Carries a client's request to add or remove a living entity from the conductor group held on the
 * player's baton. The entity is named by its network id and its UUID, and the melody the client
 * heard travels with it. STREAM_CODEC writes these three fields in that order, and
 * ConductorNetworking.handleGroupToggle checks them on the server.
 */
package peltatra.maestroedition.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import peltatra.maestroedition.ImmersiveMelodiesMaestroEdition;

/** Adds or removes a target from the baton's conductor group. */
public record ConductorGroupTogglePayload(int entityId, UUID entityUuid, ResourceLocation heardMelody)
		implements CustomPacketPayload {
	/**
	 * The id under which this payload is registered and routed on the wire.
	 */
	public static final Type<ConductorGroupTogglePayload> TYPE = new Type<>(ImmersiveMelodiesMaestroEdition.id("conductor_group_toggle"));
	/**
	 * Fields are written and read in exactly this order, so the sending and receiving sides must
	 * list them the same way.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ConductorGroupTogglePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ConductorGroupTogglePayload::entityId,
			UUIDUtil.STREAM_CODEC, ConductorGroupTogglePayload::entityUuid,
			ResourceLocation.STREAM_CODEC, ConductorGroupTogglePayload::heardMelody,
			ConductorGroupTogglePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
