/*
 * Builds and registers the mod's creative tab, which lists the Echophone and the Conducting Baton
 * and uses the Echophone as its icon.
 */
package peltatra.maestroedition;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's creative tab.
 */
public final class MaestroCreativeTab {
    public static CreativeModeTab MAESTRO;

    private MaestroCreativeTab() {}

    public static CreativeModeTab build() {
        return CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .title(Component.translatable("itemGroup.immersive-melodies-maestro-edition.maestro"))
                .icon(() -> new ItemStack(MaestroContent.ECHOPHONE))
                .displayItems((displayParams, output) -> {
                    // The icon and display lambdas read the static item fields when the tab's
                    // contents are built, not when build is called, so the items only need to be
                    // registered by then.
                    output.accept(MaestroContent.ECHOPHONE);
                    output.accept(MaestroContent.CONDUCTING_BATON);
                })
                .build();
    }

    public static void register() {
        MAESTRO = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
                ImmersiveMelodiesMaestroEdition.id("maestro"), build());
    }
}
