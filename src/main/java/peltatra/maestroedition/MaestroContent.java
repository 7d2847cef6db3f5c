package peltatra.maestroedition;

import com.mojang.serialization.Codec;

import immersive_melodies.Items;
import immersive_melodies.Sounds;
import immersive_melodies.client.animation.ItemAnimators;
import immersive_melodies.item.InstrumentItem;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

import org.joml.Vector3f;

/**
 * Items, the <strong>Choir</strong> instrument and its sounds, built on Immersive Melodies'
 * {@link Sounds.Instrument}, {@link InstrumentItem} and {@link ItemAnimators}.
 */
public final class MaestroContent {
    /** Registry path of the Echophone. */
    public static final String ECHOPHONE_PATH = "echophone";
    /** Registry path of the Conducting Baton. */
    public static final String BATON_PATH = "conducting_baton";
    /** The Choir instrument's sound stem. */
    public static final String SOUND_PATH = "choir";

    /**
     * The Echophone's id is shared with the animator, the custom inventory model list and the item
     * registry, so all three stay keyed the same.
     */
    public static final ResourceLocation ECHOPHONE_ID = ImmersiveMelodiesMaestroEdition.id(ECHOPHONE_PATH);
    public static final ResourceLocation BATON_ID = ImmersiveMelodiesMaestroEdition.id(BATON_PATH);

    /**
     * Sustain length handed to the Echophone's InstrumentItem.
     */
    private static final long SUSTAIN_TICKS = 500L;
    private static final Vector3f NOTE_PARTICLE_OFFSET = new Vector3f(0.0f, 0.2f, 0.85f);

    private static Sounds.Instrument choir;

    /**
     * Set only by registerItems; null until then.
     */
    public static Item ECHOPHONE;
    public static Item CONDUCTING_BATON;

    /**
     * Marks an instrument stack whose tracks were set by a conductor; persisted and synced to
     * clients as a boolean.
     */
    public static DataComponentType<Boolean> CONDUCTED;
    /** The entity {@link UUID}s of the group members. */
    public static DataComponentType<List<UUID>> GROUP_MEMBERS;
    /** The melody the group plays. */
    public static DataComponentType<ResourceLocation> GROUP_MELODY;
    /** Start time of the group's melody. */
    public static DataComponentType<Long> GROUP_START_TIME;

    private MaestroContent() {}

    /**
     * Registers the Echophone animator, creates the Choir instrument and takes its sounds
     * back out of Immersive Melodies' sound list, since they are registered here.
     */
    public static void prepare() {
        // Needs ECHOPHONE_ID only, so it can run before the item itself exists.
        ItemAnimators.register(ECHOPHONE_ID, new EchophoneAnimator());
        choir = new Sounds.Instrument(ImmersiveMelodiesMaestroEdition.MOD_ID, SOUND_PATH);
        // Octaves 1 through 8 give the ids choir.c1 to choir.c8; registerSounds walks the same
        // range and both loops must agree.
        for (int octave = 1; octave <= 8; octave++) {
            ResourceLocation soundId = ImmersiveMelodiesMaestroEdition.id(SOUND_PATH + ".c" + octave);
            // Removes each entry only while it still maps to this instrument's own SoundEvent, so
            // other entries under the same id are left alone.
            Sounds.sounds.remove(soundId, choir.get(octave));
        }
        Items.customInventoryModels.addIfAbsent(ECHOPHONE_ID);
    }

    /**
     * Ids are conducted, conductor_group, conductor_group_melody and conductor_group_start;
     * renaming one drops the value already stored on saved stacks.
     */
    public static void registerDataComponents() {
        CONDUCTED = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ImmersiveMelodiesMaestroEdition.id("conducted"),
                DataComponentType.<Boolean>builder().persistent(Codec.BOOL)
                        .networkSynchronized(ByteBufCodecs.BOOL).build());
        GROUP_MEMBERS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ImmersiveMelodiesMaestroEdition.id("conductor_group"),
                DataComponentType.<List<UUID>>builder().persistent(UUIDUtil.CODEC.listOf())
                        .networkSynchronized(UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list())).build());
        GROUP_MELODY = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ImmersiveMelodiesMaestroEdition.id("conductor_group_melody"),
                DataComponentType.<ResourceLocation>builder().persistent(ResourceLocation.CODEC)
                        .networkSynchronized(ResourceLocation.STREAM_CODEC).build());
        GROUP_START_TIME = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ImmersiveMelodiesMaestroEdition.id("conductor_group_start"),
                DataComponentType.<Long>builder().persistent(Codec.LONG)
                        .networkSynchronized(ByteBufCodecs.VAR_LONG).build());
    }

    /** Registers the Choir sounds, or checks that the registered ones are the instrument's own. */
    public static void registerSounds() {
        for (int octave = 1; octave <= 8; octave++) {
            ResourceLocation soundId = ImmersiveMelodiesMaestroEdition.id(SOUND_PATH + ".c" + octave);
            SoundEvent soundEvent = choir.get(octave);
            // A sound already registered under the id is accepted only when it is the very
            // instance the instrument plays; any other instance throws.
            SoundEvent existing = BuiltInRegistries.SOUND_EVENT.get(soundId);
            if (existing == null) {
                Registry.register(BuiltInRegistries.SOUND_EVENT, soundId, soundEvent);
            } else if (existing != soundEvent) {
                throw new IllegalStateException("Choir sound " + soundId + " is not the registered instance");
            }
        }
    }

    /** Registers the Echophone and the baton unless they are already registered. */
    public static void registerItems() {
        // Depends on prepare having created choir first; when the id is already registered,
        // ECHOPHONE is the registered item, so it is always non-null after this call.
        if (!BuiltInRegistries.ITEM.containsKey(ECHOPHONE_ID)) {
            ECHOPHONE = Registry.register(BuiltInRegistries.ITEM, ECHOPHONE_ID,
                    new InstrumentItem(Items.baseProps(), choir, SUSTAIN_TICKS, NOTE_PARTICLE_OFFSET));
        } else {
            ECHOPHONE = BuiltInRegistries.ITEM.get(ECHOPHONE_ID);
        }
        // When the id is already present, CONDUCTING_BATON keeps its old value and may stay null.
        if (!BuiltInRegistries.ITEM.containsKey(BATON_ID)) {
            CONDUCTING_BATON = Registry.register(BuiltInRegistries.ITEM, BATON_ID,
                    new ConductingBatonItem(new Item.Properties().stacksTo(1)));
        }
    }
}
