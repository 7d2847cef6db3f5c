// Stand-in for Immersive Melodies' ItemActionMessage: the instrument screen's play, pause, continue and close.
package immersive_melodies.network.c2s;

import immersive_melodies.item.InstrumentItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record ItemActionMessage(State state, ResourceLocation melody) {
    /** Acts on the instrument the player holds. */
    public void handle(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof InstrumentItem instrument)) continue;
            switch (state) {
                case PLAY -> {
                    stack.set(InstrumentItem.MELODY, melody);
                    stack.remove(InstrumentItem.PAUSED_TIME);
                    stack.set(InstrumentItem.START_TIME, player.level().getGameTime());
                    instrument.play(stack, player.level());
                }
                case PAUSE -> instrument.pause(stack, player.level());
                case CONTINUE -> instrument.play(stack, player.level());
                default -> {
                }
            }
            return;
        }
    }

    public enum State {
        PLAY, PAUSE, CONTINUE, CLOSE
    }
}
