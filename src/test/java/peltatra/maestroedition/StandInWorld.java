package peltatra.maestroedition;

import immersive_melodies.item.InstrumentItem;
import immersive_melodies.network.Network;
import immersive_melodies.resources.Melody;
import immersive_melodies.resources.ServerMelodyManager;
import immersive_melodies.resources.Track;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;

/** The booted stand-in game as each test finds it: a player with empty hands and no screen open. */
public abstract class StandInWorld {
    /**
     * ODE has three tracks (0 to 2) and CANON two (0 and 1). The tests' track lists and row clicks
     * depend on these counts.
     */
    protected static final ResourceLocation ODE = melody("ode", "Sopranos", "Altos", "Basses");
    protected static final ResourceLocation CANON = melody("canon", "Violin", "Cello");

    protected final Minecraft mc = Minecraft.getInstance();

    protected static ResourceLocation melody(String name, String... tracks) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("immersive_melodies", name);
        ServerMelodyManager.addMelody(id, new Melody(name, Arrays.stream(tracks).map(Track::new).toList()));
        return id;
    }

    @BeforeEach
    void resetPlayer() {
        // Removes every non-player, so mobs from an earlier test never count as members or band
        // leads.
        mc.serverLevel.entities().removeIf(entity -> !(entity instanceof Player));
        mc.player.server.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.player.server.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        mc.player.server.setShiftKeyDown(false);
        mc.player.server.messages.clear();
        // The client's shift key is kept apart from the server player's sneaking, and both are
        // reset.
        mc.shiftKeyHeld = false;
        mc.setScreen(null);
        Network.clientReceived.clear();
    }

    protected ItemStack holdBaton() {
        ItemStack baton = new ItemStack(MaestroContent.CONDUCTING_BATON);
        mc.player.server.setItemInHand(InteractionHand.MAIN_HAND, baton);
        return baton;
    }

    /** An Echophone set to the melody, as a mob or a player holds it before its first tick. */
    protected static ItemStack echophone(ResourceLocation melody) {
        ItemStack stack = new ItemStack(MaestroContent.ECHOPHONE);
        stack.set(InstrumentItem.MELODY, melody);
        return stack;
    }

    /** An Allay two blocks from the player, in the server level (and so seen by the client), holding the stack. */
    protected Allay allayHolding(ItemStack stack) {
        Allay allay = new Allay(mc.serverLevel);
        // Two blocks along x keeps the mob within the baton's reach. Tests move it to 10.5 along
        // x, or 11 up, to go out of range.
        allay.setPos(2, 0, 0);
        allay.setItemInHand(InteractionHand.MAIN_HAND, stack);
        mc.serverLevel.addFreshEntity(allay);
        return allay;
    }

    protected static ItemStack held(LivingEntity entity) {
        return entity.getMainHandItem();
    }
}
