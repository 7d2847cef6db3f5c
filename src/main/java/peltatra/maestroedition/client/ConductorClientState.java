/*
 * Keeps, per entity id, the melody and enabled track indices the client last learned for a
 * conducted entity, and writes them onto that entity's instrument stacks. The screen and the
 * open-screen handler call remember or applyToEntity when tracks change, and apply re-pins a stack
 * later. apply drops an entry once the stack carries a different melody. Both maps are written and
 * cleared together, so an id is in both or in neither.
 */
package peltatra.maestroedition.client;

import immersive_melodies.item.InstrumentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import peltatra.maestroedition.ConductingBatonItem;
import peltatra.maestroedition.MaestroContent;

/**
 * The client's remembered melody and enabled tracks for each conducted entity, keyed by
 * entity id.
 */
public final class ConductorClientState {
    private static final Map<Integer, List<Integer>> TRACKS = new HashMap<>();
    private static final Map<Integer, ResourceLocation> MELODIES = new HashMap<>();

    private ConductorClientState() {}

    public static void remember(int entityId, ResourceLocation melodyId, List<Integer> enabledTracks) {
        MELODIES.put(entityId, melodyId);
        // List.copyOf takes an immutable snapshot, so later edits to the screen's own
        // enabledTracks list do not leak in.
        TRACKS.put(entityId, List.copyOf(enabledTracks));
    }

    public static void forget(int entityId) {
        MELODIES.remove(entityId);
        TRACKS.remove(entityId);
    }

    public static void clearAll() {
        MELODIES.clear();
        TRACKS.clear();
    }

    /**
     * Pins an entity's instrument stack to its remembered tracks; forgets the entity
     * instead if the stack now carries a different melody.
     */
    public static void apply(LivingEntity entity, ItemStack stack) {
        if (!(stack.getItem() instanceof InstrumentItem)) {
            return;
        }
        // Entities with no remembered entry are left untouched.
        List<Integer> tracks = TRACKS.get(entity.getId());
        if (tracks == null) {
            return;
        }
        ResourceLocation remembered = MELODIES.get(entity.getId());
        ResourceLocation carried = InstrumentItem.getMelody(stack);
        // A null on either side counts as a match, so the tracks are still pinned. If the
        // remembered melody is a and the carried one is b, the entry is forgotten; if the carried
        // one is null, the pin stays.
        if (remembered != null && carried != null && !remembered.equals(carried)) {
            forget(entity.getId());
            return;
        }
        stack.set(InstrumentItem.TRACKS, ConductingBatonItem.tracksForStorage(tracks));
        // CONDUCTED marks the stack as carrying conductor-chosen tracks.
        stack.set(MaestroContent.CONDUCTED, true);
    }

    public static void applyToEntity(LivingEntity entity, ResourceLocation melodyId, List<Integer> enabledTracks) {
        remember(entity.getId(), melodyId, enabledTracks);
        List<Integer> tracks = ConductingBatonItem.tracksForStorage(enabledTracks);
        for (ItemStack stack : entity.getHandSlots()) {
            if (!(stack.getItem() instanceof InstrumentItem)) {
                continue;
            }
            stack.set(InstrumentItem.MELODY, melodyId);
            // Each hand stack gets its own mutable copy instead of sharing one list.
            stack.set(InstrumentItem.TRACKS, new ArrayList<>(tracks));
            stack.set(MaestroContent.CONDUCTED, true);
        }
    }
}
