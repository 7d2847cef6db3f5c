/*
 * Tests that loading the mod wires its content into the game and into Immersive Melodies. It
 * checks registered items, data components, choir sounds, creative tab contents, inventory models
 * and animators. It checks that registering sounds or items twice behaves as expected. It also
 * checks the Echophone animator's poses on a silent mob and on a playing one.
 */
package peltatra.maestroedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import immersive_melodies.Items;
import immersive_melodies.Sounds;
import immersive_melodies.client.MelodyProgressManager;
import immersive_melodies.client.animation.ItemAnimators;
import immersive_melodies.client.animation.accessors.ModelAccessor;
import immersive_melodies.item.InstrumentItem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import peltatra.maestroedition.neoforge.CoverAlbumNeoForge;

class ModLoadTest extends StandInWorld {
    @Test
    void theModLoadsAsTheLoaderJoinsIt() {
        InstrumentItem echophone = assertInstanceOf(InstrumentItem.class, BuiltInRegistries.ITEM.get(MaestroContent.ECHOPHONE_ID));
        assertInstanceOf(ConductingBatonItem.class, BuiltInRegistries.ITEM.get(MaestroContent.BATON_ID));
        // Each conductor data component must be registered under the mod's own namespace.
        for (String component : List.of("conducted", "conductor_group", "conductor_group_melody", "conductor_group_start")) {
            assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(ImmersiveMelodiesMaestroEdition.id(component)));
        }
        // Octaves 1 to 8 each need a choir sound. The Echophone must hold the very instance the
        // registry has, and Immersive Melodies' own sound map must not list it.
        for (int octave = 1; octave <= 8; octave++) {
            ResourceLocation sound = ImmersiveMelodiesMaestroEdition.id("choir.c" + octave);
            assertSame(echophone.getSound().get(octave), BuiltInRegistries.SOUND_EVENT.get(sound));
            assertFalse(Sounds.sounds.containsKey(sound));
        }
        // The tab shows exactly these two items, in this order.
        assertEquals(List.of(echophone, MaestroContent.CONDUCTING_BATON),
                CoverAlbumNeoForge.MAESTRO.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals("Maestro Edition", CoverAlbumNeoForge.MAESTRO.get().getDisplayName().getString());
        assertTrue(Items.customInventoryModels.contains(MaestroContent.ECHOPHONE_ID));
        assertInstanceOf(EchophoneAnimator.class, ItemAnimators.get(MaestroContent.ECHOPHONE_ID));
    }

    @Test
    void registerSoundsThrowsWhenAnotherInstanceStandsUnderAChoirId() {
        // The first call succeeds, because it re-registers the same instances that are already
        // there.
        MaestroContent.registerSounds();
        // A second Choir instrument brings new instances of the same ids.
        MaestroContent.prepare();
        assertThrows(IllegalStateException.class, MaestroContent::registerSounds);
    }

    @Test
    void registerItemsAgainKeepsTheRegisteredEchophone() {
        MaestroContent.registerItems();
        // Calling registerItems a second time must leave the field pointing at the registry's
        // existing Echophone.
        assertSame(BuiltInRegistries.ITEM.get(MaestroContent.ECHOPHONE_ID), MaestroContent.ECHOPHONE);
    }

    @Test
    void aMobHoldingAnEchophonePlaysAndIsAnimatedWhileThereIsVolume() {
        Allay allay = allayHolding(echophone(ODE));
        Arm silent = new Arm();
        // Before any tick the allay is not playing yet, so only the resting roll of 0.85 is set.
        ItemAnimators.get(MaestroContent.ECHOPHONE_ID).setAngles(silent, MelodyProgressManager.INSTANCE.getProgress(allay), 4);
        assertEquals(0.85f, silent.roll);

        mc.tick();
        assertTrue(((InstrumentItem) MaestroContent.ECHOPHONE).isPlaying(held(allay)));
        Arm playing = new Arm();
        ItemAnimators.get(MaestroContent.ECHOPHONE_ID).setAngles(playing, MelodyProgressManager.INSTANCE.getProgress(allay), 4);
        assertEquals(-1.6f, playing.pitch);
        assertEquals(-0.5f, playing.yaw);
        // After one tick the roll adds a sway of cos(1) * 0.05, about 0.027, giving roughly 0.877.
        assertEquals(0.85f + (float) Math.cos(1.0f) * 0.05f, playing.roll, 1e-6);
    }

    /** The model the renderer would pose. */
    private static final class Arm implements ModelAccessor<Entity> {
        /**
         * The setters only record the last angle they were given, and the assertions read these
         * fields.
         */
        float pitch;
        float yaw;
        float roll;

        @Override
        public void rightArmPitch(float pitch) {
            this.pitch = pitch;
        }

        @Override
        public void rightArmYaw(float yaw) {
            this.yaw = yaw;
        }

        @Override
        public void rightArmRoll(float roll) {
            this.roll = roll;
        }
    }
}
