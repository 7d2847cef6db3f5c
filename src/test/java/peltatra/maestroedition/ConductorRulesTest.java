/*
 * Tests the rules the baton follows when it conducts a single mob. The cases cover refusals of
 * open and toggle requests, which tracks are kept or reset, which melody wins, and how the band
 * lead is chosen. They also cover the stored form of an all-muted track list, server and client
 * tick behaviour, and equipment sync. Most tests call ConductingBatonItem directly or send
 * payloads through MaestroNetwork, then read the components on the mob's held stack.
 */
package peltatra.maestroedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Pair;

import immersive_melodies.item.InstrumentItem;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import peltatra.maestroedition.network.ConductorOpenRequestPayload;
import peltatra.maestroedition.network.ConductorTrackTogglePayload;
import peltatra.maestroedition.network.MaestroNetwork;

class ConductorRulesTest extends StandInWorld {
    private final InstrumentItem echophone = (InstrumentItem) MaestroContent.ECHOPHONE;

    /**
     * Marks a stack as already playing from the given game tick, as if it had started before the
     * test.
     */
    private static ItemStack playing(ItemStack stack, long startTime) {
        stack.set(InstrumentItem.PLAYING, true);
        stack.set(InstrumentItem.START_TIME, startTime);
        return stack;
    }

    /**
     * Marks a stack as conducted, with a chosen track list, without going through the screen.
     */
    private static ItemStack conducted(ItemStack stack, List<Integer> tracks) {
        stack.set(MaestroContent.CONDUCTED, true);
        stack.set(InstrumentItem.TRACKS, tracks);
        return stack;
    }

    @Test
    void openAndToggleRequestsAreRefusedWithoutBatonOutOfRangeForADeadMobOrWithoutInstrument() {
        // Each refusal case starts from a reset player, and its name is the assertion message.
        // Both an open request and a toggle are sent, and neither may open a screen or write
        // tracks.
        for (String refusal : List.of("no baton", "out of range", "dead", "no instrument")) {
            resetPlayer();
            Allay allay = allayHolding(refusal.equals("no instrument") ? ItemStack.EMPTY : echophone(ODE));
            if (!refusal.equals("no baton")) holdBaton();
            // Places the allay 10.5 blocks along x, instead of the 2 that allayHolding uses.
            if (refusal.equals("out of range")) allay.setPos(10.5, 0, 0);
            if (refusal.equals("dead")) allay.kill();

            MaestroNetwork.sendToServer(new ConductorOpenRequestPayload(allay.getId(), ODE));
            MaestroNetwork.sendToServer(new ConductorTrackTogglePayload(allay.getId(), ODE, 0, false));

            assertNull(mc.screen, refusal);
            assertFalse(held(allay).has(InstrumentItem.TRACKS), refusal);
        }
    }

    @Test
    void aTrackIdOutsideTheMelodyIsIgnored() {
        Allay allay = allayHolding(echophone(ODE));
        holdBaton();
        MaestroNetwork.sendToServer(new ConductorOpenRequestPayload(allay.getId(), ODE));

        // ODE has three tracks, ids 0 to 2, so id 3 and id -1 both fall outside it. The list the
        // open request stored is left as it was.
        MaestroNetwork.sendToServer(new ConductorTrackTogglePayload(allay.getId(), ODE, 3, false));
        MaestroNetwork.sendToServer(new ConductorTrackTogglePayload(allay.getId(), ODE, -1, true));

        assertEquals(List.of(0, 1, 2), held(allay).get(InstrumentItem.TRACKS));
    }

    @Test
    void openKeepsStoredTracksOnlyWhenAlreadyConductedForTheSameMelody() {
        Allay fresh = allayHolding(echophone(ODE));
        // This stack carries a track list but is not conducted, so opening resets it to all
        // tracks.
        fresh.getMainHandItem().set(InstrumentItem.TRACKS, List.of(2));
        Allay same = allayHolding(conducted(echophone(ODE), List.of(2)));
        Allay other = allayHolding(conducted(echophone(CANON), List.of(1)));

        // ODE is passed as the melody for all three, so "other", conducted for CANON, is switched
        // to ODE with all tracks.
        for (Allay allay : List.of(fresh, same, other)) ConductingBatonItem.openConductor(mc.player.server, allay, ODE);

        assertEquals(List.of(0, 1, 2), held(fresh).get(InstrumentItem.TRACKS));
        assertEquals(List.of(2), held(same).get(InstrumentItem.TRACKS));
        assertEquals(List.of(0, 1, 2), held(other).get(InstrumentItem.TRACKS));
        assertEquals(ODE, InstrumentItem.getMelody(held(other)));
    }

    @Test
    void aHeardMelodyWithAPathWinsOverTheServersAndStartsNow() {
        mc.tick();
        Allay heard = allayHolding(playing(echophone(CANON), 0));
        Allay unheard = allayHolding(playing(echophone(CANON), 0));

        // The melody argument here is whatever getMelody reads from an empty stack. The unheard
        // allay keeps its own CANON.
        ConductingBatonItem.openConductor(mc.player.server, unheard, InstrumentItem.getMelody(ItemStack.EMPTY));
        ConductingBatonItem.openConductor(mc.player.server, heard, ODE);

        assertEquals(ODE, InstrumentItem.getMelody(held(heard)));
        // Taking the heard melody also restarts the mob at the current game time.
        assertEquals(mc.serverLevel.getGameTime(), held(heard).get(InstrumentItem.START_TIME));
        assertEquals(CANON, InstrumentItem.getMelody(held(unheard)));
    }

    @Test
    void theBandLeadIsANonPlayerThenTheLatestStartThenTheHighestId() {
        // The player's instrument has the latest start, 50, but a non-player is preferred, so it
        // is never chosen.
        mc.player.server.setItemInHand(InteractionHand.MAIN_HAND, playing(echophone(CANON), 50));
        Allay early = allayHolding(playing(echophone(ODE), 5));
        Allay late = allayHolding(playing(echophone(ODE), 9));
        Allay lateHigherId = allayHolding(playing(echophone(ODE), 9));

        // early started at 5, while late and lateHigherId both started at 9. The tie goes to the
        // higher entity id, which is the allay added last.
        assertSame(held(lateHigherId), ConductingBatonItem.findBandLeadInstrument(early, null));
        // The second argument is left out of the search, so the next candidate, late, wins.
        assertSame(held(late), ConductingBatonItem.findBandLeadInstrument(early, lateHigherId));
        late.getMainHandItem().set(InstrumentItem.PLAYING, false);
        lateHigherId.getMainHandItem().set(InstrumentItem.PLAYING, false);
        // With the later two stopped, the only one still playing is early's own instrument, so the
        // first argument is not excluded.
        assertSame(held(early), ConductingBatonItem.findBandLeadInstrument(early, null));
    }

    @Test
    void conductedTracksSurviveRefreshAndAllMutedIsStoredAsTheSentinel() {
        Allay allay = allayHolding(conducted(echophone(ODE), List.of(1)));
        echophone.refreshTracks(held(allay), allay);
        assertEquals(List.of(1), held(allay).get(InstrumentItem.TRACKS));

        ConductingBatonItem.setTracks(allay, List.of());
        // An empty list is stored as [-1]. getEnabledTracks then reports [Integer.MIN_VALUE] for
        // it.
        assertEquals(List.of(-1), held(allay).get(InstrumentItem.TRACKS));
        assertEquals(List.of(Integer.MIN_VALUE), echophone.getEnabledTracks(held(allay)));

        ItemStack plain = echophone(ODE);
        echophone.refreshTracks(plain, allay);
        // A stack that is not conducted gets all of ODE's tracks back when refreshed.
        assertEquals(List.of(0, 1, 2), plain.get(InstrumentItem.TRACKS));
    }

    @Test
    void theServerTickRestartsAStoppedConductedMobButNotAPausedOneNorAPlayersInstrument() {
        Allay stopped = allayHolding(conducted(echophone(ODE), List.of(0)));
        Allay paused = allayHolding(conducted(echophone(ODE), List.of(0)));
        // A PAUSED_TIME component marks this mob as paused, so the tick must not restart it.
        paused.getMainHandItem().set(InstrumentItem.PAUSED_TIME, 0L);
        ItemStack players = conducted(echophone(ODE), List.of(0));
        mc.player.server.setItemInHand(InteractionHand.MAIN_HAND, players);

        mc.tick();

        assertTrue(echophone.isPlaying(held(stopped)));
        assertEquals(List.of(0), held(stopped).get(InstrumentItem.TRACKS));
        assertFalse(echophone.isPlaying(held(paused)));
        assertFalse(echophone.isPlaying(players));
    }

    @Test
    void theClientTickPinsRememberedTracksUntilTheStackCarriesAnotherMelody() {
        Allay allay = allayHolding(echophone(ODE));
        holdBaton();
        mc.rightClickEntity(allay, InteractionHand.MAIN_HAND);
        // This click is on row 0, so track 0 is muted and the client remembers [1, 2] for this
        // mob.
        mc.screen.mouseClicked(150, 46, 0);
        held(allay).set(InstrumentItem.TRACKS, List.of(0, 1, 2));

        mc.tick();
        // The client tick writes the remembered tracks back over the [0, 1, 2] set just before.
        assertEquals(List.of(1, 2), held(allay).get(InstrumentItem.TRACKS));

        held(allay).set(InstrumentItem.MELODY, CANON);
        held(allay).set(InstrumentItem.TRACKS, List.of(0, 1));
        mc.tick();
        held(allay).set(InstrumentItem.MELODY, ODE);
        mc.tick();
        // While the stack carried CANON, the client dropped its pin, so returning to ODE no longer
        // brings back [1, 2].
        assertEquals(List.of(0, 1), held(allay).get(InstrumentItem.TRACKS));
    }

    @Test
    void anAllaySyncsItsInstrumentsWhenOnlyTheirComponentsChange() {
        Allay allay = allayHolding(echophone(ODE));
        ItemStack before = held(allay).copy();
        ItemStack baton = holdBaton();

        ConductingBatonItem.setTracks(allay, List.of(1));

        // Only the track components differ between the two stacks, yet this still counts as an
        // equipment change.
        assertTrue(allay.equipmentHasChanged(before, held(allay)));
        assertFalse(allay.equipmentHasChanged(before, before.copy()));
        // Unlike the held instrument, a baton compared with its own copy is not reported as
        // changed.
        assertFalse(allay.equipmentHasChanged(baton, baton.copy()));
        ClientboundSetEquipmentPacket packet = assertInstanceOf(ClientboundSetEquipmentPacket.class,
                mc.serverLevel.getChunkSource().broadcast.getLast());
        Pair<?, ItemStack> slot = packet.slots().getFirst();
        assertTrue(ItemStack.matches(held(allay), slot.second()));
        assertEquals(InteractionResult.CONSUME, allay.interact(mc.player.server, InteractionHand.OFF_HAND));
    }
}
