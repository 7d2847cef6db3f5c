/*
 * Checks that each network payload survives encoding and decoding through its stream codec. The
 * cases include a negative entity id, an empty melody path, a non-ASCII track name and a false
 * flag.
 */
package peltatra.maestroedition.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
	private static final ResourceLocation MELODY = ResourceLocation.fromNamespaceAndPath("immersive_melodies", "ode_to_joy");

	/**
	 * Encodes into a fresh buffer, then decodes. The result must equal the original, and no bytes
	 * may be left unread, which catches a codec that writes fields it never reads.
	 */
	private static <T> void assertRoundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
		codec.encode(buffer, payload);
		assertEquals(payload, codec.decode(buffer));
		assertEquals(0, buffer.readableBytes());
	}

	@Test
	void eachPayloadComesBackEqualThroughItsCodec() {
		// A negative entity id must still round-trip.
		assertRoundTrip(ConductorOpenRequestPayload.STREAM_CODEC, new ConductorOpenRequestPayload(-7, MELODY));
		assertRoundTrip(ConductorTrackTogglePayload.STREAM_CODEC, new ConductorTrackTogglePayload(300, MELODY, 2, false));
		assertRoundTrip(ConductorGroupTogglePayload.STREAM_CODEC,
				new ConductorGroupTogglePayload(12, UUID.randomUUID(), ResourceLocation.fromNamespaceAndPath("immersive_melodies", "")));
		assertRoundTrip(OpenConductorScreenPayload.STREAM_CODEC,
				new OpenConductorScreenPayload(5, MELODY, List.of("Sopranos", "Bässe"), List.of(0, 1), false));
	}
}
