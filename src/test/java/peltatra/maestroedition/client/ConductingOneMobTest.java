/*
 * Tests the conductor screen for one mob on the client side. A baton click on an allay opens the
 * screen, which joins the allay to the band lead's melody and start time. Clicking a row toggles
 * that track on the mob's stack, and the rendered text shows its state. The last test checks that
 * the Fabric client entry installs the screen-opening handler.
 */
package peltatra.maestroedition.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import immersive_melodies.item.InstrumentItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import peltatra.maestroedition.ConductingBatonItem;
import peltatra.maestroedition.MaestroContent;
import peltatra.maestroedition.StandInWorld;
import peltatra.maestroedition.network.MaestroNetwork;

class ConductingOneMobTest extends StandInWorld {
    private static final ResourceLocation PAPER = ResourceLocation.fromNamespaceAndPath("immersive_melodies", "textures/gui/paper.png");

    /**
     * Renders the open screen into a fresh GuiGraphics, which records the textures and texts it
     * was given.
     */
    private GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, 0, 0, 0);
        return graphics;
    }

    /** A left click in the middle of the track list's row. */
    private void clickRow(int row) {
        // Rows are 12 pixels tall starting at y 40, so row 0 is clicked at y 46, row 1 at 58 and
        // row 2 at 70.
        mc.screen.mouseClicked(150, 40 + 12 * row + 6, 0);
    }

    @Test
    void theBatonOpensTheConductorScreenOnAMobAndJoinsItToTheBandLead() {
        Allay lead = allayHolding(echophone(ODE));
        // Two ticks let the lead start playing ODE before the silent allay, which holds an
        // Echophone without a melody, is added.
        mc.tick();
        mc.tick();
        Allay silent = allayHolding(new ItemStack(MaestroContent.ECHOPHONE));
        holdBaton();

        assertEquals(InteractionResult.SUCCESS, mc.rightClickEntity(silent, InteractionHand.MAIN_HAND));

        ConductorScreen screen = assertInstanceOf(ConductorScreen.class, mc.screen);
        assertEquals(silent.getId(), screen.entityId());
        ItemStack instrument = held(silent);
        assertTrue(ConductingBatonItem.isConducted(instrument));
        assertEquals(ODE, InstrumentItem.getMelody(instrument));
        assertEquals(List.of(0, 1, 2), instrument.get(InstrumentItem.TRACKS));
        assertEquals(held(lead).get(InstrumentItem.START_TIME), instrument.get(InstrumentItem.START_TIME));
        GuiGraphics graphics = render();
        assertEquals(List.of(PAPER), graphics.textures);
        // Expects the three ODE track names in order, then the close button's translation key,
        // then the "Conductor" title.
        assertEquals(List.of("Sopranos", "Altos", "Basses", "immersive_melodies.close", "Conductor"),
                graphics.texts.stream().map(Component::getString).toList());
    }

    @Test
    void aClickOnARowTurnsThatTrackOffOrOnForTheMob() {
        Allay allay = allayHolding(echophone(ODE));
        mc.tick();
        holdBaton();
        mc.rightClickEntity(allay, InteractionHand.MAIN_HAND);
        ConductorScreen screen = (ConductorScreen) mc.screen;

        clickRow(1);
        // Row 1 is the Altos track, id 1, so switching it off leaves [0, 2].
        assertEquals(List.of(0, 2), held(allay).get(InstrumentItem.TRACKS));
        assertEquals(List.of(ChatFormatting.STRIKETHROUGH), render().texts.get(1).formats());
        clickRow(1);
        // Switching a track back on appends its id at the end, giving [0, 2, 1] rather than a
        // sorted list.
        assertEquals(List.of(0, 2, 1), held(allay).get(InstrumentItem.TRACKS));
        assertEquals(List.of(ChatFormatting.DARK_GRAY), render().texts.get(1).formats());

        // Clicking the same mob again while its screen is open keeps the existing screen object.
        mc.rightClickEntity(allay, InteractionHand.MAIN_HAND);
        assertSame(screen, mc.screen);
        // This click lands on the close button and closes the screen.
        mc.screen.mouseClicked(200, 205, 0);
        assertNull(mc.screen);
    }

    @Test
    void theFabricClientEntryRegistersTheHandlerThatOpensTheScreen() {
        // A do-nothing handler goes in first, so the screen can only open if the client entry
        // replaces it.
        MaestroNetwork.registerOpenScreenHandler(payload -> { });
        new ImmersiveMelodiesMaestroEditionClient().onInitializeClient();
        Allay allay = allayHolding(echophone(CANON));
        holdBaton();

        ConductingBatonItem.openConductor(mc.player.server, allay);

        assertInstanceOf(ConductorScreen.class, mc.screen);
    }
}
