/*
 * Forwards client-only events to MaestroClient: setup, end of tick, tooltips, item use and entity
 * interaction. Setup also registers the sender from client to server with MaestroNetwork.
 */
package peltatra.maestroedition.neoforge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import peltatra.maestroedition.client.MaestroClient;
import peltatra.maestroedition.network.MaestroNetwork;

@EventBusSubscriber(modid = CoverAlbumNeoForge.MOD_ID, value = Dist.CLIENT)
public final class CoverAlbumNeoForgeClient {

    /**
     * Private so the class is never instantiated; it only holds static event handlers.
     */
    private CoverAlbumNeoForgeClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers both calls to the main thread, because client setup events are
        // dispatched in parallel.
        event.enqueueWork(() -> {
            MaestroClient.init();
            MaestroNetwork.registerClientSender((CustomPacketPayload payload) ->
                PacketDistributor.sendToServer(payload));
        });
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs once per client tick, after that tick's own work in the Post phase.
        MaestroClient.onEndTick();
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        MaestroClient.appendTooltip(event.getItemStack(), event.getToolTip());
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // The item-use call returns nothing that is checked, so this listener never cancels the
        // event.
        MaestroClient.onClientUseItem(event.getEntity(), event.getLevel(), event.getHand());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        var result = MaestroClient.onClientUseEntity(event.getEntity(), event.getLevel(), event.getHand(), event.getTarget());
        // Follows the same rule as the server listener: a non-PASS result from MaestroClient
        // cancels the event and becomes its result.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }
}
