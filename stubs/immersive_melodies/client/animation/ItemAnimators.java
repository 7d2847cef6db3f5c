// Stand-in for Immersive Melodies' ItemAnimators: the animator for each instrument id, as the renderer looks it up.
package immersive_melodies.client.animation;

import immersive_melodies.client.animation.animators.Animator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ItemAnimators {
    private static final Map<ResourceLocation, Animator> ANIMATORS = new HashMap<>();

    private ItemAnimators() {}

    public static void register(ResourceLocation id, Animator animator) {
        ANIMATORS.put(id, animator);
    }

    public static Animator get(ResourceLocation id) {
        return ANIMATORS.get(id);
    }
}
