// Stand-in for Minecraft's LivingEntity: two hand slots, ticked with the level that ticks it.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    protected LivingEntity(Level level) {
        super(level);
    }

    protected LivingEntity(Level level, int id, UUID uuid) {
        super(level, id, uuid);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public Iterable<ItemStack> getHandSlots() {
        return Arrays.asList(getMainHandItem(), getOffhandItem());
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return getItemInHand(slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }

    /** One tick of this entity as seen by the given level: each held stack's inventoryTick. */
    public void tick(Level tickingLevel) {
        int slot = 0;
        for (ItemStack stack : getHandSlots()) {
            // Minecraft ticks items only through a player's inventory, with inventory slot
            // numbers; here main hand is slot 0 and selected, offhand slot 1.
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, tickingLevel, this, slot, slot == 0);
            slot++;
        }
    }
}
