/*
 * Client-side handling for the baton: the tooltip, the per-tick group glow, and turning baton
 * clicks on entities into network requests. Using a baton on a living entity that holds an
 * instrument toggles its group membership when sneaking. Otherwise it asks to open the track
 * screen. Both requests carry the melody the client currently hears. Each
 * OpenConductorScreenPayload reaches onOpenScreen, which stores it in ConductorClientState,
 * applies it to the entity's held instruments, and then refreshes the open screen or opens a new
 * one.
 */
package peltatra.maestroedition.client;

import immersive_melodies.Common;
import immersive_melodies.client.MelodyProgressManager;
import immersive_melodies.item.InstrumentItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import peltatra.maestroedition.ConductingBatonItem;
import peltatra.maestroedition.network.ConductorGroupTogglePayload;
import peltatra.maestroedition.network.ConductorOpenRequestPayload;
import peltatra.maestroedition.network.MaestroNetwork;
import peltatra.maestroedition.network.OpenConductorScreenPayload;

/** Client-side handlers of Maestro: tooltips, baton use and the conductor screen. */
public final class MaestroClient {
    private MaestroClient() {}

    public static void init() {
        // Routes received OpenConductorScreenPayloads to onOpenScreen.
        MaestroNetwork.registerOpenScreenHandler(MaestroClient::onOpenScreen);
    }

    public static void onEndTick() {
        ConductorGroupGlow.tick();
    }

    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        if (!(stack.getItem() instanceof ConductingBatonItem)) {
            return;
        }
        // Holding Shift shows the full help lines; otherwise only a hint to press Shift is shown.
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton_group")
                    .withStyle(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton_song")
                    .withStyle(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton_clear")
                    .withStyle(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton_glow")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.immersive-melodies-maestro-edition.conducting_baton_shift")
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    public static void onClientUseItem(Player player, Level world, InteractionHand hand) {
        if (!world.isClientSide) {
            return;
        }
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-using a baton forgets every remembered entity, so apply stops pinning tracks on
        // any stack.
        if (stack.getItem() instanceof ConductingBatonItem && player.isShiftKeyDown()) {
            ConductorClientState.clearAll();
        }
    }

    public static InteractionResult onClientUseEntity(Player player, Level world, InteractionHand hand,
                                                       Entity entity) {
        if (!world.isClientSide) {
            return InteractionResult.PASS;
        }
        // The baton may be in either hand, whichever hand fired this event.
        boolean baton = player.getItemInHand(hand).getItem() instanceof ConductingBatonItem
                || player.getMainHandItem().getItem() instanceof ConductingBatonItem
                || player.getOffhandItem().getItem() instanceof ConductingBatonItem;
        if (!baton || !(entity instanceof LivingEntity living)) {
            return InteractionResult.PASS;
        }
        // Entities without an instrument pass through, so their normal interaction still happens.
        if (!ConductingBatonItem.hasInstrument(living)) {
            return InteractionResult.PASS;
        }
        // The heard melody is resolved here on the client and sent along with the request.
        if (player.isShiftKeyDown()) {
            ResourceLocation melodyId = resolveHeardMelody(living);
            // The entity's pinned tracks are forgotten before its group toggle is requested.
            ConductorClientState.forget(living.getId());
            MaestroNetwork.sendToServer(new ConductorGroupTogglePayload(living.getId(), living.getUUID(), melodyId));
        } else {
            MaestroNetwork.sendToServer(new ConductorOpenRequestPayload(living.getId(), resolveHeardMelody(living)));
        }
        return InteractionResult.SUCCESS;
    }

    public static void onOpenScreen(OpenConductorScreenPayload payload) {
        Minecraft client = Minecraft.getInstance();
        ConductorClientState.remember(payload.entityId(), payload.melodyId(), payload.enabledTracks());
        if (client.level != null && client.level.getEntity(payload.entityId()) instanceof LivingEntity living) {
            ConductorClientState.applyToEntity(living, payload.melodyId(), payload.enabledTracks());
        }
        // When a conductor screen is open, the payload only refreshes it if it targets the same
        // entity, and never opens another. A screen of any other kind is replaced only when openUi
        // is set.
        if (client.screen instanceof ConductorScreen screen) {
            if (screen.entityId() == payload.entityId()) {
                screen.applySync(payload);
            }
            return;
        }
        if (payload.openUi()) {
            client.setScreen(new ConductorScreen(payload));
        }
    }

    /**
     * The melody the client hears from the target. Resolution order:
     * 1. The target's progress in the melody progress manager
     * 2. The local player's progress in the melody progress manager
     * 3. The melody of the local player's playing instrument
     * 4. The melody of the target's primary instrument
     * 5. Fallback melody ({@code default})
     */
    private static ResourceLocation resolveHeardMelody(LivingEntity target) {
        // The progress manager is brought up to the target level's game time before anyone's
        // current melody is read.
        MelodyProgressManager.INSTANCE.sync(target.level().getGameTime());
        ResourceLocation fromTarget = MelodyProgressManager.INSTANCE.getProgress(target).getCurrentlyPlaying();
        if (isPlayingMelody(fromTarget)) {
            return fromTarget;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            ResourceLocation fromPlayer = MelodyProgressManager.INSTANCE
                    .getProgress(client.player).getCurrentlyPlaying();
            if (isPlayingMelody(fromPlayer)) {
                return fromPlayer;
            }
            // Steps 2 and 3 need a local player; without one, resolution moves on to the target's
            // instrument.
            ItemStack playing = ConductingBatonItem.findPlayingInstrument(client.player);
            if (!playing.isEmpty()) {
                return InstrumentItem.getMelody(playing);
            }
        }

        ItemStack targetStack = ConductingBatonItem.findPrimaryInstrument(target);
        if (!targetStack.isEmpty()) {
            return InstrumentItem.getMelody(targetStack);
        }
        // This last resort applies when nothing is playing and the target has no primary
        // instrument stack.
        return Common.locate("default");
    }

    private static boolean isPlayingMelody(ResourceLocation id) {
        // A null id or an empty path counts as not playing, so that source falls through to the
        // next one.
        return id != null && !id.getPath().isEmpty();
    }
}
