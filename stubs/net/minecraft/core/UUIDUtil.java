// Stand-in for Minecraft's UUIDUtil: a UUID travels as its two longs.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() { };
    /**
     * Each half is written as a var-long here, while Minecraft writes it as a fixed 8-byte long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        ByteBufCodecs.VAR_LONG.encode(buf, id.getMostSignificantBits());
        ByteBufCodecs.VAR_LONG.encode(buf, id.getLeastSignificantBits());
    }, buf -> new UUID(ByteBufCodecs.VAR_LONG.decode(buf), ByteBufCodecs.VAR_LONG.decode(buf)));

    private UUIDUtil() {}
}
