package peltatra.maestroedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import immersive_melodies.Common;
import immersive_melodies.item.InstrumentItem;
import immersive_melodies.network.Network;
import immersive_melodies.network.c2s.ItemActionMessage;
import immersive_melodies.network.s2c.MelodyListMessage;
import immersive_melodies.network.s2c.OpenGuiRequest;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import peltatra.maestroedition.network.ConductorGroupTogglePayload;
import peltatra.maestroedition.network.MaestroNetwork;

class ConductingGroupTest extends StandInWorld {
    private final InstrumentItem echophone = (InstrumentItem) MaestroContent.ECHOPHONE;

    /**
     * Holding shift while right-clicking is what turns a baton click into a group toggle. Shift
     * stays down afterwards, so callers reset it when they need a plain click.
     */
    private void sneakClick(Allay allay) {
        mc.player.server.setShiftKeyDown(true);
        mc.rightClickEntity(allay, InteractionHand.MAIN_HAND);
    }

    /**
     * Reads the newest chat message sent to the server player, which is how the group's add,
     * remove and clear results are checked.
     */
    private String lastMessage() {
        return mc.player.server.messages.getLast().getString();
    }

    /**
     * Flattens the item's tooltip lines to plain strings so they can be compared with literals.
     */
    private List<String> tooltip(ItemStack stack) {
        return Screen.getTooltipFromItem(mc, stack).stream().map(Component::getString).toList();
    }

    /**
     * A plain baton click opens the conductor screen. The click at x 150, y 46 is the middle of
     * row 0 (40 + 12 * 0 + 6), so it mutes the first track. Closing the screen afterwards leaves
     * the client remembering that choice.
     */
    private void openAndMuteFirstTrack(Allay allay) {
        mc.player.server.setShiftKeyDown(false);
        mc.rightClickEntity(allay, InteractionHand.MAIN_HAND);
        mc.screen.mouseClicked(150, 46, 0);
        mc.setScreen(null);
    }

    /** A baton whose group holds the allays, which play ODE. */
    private ItemStack groupOf(Allay... allays) {
        // The baton must be in the main hand before the sneak-clicks, because the clicks act on
        // the held item.
        ItemStack baton = holdBaton();
        for (Allay allay : allays) sneakClick(allay);
        // Shift is released so a later use or click by the caller is not taken as a sneaking one.
        mc.player.server.setShiftKeyDown(false);
        return baton;
    }

    @Test
    void sneakClicksAddAndRemoveMembersOnTheGroupsMelodyAndTimeline() {
        Allay first = allayHolding(echophone(ODE));
        Allay second = allayHolding(echophone(CANON));
        mc.tick();
        mc.tick();
        ItemStack baton = holdBaton();
        // Track 0 of the first allay is muted before it joins. The check below expects joining to
        // bring back all three ODE tracks.
        openAndMuteFirstTrack(first);

        sneakClick(first);
        assertEquals("Added to the group (1 members)", lastMessage());
        mc.tick();
        // The tick lets the client apply its state, and the group's tracks still hold afterwards.
        assertEquals(List.of(0, 1, 2), held(first).get(InstrumentItem.TRACKS));
        sneakClick(second);
        assertEquals("Added to the group (2 members)", lastMessage());
        // The second allay played CANON, but on joining it takes the group's melody and start
        // time, which come from the first member.
        assertEquals(ODE, InstrumentItem.getMelody(held(second)));
        assertEquals(held(first).get(InstrumentItem.START_TIME), held(second).get(InstrumentItem.START_TIME));
        assertTrue(tooltip(baton).contains("Group: 2 members"));

        sneakClick(first);
        assertEquals("Removed from the group (1 members)", lastMessage());
        // Removing a member also drops its conducted flag.
        assertFalse(ConductingBatonItem.isConducted(held(first)));
        sneakClick(second);
        assertEquals(List.of(), ConductingBatonItem.getGroupMembers(baton));
        // Once the last member leaves, the baton forgets the group's melody and start time as
        // well.
        assertNull(baton.get(MaestroContent.GROUP_MELODY));
        assertNull(baton.get(MaestroContent.GROUP_START_TIME));
    }

    @Test
    void aSneakingUseInTheAirClearsTheGroupAndWhatTheClientRemembered() {
        Allay member = allayHolding(echophone(ODE));
        Allay remembered = allayHolding(echophone(ODE));
        mc.tick();
        ItemStack baton = groupOf(member);
        // This allay never joins the group. It only gets a muted first track that the client
        // remembers.
        openAndMuteFirstTrack(remembered);

        mc.player.server.setShiftKeyDown(true);
        mc.useItem(InteractionHand.MAIN_HAND);

        assertEquals("Group cleared (1 members)", lastMessage());
        assertEquals(List.of(), ConductingBatonItem.getGroupMembers(baton));
        assertFalse(ConductingBatonItem.isConducted(held(member)));
        // After the clear, the client stops pinning remembered tracks, so a value written to the
        // stack survives the next tick.
        held(remembered).set(InstrumentItem.TRACKS, List.of(0));
        mc.tick();
        assertEquals(List.of(0), held(remembered).get(InstrumentItem.TRACKS));
    }

    @Test
    void itemActionsWithTheBatonGoToTheWholeGroup() {
        Allay first = allayHolding(echophone(ODE));
        Allay second = allayHolding(echophone(ODE));
        mc.tick();
        ItemStack baton = groupOf(first, second);
        // A plain use in the air with a grouped baton asks the client to open the melody list: the
        // melody list first, then the GUI request.
        mc.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(MelodyListMessage.class, Network.clientReceived.get(0));
        assertInstanceOf(OpenGuiRequest.class, Network.clientReceived.get(1));
        mc.tick();

        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PLAY, CANON));
        for (Allay allay : List.of(first, second)) {
            assertEquals(CANON, InstrumentItem.getMelody(held(allay)));
            assertEquals(mc.serverLevel.getGameTime(), held(allay).get(InstrumentItem.START_TIME));
            // ODE had three tracks, but a new melody resets each member to all of CANON's tracks,
            // here two.
            assertEquals(List.of(0, 1), held(allay).get(InstrumentItem.TRACKS));
        }
        assertNull(mc.screen);
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PAUSE, CANON));
        mc.tick();
        assertFalse(echophone.isPlaying(held(first)) || echophone.isPlaying(held(second)));
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.CONTINUE, CANON));
        assertTrue(echophone.isPlaying(held(first)) && echophone.isPlaying(held(second)));
        // One tick passed between the pause and the continue, so the members' start time moves one
        // tick later than the group's stored start.
        assertEquals(baton.get(MaestroContent.GROUP_START_TIME) + 1, held(first).get(InstrumentItem.START_TIME));

        ItemStack own = echophone(CANON);
        mc.player.server.setItemInHand(InteractionHand.MAIN_HAND, own);
        // With an instrument in hand instead of the baton, the action reaches only that stack and
        // leaves the group on CANON.
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PLAY, ODE));
        assertEquals(ODE, InstrumentItem.getMelody(own));
        assertEquals(CANON, InstrumentItem.getMelody(held(first)));
    }

    @Test
    void groupMembersGlowWhileShiftIsHeldWithTheBaton() {
        Allay member = allayHolding(echophone(ODE));
        Allay other = allayHolding(echophone(ODE));
        // The baton stays in the player's hand after this call, which the glow check below relies
        // on.
        groupOf(member);

        mc.player.server.setShiftKeyDown(true);
        mc.tick();
        assertTrue(member.isCurrentlyGlowing());
        assertFalse(other.isCurrentlyGlowing());
        mc.player.server.setShiftKeyDown(false);
        mc.tick();
        assertFalse(member.isCurrentlyGlowing());
    }

    @Test
    void theBatonsTooltipExplainsItsUsesWithShiftHeld() {
        ItemStack baton = new ItemStack(MaestroContent.CONDUCTING_BATON);
        assertEquals(List.of("Hold Shift for help"), tooltip(baton));
        mc.shiftKeyHeld = true;
        assertEquals(5, tooltip(baton).size());
        assertEquals("Use on a mob holding an instrument to pick its tracks", tooltip(baton).getFirst());
        assertEquals(List.of(), tooltip(echophone(ODE)));
    }

    @Test
    void groupTogglesAreRefusedForAnotherUuidWithoutBatonOutOfRangeOrWithoutInstrument() {
        // Each pass sets up one refusal case from scratch. The case name is also the assertion
        // message, so a failure names its case.
        for (String refusal : List.of("other uuid", "no baton", "out of range", "no instrument")) {
            resetPlayer();
            Allay allay = allayHolding(refusal.equals("no instrument") ? ItemStack.EMPTY : echophone(ODE));
            // In the "no baton" case, the baton stack exists but is never put in the player's
            // hand.
            ItemStack baton = refusal.equals("no baton") ? new ItemStack(MaestroContent.CONDUCTING_BATON) : holdBaton();
            // Moves the allay up to y 11, away from where allayHolding placed it at (2, 0, 0).
            if (refusal.equals("out of range")) allay.setPos(0, 11, 0);
            UUID uuid = refusal.equals("other uuid") ? UUID.randomUUID() : allay.getUUID();

            MaestroNetwork.sendToServer(new ConductorGroupTogglePayload(allay.getId(), uuid, ODE));

            // A refused toggle must change nothing and must also send no chat message.
            assertEquals(List.of(), ConductingBatonItem.getGroupMembers(baton), refusal);
            assertEquals(List.of(), mc.player.server.messages, refusal);
        }
    }

    @Test
    void aSongWithoutPathIsIgnoredAndDeadOrMissingMembersAreSkipped() {
        Allay living = allayHolding(echophone(ODE));
        Allay dead = allayHolding(echophone(ODE));
        Allay missing = allayHolding(echophone(ODE));
        mc.tick();
        ItemStack baton = groupOf(living, dead, missing);
        // The dead allay stays in the level, while the missing one is taken out of the entity list
        // entirely.
        dead.kill();
        mc.serverLevel.entities().remove(missing);

        // A melody id with an empty path is ignored, so the group keeps ODE.
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PLAY, Common.locate("")));
        assertEquals(ODE, baton.get(MaestroContent.GROUP_MELODY));
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PLAY, CANON));
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.PAUSE, CANON));
        Network.sendToServer(new ItemActionMessage(ItemActionMessage.State.CONTINUE, CANON));
        mc.player.server.setShiftKeyDown(true);
        mc.useItem(InteractionHand.MAIN_HAND);

        assertEquals(CANON, InstrumentItem.getMelody(held(living)));
        // The clear message still counts all three stored members, even though two of them could
        // not be reached.
        assertEquals("Group cleared (3 members)", lastMessage());
        for (Allay skipped : List.of(dead, missing)) {
            assertEquals(ODE, InstrumentItem.getMelody(held(skipped)));
            assertFalse(held(skipped).has(InstrumentItem.PAUSED_TIME));
            // The skipped members keep ODE, were never paused and stay conducted, because no play,
            // pause or clear reached them.
            assertTrue(ConductingBatonItem.isConducted(held(skipped)));
        }
    }
}
