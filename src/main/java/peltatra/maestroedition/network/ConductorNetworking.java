/*
 * Validates conductor requests from clients on the server, and sends the screen-opening payload
 * back through MaestroNetwork. Each handler first requires the player to carry a baton. It then
 * looks up the target by network id in the player's level and requires a living entity within
 * range. Only after those checks does it act through ConductingBatonItem. Any failed check returns
 * quietly, with no reply to the client.
 */
package peltatra.maestroedition.network;

import immersive_melodies.item.InstrumentItem;
import immersive_melodies.resources.Melody;
import immersive_melodies.resources.ServerMelodyManager;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import peltatra.maestroedition.ConductingBatonItem;

public final class ConductorNetworking {
	/**
	 * Compared against squared distance, so 10 blocks becomes a limit of 100.
	 */
	private static final double MAX_RANGE = 10.0;

	private ConductorNetworking() {
	}

	/** Server-to-client: opens the conductor screen with the target's info. */
	public static void sendOpenScreen(ServerPlayer player, OpenConductorScreenPayload payload) {
		MaestroNetwork.sendToPlayer(player, payload);
	}

	/** Client-to-server handler for the initial open request. */
	public static void handleOpen(ServerPlayer player, ConductorOpenRequestPayload payload) {
		if (ConductingBatonItem.findBaton(player).isEmpty()) return;
		Entity entity = player.level().getEntity(payload.entityId());
		if (!(entity instanceof LivingEntity living) || !living.isAlive()) return;
		// Squared distances are compared so no square root is needed; a target 9.5 blocks away
		// gives 90.25, which is within 100 and passes.
		if (player.distanceToSqr(living) > MAX_RANGE * MAX_RANGE) return;
		if (!ConductingBatonItem.hasInstrument(living)) return;
		ConductingBatonItem.openConductor(player, living, payload.heardMelody());
	}

	/** Client-to-server handler for a single track toggle. */
	public static void handleToggle(ServerPlayer player, ConductorTrackTogglePayload payload) {
		if (ConductingBatonItem.findBaton(player).isEmpty()) return;
		Entity entity = player.level().getEntity(payload.entityId());
		if (!(entity instanceof LivingEntity living) || !living.isAlive()) return;
		if (player.distanceToSqr(living) > MAX_RANGE * MAX_RANGE) return;
		ItemStack instrument = ConductingBatonItem.findPrimaryInstrument(living);
		if (instrument.isEmpty() || !(instrument.getItem() instanceof InstrumentItem)) return;

		ResourceLocation melodyId = payload.melodyId();
		// A null id or an empty path means the client named no melody, so the melody stored on the
		// instrument is used instead.
		if (melodyId == null || melodyId.getPath().isEmpty()) {
			melodyId = InstrumentItem.getMelody(instrument);
		}
		Melody melody = ServerMelodyManager.getMelody(melodyId);
		int trackCount = melody.getTracks().size();
		// Valid ids run from 0 to trackCount minus one; for a four-track melody, 0 to 3 pass and 4
		// is dropped.
		if (payload.trackId() < 0 || payload.trackId() >= trackCount) return;

		List<Integer> current = ConductingBatonItem.tracksFromStack(instrument, trackCount);
		if (payload.enabled()) {
			// The contains check keeps a repeated enable from adding the same track twice.
			if (!current.contains(payload.trackId())) current.add(payload.trackId());
		} else {
			// Boxing with Integer.valueOf selects List.remove(Object), which removes the track
			// value; a plain int would remove whatever sits at that index.
			current.remove(Integer.valueOf(payload.trackId()));
		}
		ConductingBatonItem.setTracks(living, current);
	}

	/** Client-to-server handler for conductor group toggles. */
	public static void handleGroupToggle(ServerPlayer player, ConductorGroupTogglePayload payload) {
		ItemStack baton = ConductingBatonItem.findBaton(player);
		if (baton.isEmpty()) return;
		Entity entity = player.level().getEntity(payload.entityId());
		if (!(entity instanceof LivingEntity living) || !living.isAlive()) return;
		// Rejects the request when the network id now resolves to a different entity than the one
		// the client named by UUID.
		if (!living.getUUID().equals(payload.entityUuid())) return;
		if (player.distanceToSqr(living) > MAX_RANGE * MAX_RANGE) return;
		if (!ConductingBatonItem.hasInstrument(living)) return;

		// The returned boolean reports whether the entity was added, and it picks which message is
		// shown.
		boolean added = ConductingBatonItem.toggleGroupMember(player, baton, living, payload.heardMelody());
		// Read after the toggle, so the message reports the new group size.
		int size = ConductingBatonItem.getGroupMembers(baton).size();
		// The true flag shows the message in the action bar rather than in chat.
		player.displayClientMessage(Component.translatable(
				added ? "message.immersive-melodies-maestro-edition.conductor_group_added"
						: "message.immersive-melodies-maestro-edition.conductor_group_removed",
				size), true);
	}
}
