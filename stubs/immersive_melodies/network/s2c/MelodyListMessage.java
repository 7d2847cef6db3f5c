// Stand-in for Immersive Melodies' MelodyListMessage: the melodies a player can pick.
package immersive_melodies.network.s2c;

import immersive_melodies.resources.ServerMelodyManager;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record MelodyListMessage(List<ResourceLocation> melodies) {
    public MelodyListMessage(ServerPlayer player) {
        this(List.copyOf(ServerMelodyManager.getMelodies().keySet()));
    }
}
