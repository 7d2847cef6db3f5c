// Stand-in for Immersive Melodies' MelodyProgress: what an entity's instrument plays, as the client follows it.
package immersive_melodies.client;

import immersive_melodies.Common;
import immersive_melodies.item.InstrumentItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class MelodyProgress {
    private long worldTime;
    private long startTime;
    private boolean playing;
    private ResourceLocation melody = Common.locate("");

    void setWorldTime(long worldTime) {
        this.worldTime = worldTime;
    }

    public void update(ItemStack stack, long worldTime) {
        this.worldTime = worldTime;
        this.playing = ((InstrumentItem) stack.getItem()).isPlaying(stack);
        this.melody = playing ? InstrumentItem.getMelody(stack) : Common.locate("");
        this.startTime = stack.getOrDefault(InstrumentItem.START_TIME, worldTime);
    }

    private long getStartTime() {
        return startTime;
    }

    public ResourceLocation getCurrentlyPlaying() {
        return melody;
    }

    public float getCurrentVolume() {
        return playing ? 1.0f : 0.0f;
    }
}
