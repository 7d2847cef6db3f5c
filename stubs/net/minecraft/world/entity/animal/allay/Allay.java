// Stand-in for Minecraft's Allay: a mob whose equipment changes count by item and count alone.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Allay extends Mob {
    public Allay(Level level) {
        super(level);
    }

    public boolean equipmentHasChanged(ItemStack oldItem, ItemStack newItem) {
        return oldItem.getItem() != newItem.getItem() || oldItem.getCount() != newItem.getCount();
    }
}
