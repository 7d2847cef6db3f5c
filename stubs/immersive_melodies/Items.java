// Stand-in for Immersive Melodies' Items: the instruments' item properties and their custom inventory models.
package immersive_melodies;

import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Items {
    public static final CopyOnWriteArrayList<ResourceLocation> customInventoryModels = new CopyOnWriteArrayList<>();

    private Items() {}

    public static Item.Properties baseProps() {
        return new Item.Properties().stacksTo(1);
    }
}
