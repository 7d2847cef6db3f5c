// Stand-in for Immersive Melodies' Common: ids in its namespace.
package immersive_melodies;

import net.minecraft.resources.ResourceLocation;

public final class Common {
    public static final String MOD_ID = "immersive_melodies";

    private Common() {}

    public static ResourceLocation locate(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
