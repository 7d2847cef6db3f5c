// Stand-in for Immersive Melodies' InstrumentItem: an instrument stack's melody, play state and tracks.
package immersive_melodies.item;

import immersive_melodies.Common;
import immersive_melodies.Sounds;
import immersive_melodies.client.MelodyProgressManager;
import immersive_melodies.resources.ServerMelodyManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class InstrumentItem extends Item {
    public static final DataComponentType<ResourceLocation> MELODY = DataComponentType.<ResourceLocation>builder().build();
    public static final DataComponentType<Boolean> PLAYING = DataComponentType.<Boolean>builder().build();
    public static final DataComponentType<Long> START_TIME = DataComponentType.<Long>builder().build();
    public static final DataComponentType<Long> PAUSED_TIME = DataComponentType.<Long>builder().build();
    public static final DataComponentType<List<Integer>> TRACKS = DataComponentType.<List<Integer>>builder().build();

    private final Sounds.Instrument sound;

    /**
     * This stub ignores sustain and noteOffset, which Immersive Melodies' InstrumentItem keeps.
     */
    public InstrumentItem(Properties properties, Sounds.Instrument sound, long sustain, Vector3f noteOffset) {
        super(properties);
        this.sound = sound;
    }

    public Sounds.Instrument getSound() {
        return sound;
    }

    public static ResourceLocation getMelody(ItemStack stack) {
        return stack.getOrDefault(MELODY, Common.locate(""));
    }

    public boolean isPlaying(ItemStack stack) {
        return stack.getOrDefault(PLAYING, false);
    }

    /** Plays from the stored start; a paused stack resumes, its start moved on by the time it was paused. */
    public void play(ItemStack stack, Level level) {
        long now = level.getGameTime();
        Long pausedAt = stack.remove(PAUSED_TIME);
        long start = stack.getOrDefault(START_TIME, now);
        stack.set(START_TIME, pausedAt == null ? start : start + now - pausedAt);
        stack.set(PLAYING, true);
    }

    public void pause(ItemStack stack, Level level) {
        stack.set(PAUSED_TIME, level.getGameTime());
        stack.set(PLAYING, false);
    }

    public List<Integer> getEnabledTracks(ItemStack stack) {
        List<Integer> tracks = stack.get(TRACKS);
        return tracks != null ? tracks : allTracks(stack);
    }

    /** The tracks its holder plays: all of the melody's. */
    public void refreshTracks(ItemStack stack, Entity entity) {
        stack.set(TRACKS, allTracks(stack));
    }

    private static List<Integer> allTracks(ItemStack stack) {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < ServerMelodyManager.getMelody(getMelody(stack)).getTracks().size(); i++) all.add(i);
        return all;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!(entity instanceof LivingEntity living)) return;
        if (level instanceof ServerLevel serverLevel) {
            inventoryServerTick(stack, serverLevel, living);
        } else {
            inventoryClientTick(stack, level, living);
        }
    }

    /** A mob holding an instrument that is not playing starts playing with its tracks. */
    public void inventoryServerTick(ItemStack stack, ServerLevel level, LivingEntity entity) {
        if (!(entity instanceof Player) && !isPlaying(stack)) {
            play(stack, level);
            refreshTracks(stack, entity);
        }
    }

    public void inventoryClientTick(ItemStack stack, Level level, LivingEntity entity) {
        MelodyProgressManager.INSTANCE.getProgress(entity).update(stack, level.getGameTime());
    }
}
