/*
 * Lets a player program mobs that hold instruments. On the server, openConductor picks a melody:
 * the one the client heard, else the nearby band lead's, else the mob's own. It writes that melody
 * and a track selection onto the mob's held instrument stacks and sends the track names and
 * enabled tracks to the client screen. Group conducting keeps member UUIDs, a melody and a start
 * time as data components on the baton stack, so members share one start time and can be
 * retargeted, paused or resumed together. Each change to held instruments passes through
 * syncInstrumentEquipment, which rebroadcasts them only for Allays.
 */
package peltatra.maestroedition;

import com.mojang.datafixers.util.Pair;

import immersive_melodies.Config;
import immersive_melodies.item.InstrumentItem;
import immersive_melodies.network.Network;
import immersive_melodies.network.s2c.MelodyListMessage;
import immersive_melodies.network.s2c.OpenGuiRequest;
import immersive_melodies.resources.Melody;
import immersive_melodies.resources.ServerMelodyManager;
import immersive_melodies.resources.Track;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import peltatra.maestroedition.network.ConductorNetworking;
import peltatra.maestroedition.network.OpenConductorScreenPayload;

/**
 * Conducting baton: programs the songs and tracks of mobs playing instruments, alone or as a group.
 */
public class ConductingBatonItem extends Item {
    /**
     * Stored by tracksForStorage in place of an empty track list, so a conducted instrument with
     * every track disabled still has a non-empty TRACKS list. tracksFromStack drops it again
     * because it is negative.
     */
    public static final int MUTED_SENTINEL = -1;

    public ConductingBatonItem(Properties properties) {
        super(properties);
    }

    /**
     * Always passes, leaving the baton's clicks on entities to other handlers.
     */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand interactionHand) {
        return InteractionResult.PASS;
    }

    /**
     * Sneak-use clears the group on the server and reports the count in the action bar. Plain use
     * sends the melody list ahead of the request to open the GUI. Both branches return
     * sidedSuccess on each side, but only the server changes state.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                int count = clearGroup(player, stack);
                player.displayClientMessage(Component.translatable(
                        "message.immersive-melodies-maestro-edition.conductor_group_cleared", count), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            Network.sendToPlayer(new MelodyListMessage(serverPlayer), serverPlayer);
            Network.sendToPlayer(new OpenGuiRequest(), serverPlayer);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /** Server: open the conductor screen for a mob playing an instrument. */
    public static boolean openConductor(ServerPlayer player, LivingEntity entity) {
        return openConductor(player, entity, null);
    }

    /**
     * Returns false without side effects when the entity holds no instrument. Stored tracks
     * survive only if the instrument is already conducted and its melody equals the chosen one;
     * otherwise the mob is reprogrammed with every track enabled. Example: the melody has 3 tracks
     * and the stack stores [0, 2, 5]; tracksFromStack keeps [0, 2] and setTracks writes that back.
     */
    public static boolean openConductor(ServerPlayer player, LivingEntity entity,
                                         ResourceLocation clientHeardMelody) {
        ItemStack instrument = findPrimaryInstrument(entity);
        if (instrument.isEmpty()) return false;

        ResourceLocation melodyId = pickMelody(entity, clientHeardMelody);
        Melody melody = ServerMelodyManager.getMelody(melodyId);

        List<String> trackNames = new ArrayList<>();
        for (Track track : melody.getTracks()) {
            trackNames.add(track.getName());
        }

        // A conducted instrument whose melody differs from the chosen one counts as not conducted,
        // so switching songs resets the track choice to all tracks.
        boolean instrumentMatchesMelody = InstrumentItem.getMelody(instrument).equals(melodyId);
        List<Integer> enabled = tracksFromStack(instrument, trackNames.size());
        boolean alreadyConducted = isConducted(instrument) && instrumentMatchesMelody;

        if (!alreadyConducted) {
            // Not yet conducted for this melody: program it with all tracks enabled.
            enabled = allTracks(trackNames.size());
            programMob(entity, melodyId, enabled);
        } else {
            setTracks(entity, enabled);
        }

        ConductorNetworking.sendOpenScreen(player, new OpenConductorScreenPayload(
                entity.getId(), melodyId, trackNames, enabled));
        return true;
    }

    /**
     * A non-null melody id with a non-empty path reported by the client takes priority over any
     * server-side lookup.
     */
    private static ResourceLocation pickMelody(LivingEntity entity, ResourceLocation clientHeardMelody) {
        if (clientHeardMelody != null && !clientHeardMelody.getPath().isEmpty()) {
            return clientHeardMelody;
        }
        return resolvePerformingMelody(entity);
    }

    /** Melody a mob is performing: the nearby band lead's melody, else its own instrument's. */
    public static ResourceLocation resolvePerformingMelody(LivingEntity entity) {
        ItemStack lead = findBandLeadInstrument(entity, null);
        if (!lead.isEmpty()) {
            return InstrumentItem.getMelody(lead);
        }
        return InstrumentItem.getMelody(findPrimaryInstrument(entity));
    }

    /**
     * Scans a box around the entity, grown by maxAudibleDistance, for living entities with a
     * playing instrument; the entity itself is included if it is playing. Passing null as exclude
     * excludes nobody. After sorting, the last entry is taken. That entry is a non-player whenever
     * one is present, and among entities of the same kind it is the one with the latest
     * START_TIME, then the highest entity id. A missing START_TIME counts as 0. Example: a player
     * started at tick 100 and Allays at ticks 50 and 80 give the Allay at 80.
     */
    public static ItemStack findBandLeadInstrument(LivingEntity entity, LivingEntity exclude) {
        Level level = entity.level();
        double range = Config.getInstance().maxAudibleDistance;
        AABB box = entity.getBoundingBox().inflate(range);
        List<LivingEntity> band = level.getEntitiesOfClass(LivingEntity.class, box,
                other -> other != exclude && !findPlayingInstrument(other).isEmpty());

        band.sort(Comparator
                .comparingInt((LivingEntity e) -> e instanceof Player ? 0 : 1)
                .thenComparingLong(e -> findPlayingInstrument(e).getOrDefault(InstrumentItem.START_TIME, 0L))
                .thenComparingInt(Entity::getId));

        if (band.isEmpty()) return ItemStack.EMPTY;
        return findPlayingInstrument(band.getLast());
    }

    // -----------------------------------------------------------------------
    // Queries
    // -----------------------------------------------------------------------

    public static boolean isConducted(ItemStack stack) {
        // A missing CONDUCTED component counts as not conducted.
        return Boolean.TRUE.equals(stack.get(MaestroContent.CONDUCTED));
    }

    /**
     * Prefers the playing instrument and falls back to any held one; non-living entities are never
     * conducted.
     */
    public static boolean isConductedEntity(Entity entity) {
        if (entity instanceof LivingEntity living) {
            ItemStack instrument = findPlayingInstrument(living);
            if (instrument.isEmpty()) {
                instrument = findPrimaryInstrument(living);
            }
            return !instrument.isEmpty() && isConducted(instrument);
        }
        return false;
    }

    // -----------------------------------------------------------------------
    // Group conducting
    // -----------------------------------------------------------------------

    public static List<UUID> getGroupMembers(ItemStack baton) {
        // Returns a mutable copy, so callers can edit it and write it back with set; a baton with
        // no group yields an empty list.
        return new ArrayList<>(baton.getOrDefault(MaestroContent.GROUP_MEMBERS, List.of()));
    }

    public static ResourceLocation getGroupMelody(ItemStack baton) {
        return baton.get(MaestroContent.GROUP_MELODY);
    }

    /**
     * With no stored start time, the current game time is used.
     */
    public static long getGroupStartTime(ItemStack baton, Level level) {
        Long stored = baton.get(MaestroContent.GROUP_START_TIME);
        return stored != null ? stored : level.getGameTime();
    }

    /**
     * Returns true when the target was added and false when it was removed. Removing resets the
     * target's instruments, and removing the last member also clears the group melody and start
     * time, so the next added member starts a fresh group. The first member fixes the group melody
     * (heard melody if it has a path, else the performing melody) and the start time (the target's
     * instrument START_TIME, else now). Later members reuse the stored start time, so they all
     * play from the same point with every track on.
     */
    public static boolean toggleGroupMember(Player player, ItemStack baton, LivingEntity target,
                                             ResourceLocation heardMelody) {
        List<UUID> members = getGroupMembers(baton);
        UUID id = target.getUUID();
        if (members.contains(id)) {
            members.remove(id);
            baton.set(MaestroContent.GROUP_MEMBERS, List.copyOf(members));
            resetInstrument(target);
            if (members.isEmpty()) {
                baton.remove(MaestroContent.GROUP_MELODY);
                baton.remove(MaestroContent.GROUP_START_TIME);
            }
            return false;
        }

        members.add(id);
        baton.set(MaestroContent.GROUP_MEMBERS, List.copyOf(members));

        ResourceLocation melodyId = getGroupMelody(baton);
        long startTime;
        if (melodyId == null || melodyId.getPath().isEmpty()) {
            melodyId = heardMelody != null && !heardMelody.getPath().isEmpty()
                    ? heardMelody : resolvePerformingMelody(target);
            ItemStack instrument = findPrimaryInstrument(target);
            startTime = instrument.isEmpty() ? target.level().getGameTime()
                    : instrument.getOrDefault(InstrumentItem.START_TIME, target.level().getGameTime());
            baton.set(MaestroContent.GROUP_MELODY, melodyId);
            baton.set(MaestroContent.GROUP_START_TIME, startTime);
        } else {
            startTime = getGroupStartTime(baton, target.level());
        }

        Melody melody = ServerMelodyManager.getMelody(melodyId);
        programMobFixedStart(target, melodyId, allTracks(melody.getTracks().size()), startTime);
        return true;
    }

    /**
     * Only members that are loaded in the server level and alive get their instruments reset; all
     * stored UUIDs are still counted in the result and removed from the baton.
     */
    public static int clearGroup(Player player, ItemStack baton) {
        List<UUID> members = getGroupMembers(baton);
        if (player.level() instanceof ServerLevel serverLevel) {
            for (UUID id : members) {
                Entity entity = serverLevel.getEntity(id);
                if (entity instanceof LivingEntity living && living.isAlive()) {
                    resetInstrument(living);
                }
            }
        }
        baton.remove(MaestroContent.GROUP_MEMBERS);
        baton.remove(MaestroContent.GROUP_MELODY);
        baton.remove(MaestroContent.GROUP_START_TIME);
        return members.size();
    }

    /**
     * Ignores a null id or an empty path. The melody and start time are written to the baton
     * before the server-level check, so on a client the baton changes but no mob is touched. Each
     * loaded, alive member holding an instrument restarts from now with all tracks. For a server
     * player, each such member also produces its own screen payload.
     */
    public static void applyGroupSong(Player player, ItemStack baton, ResourceLocation melodyId) {
        if (melodyId == null || melodyId.getPath().isEmpty()) return;
        long now = player.level().getGameTime();
        baton.set(MaestroContent.GROUP_MELODY, melodyId);
        baton.set(MaestroContent.GROUP_START_TIME, now);

        Melody melody = ServerMelodyManager.getMelody(melodyId);
        List<String> trackNames = new ArrayList<>();
        for (Track track : melody.getTracks()) {
            trackNames.add(track.getName());
        }
        List<Integer> tracks = allTracks(trackNames.size());

        // Mob programming is skipped outside a ServerLevel, since members are looked up by UUID
        // there.
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        ServerPlayer serverPlayer = player instanceof ServerPlayer sp ? sp : null;

        for (UUID id : getGroupMembers(baton)) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof LivingEntity living && living.isAlive() && hasInstrument(living)) {
                programMobFixedStart(living, melodyId, tracks, now);
                if (serverPlayer != null) {
                    ConductorNetworking.sendOpenScreen(serverPlayer, new OpenConductorScreenPayload(
                            living.getId(), melodyId, trackNames, tracks, false));
                }
            }
        }
    }

    /**
     * Pauses every instrument held by loaded, alive members, then rebroadcasts their equipment;
     * the baton's group data is left as it is.
     */
    public static void pauseGroup(Player player, ItemStack baton) {
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        for (UUID id : getGroupMembers(baton)) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack stack = living.getItemInHand(hand);
                    if (stack.getItem() instanceof InstrumentItem instrument) {
                        instrument.pause(stack, living.level());
                    }
                }
                syncInstrumentEquipment(living);
            }
        }
    }

    /**
     * When a group melody exists, each held instrument gets that melody, the group start time and
     * the CONDUCTED flag before play, so resumed members line up again. Without a group melody,
     * play resumes from whatever the stack already holds. A missing start time falls back to the
     * current game time.
     */
    public static void continueGroup(Player player, ItemStack baton) {
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        ResourceLocation melodyId = getGroupMelody(baton);
        long startTime = getGroupStartTime(baton, player.level());

        for (UUID id : getGroupMembers(baton)) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack stack = living.getItemInHand(hand);
                    if (stack.getItem() instanceof InstrumentItem instrument) {
                        // Re-apply the group melody and start time before resuming.
                        if (melodyId != null) {
                            stack.set(InstrumentItem.MELODY, melodyId);
                            stack.set(InstrumentItem.START_TIME, startTime);
                            stack.set(MaestroContent.CONDUCTED, true);
                        }
                        instrument.play(stack, living.level());
                    }
                }
                syncInstrumentEquipment(living);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Mob programming
    // -----------------------------------------------------------------------

    /** Convert a track list to stored instrument state (negative entries dropped; an empty list becomes [-1]). */
    public static List<Integer> tracksForStorage(List<Integer> enabled) {
        List<Integer> stored = new ArrayList<>();
        for (int track : enabled) {
            if (track >= 0) stored.add(track);
        }
        if (stored.isEmpty()) stored.add(MUTED_SENTINEL);
        return stored;
    }

    /**
     * Requires the stack's item to be an InstrumentItem, because of the cast. The enabled tracks
     * are copied before filtering, so removeIf never touches the stack's own list. Example with
     * trackCount 3: [0, 4, -1] becomes [0].
     */
    public static List<Integer> tracksFromStack(ItemStack instrument, int trackCount) {
        List<Integer> tracks = new ArrayList<>(((InstrumentItem) instrument.getItem()).getEnabledTracks(instrument));
        tracks.removeIf(idx -> idx < 0 || idx >= trackCount);
        return tracks;
    }

    /**
     * Yields indices 0 to trackCount - 1; a count of 0 gives an empty list, which setTracks stores
     * as [-1].
     */
    public static List<Integer> allTracks(int trackCount) {
        List<Integer> all = new ArrayList<>(trackCount);
        for (int i = 0; i < trackCount; i++) all.add(i);
        return all;
    }

    /** Program a mob's held instruments with a song and track assignment. */
    public static void programMob(LivingEntity entity, ResourceLocation melodyId, List<Integer> enabledTracks) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = entity.getItemInHand(hand);
            if (stack.getItem() instanceof InstrumentItem) {
                boolean melodyChanged = !InstrumentItem.getMelody(stack).equals(melodyId);
                if (melodyChanged) {
                    // Resolved before the stack takes the new melody, so it cannot match itself.
                    long startTime = resolveStartTime(entity, melodyId);
                    stack.set(InstrumentItem.MELODY, melodyId);
                    stack.set(InstrumentItem.PLAYING, true);
                    stack.remove(InstrumentItem.PAUSED_TIME);
                    stack.set(InstrumentItem.START_TIME, startTime);
                }
                stack.set(MaestroContent.CONDUCTED, true);
            }
        }
        setTracks(entity, enabledTracks);
    }

    /**
     * Unlike programMob, this overwrites melody and start time unconditionally with the caller's
     * start time. The group methods use it so that all members share the baton's start time.
     */
    public static void programMobFixedStart(LivingEntity entity, ResourceLocation melodyId,
                                             List<Integer> enabledTracks, long startTime) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = entity.getItemInHand(hand);
            if (stack.getItem() instanceof InstrumentItem) {
                stack.set(InstrumentItem.MELODY, melodyId);
                stack.set(InstrumentItem.PLAYING, true);
                stack.remove(InstrumentItem.PAUSED_TIME);
                stack.set(InstrumentItem.START_TIME, startTime);
                stack.set(MaestroContent.CONDUCTED, true);
            }
        }
        setTracks(entity, enabledTracks);
    }

    /**
     * Each held instrument gets its own copy of the stored list and is marked conducted; an empty
     * selection is stored as [-1].
     */
    public static void setTracks(LivingEntity entity, List<Integer> enabledTracks) {
        List<Integer> stored = tracksForStorage(enabledTracks);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = entity.getItemInHand(hand);
            if (stack.getItem() instanceof InstrumentItem) {
                stack.set(InstrumentItem.TRACKS, new ArrayList<>(stored));
                stack.set(MaestroContent.CONDUCTED, true);
            }
        }
        syncInstrumentEquipment(entity);
    }

    /** Clear the conductor flag and track override from held instruments and let them refresh their tracks. */
    public static void resetInstrument(LivingEntity entity) {
        // refreshTracks runs only on the server, after TRACKS is removed, so the instrument
        // rebuilds its tracks without the conductor's override.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = entity.getItemInHand(hand);
            if (stack.getItem() instanceof InstrumentItem instrument) {
                stack.remove(MaestroContent.CONDUCTED);
                stack.remove(InstrumentItem.TRACKS);
                if (!entity.level().isClientSide) {
                    instrument.refreshTracks(stack, entity);
                }
            }
        }
        syncInstrumentEquipment(entity);
    }

    /**
     * Re-broadcast an Allay's held instruments so clients see the changed item data.
     */
    public static void syncInstrumentEquipment(LivingEntity entity) {
        // Only Allays are rebroadcast, and only on the server; any other entity or a client level
        // returns at once. Copies of the stacks are put into the packet, and nothing is sent when
        // neither hand holds an instrument.
        if (!(entity instanceof Allay) || !(entity.level() instanceof ServerLevel serverLevel)) return;
        List<Pair<EquipmentSlot, ItemStack>> changes = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (stack.getItem() instanceof InstrumentItem) {
                changes.add(Pair.of(slot, stack.copy()));
            }
        }
        if (!changes.isEmpty()) {
            serverLevel.getChunkSource().broadcast(entity, new ClientboundSetEquipmentPacket(entity.getId(), changes));
        }
    }

    /**
     * A mob joins the band lead mid-song if the lead plays the same melody. Otherwise it keeps its
     * own playing instrument's start time if that instrument already has this melody, and else it
     * starts now. Example: the lead plays the same melody from tick 1200, so the start time is
     * 1200. The lead search can return the entity's own playing stack.
     */
    private static long resolveStartTime(LivingEntity entity, ResourceLocation melodyId) {
        ItemStack lead = findBandLeadInstrument(entity, null);
        if (!lead.isEmpty() && InstrumentItem.getMelody(lead).equals(melodyId)) {
            return lead.getOrDefault(InstrumentItem.START_TIME, entity.level().getGameTime());
        }
        ItemStack primary = findPlayingInstrument(entity);
        if (!primary.isEmpty() && InstrumentItem.getMelody(primary).equals(melodyId)) {
            return primary.getOrDefault(InstrumentItem.START_TIME, entity.level().getGameTime());
        }
        return entity.level().getGameTime();
    }

    // -----------------------------------------------------------------------
    // Instrument lookup
    // -----------------------------------------------------------------------

    public static ItemStack findPlayingInstrument(LivingEntity entity) {
        // Returns the first playing instrument in hand-slot order, or EMPTY.
        for (ItemStack stack : entity.getHandSlots()) {
            if (stack.getItem() instanceof InstrumentItem instrument && instrument.isPlaying(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * A playing instrument wins; otherwise the first held instrument in hand-slot order, or EMPTY.
     */
    public static ItemStack findPrimaryInstrument(LivingEntity entity) {
        ItemStack playing = findPlayingInstrument(entity);
        if (!playing.isEmpty()) return playing;

        for (ItemStack stack : entity.getHandSlots()) {
            if (stack.getItem() instanceof InstrumentItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    public static boolean hasInstrument(LivingEntity entity) {
        return !findPrimaryInstrument(entity).isEmpty();
    }

    /**
     * Checks the main hand before the off hand and returns the stack itself, so changes made to it
     * land on the held baton.
     */
    public static ItemStack findBaton(Player player) {
        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.getItem() instanceof ConductingBatonItem) return mainHand;
        ItemStack offHand = player.getOffhandItem();
        if (offHand.getItem() instanceof ConductingBatonItem) return offHand;
        return ItemStack.EMPTY;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        // The member count is shown only when the baton has at least one group member.
        int size = getGroupMembers(stack).size();
        if (size > 0) {
            tooltip.add(Component.translatable(
                            "tooltip.immersive-melodies-maestro-edition.conducting_baton_members", size)
                    .withStyle(ChatFormatting.AQUA));
        }
        super.appendHoverText(stack, context, tooltip, tooltipFlag);
    }
}
