/*
 * Serves as the mod's NeoForge entry point and wires shared content and networking into the
 * loader. The constructor attaches the creative tab register to the mod event bus. Static
 * subscribers register data components, sounds and items as each registry opens, and they set up
 * four network payloads with their handlers plus a sender from server to player. Entity
 * interactions are routed to ImmersiveMelodiesMaestroEdition. Payload handlers queue their work
 * through context.enqueueWork instead of running it directly in the handler.
 */
package peltatra.maestroedition.neoforge;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import peltatra.maestroedition.ImmersiveMelodiesMaestroEdition;
import peltatra.maestroedition.MaestroContent;
import peltatra.maestroedition.MaestroCreativeTab;
import peltatra.maestroedition.network.ConductorGroupTogglePayload;
import peltatra.maestroedition.network.ConductorNetworking;
import peltatra.maestroedition.network.ConductorOpenRequestPayload;
import peltatra.maestroedition.network.ConductorTrackTogglePayload;
import peltatra.maestroedition.network.MaestroNetwork;
import peltatra.maestroedition.network.OpenConductorScreenPayload;

@Mod(CoverAlbumNeoForge.MOD_ID)
@EventBusSubscriber(modid = CoverAlbumNeoForge.MOD_ID)
public final class CoverAlbumNeoForge {

    public static final String MOD_ID = "immersive_melodies_maestro_edition";

    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * The supplier is lazy: MaestroCreativeTab::build runs only when the tab registry fires, which
     * happens after TABS.register(bus) has been called.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAESTRO =
        TABS.register("maestro", MaestroCreativeTab::build);

    public CoverAlbumNeoForge(IEventBus bus) {
        // Runs in the constructor, ahead of any registry event, and before the tab register is
        // attached to the bus.
        MaestroContent.prepare();
        TABS.register(bus);
        ImmersiveMelodiesMaestroEdition.LOGGER.info("Registered Immersive Melodies: Cover Album");
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // RegisterEvent fires once per registry, so each branch runs when its matching key comes
        // up; all other registries are ignored.
        if (event.getRegistryKey().equals(Registries.DATA_COMPONENT_TYPE)) {
            MaestroContent.registerDataComponents();
        } else if (event.getRegistryKey().equals(Registries.SOUND_EVENT)) {
            MaestroContent.registerSounds();
        } else if (event.getRegistryKey().equals(Registries.ITEM)) {
            MaestroContent.registerItems();
        }
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Registers every payload below under version "1", which client and server must share.
        PayloadRegistrar registrar = event.registrar("1");
        // This is the only payload sent to the client, and its handler forwards to
        // MaestroNetwork.deliverOpenScreen as queued work.
        registrar.playToClient(OpenConductorScreenPayload.TYPE, OpenConductorScreenPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() -> MaestroNetwork.deliverOpenScreen(payload)));
        // Each of the three server-bound handlers casts the sender to ServerPlayer, which holds
        // because playToServer payloads arrive from a connected server player.
        registrar.playToServer(ConductorOpenRequestPayload.TYPE, ConductorOpenRequestPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                ConductorNetworking.handleOpen((ServerPlayer) context.player(), payload)));
        registrar.playToServer(ConductorTrackTogglePayload.TYPE, ConductorTrackTogglePayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                ConductorNetworking.handleToggle((ServerPlayer) context.player(), payload)));
        registrar.playToServer(ConductorGroupTogglePayload.TYPE, ConductorGroupTogglePayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                ConductorNetworking.handleGroupToggle((ServerPlayer) context.player(), payload)));
        // Gives MaestroNetwork a way to send to a single player, so shared code sends through
        // PacketDistributor.sendToPlayer.
        MaestroNetwork.registerSender((player, payload) -> PacketDistributor.sendToPlayer(player, payload));
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        var result = ImmersiveMelodiesMaestroEdition.onServerUseEntity(event.getEntity(), event.getLevel(),
            event.getHand(), event.getTarget());
        // A PASS result leaves the event untouched, so other listeners and the default behaviour
        // proceed. Any other result cancels the event and becomes its outcome.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }
}
