// Stand-in for Minecraft's client with its integrated server (one process, shared entities): input and ticks.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final ServerLevel serverLevel;
    public final ClientLevel level;
    public final LocalPlayer player;
    public Screen screen;
    public boolean shiftKeyHeld;

    public Minecraft(ServerLevel serverLevel, ClientLevel level, LocalPlayer player) {
        this.serverLevel = serverLevel;
        this.level = level;
        this.player = player;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        // Every screen is sized 427 by 240 here. Minecraft uses the window's GUI-scaled width and
        // height, and it also calls removed() on the screen being replaced.
        if (screen != null) screen.init(this, 427, 240);
        this.screen = screen;
    }

    /** A right-click on an entity: the client's interaction, then the server's. */
    public InteractionResult rightClickEntity(Entity target, InteractionHand hand) {
        interact(player, target, hand);
        return interact(player.server, target, hand);
    }

    private static InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = target instanceof Mob mob ? mob.interact(player, hand) : InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (result == InteractionResult.PASS && target instanceof LivingEntity living && !stack.isEmpty()) {
            result = stack.getItem().interactLivingEntity(stack, player, living, hand);
        }
        return result;
    }

    /** A right-click in the air with the item in the hand, on the client and then on the server. */
    public void useItem(InteractionHand hand) {
        for (Player side : new Player[]{player, player.server}) {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(side, hand));
            ItemStack stack = side.getItemInHand(hand);
            if (!stack.isEmpty()) stack.getItem().use(side.level(), side, hand);
        }
    }

    /** One game tick: the integrated server's, then the client's. */
    public void tick() {
        serverLevel.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        level.tickEntities();
    }
}
