// Stand-in for Minecraft's ByteBufCodecs: the primitive wire codecs the mod composes.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, value) -> buf.writeByte(value ? 1 : 0), buf -> buf.readByte() != 0);
    public static final StreamCodec<RegistryFriendlyByteBuf, Long> VAR_LONG =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarLong, RegistryFriendlyByteBuf::readVarLong);
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            VAR_LONG.map(Long::intValue, value -> value & 0xFFFFFFFFL);
    /**
     * No length cap here; Minecraft's STRING_UTF8 rejects strings longer than 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        for (byte b : bytes) buf.writeByte(b);
    }, buf -> {
        byte[] bytes = new byte[VAR_INT.decode(buf)];
        for (int i = 0; i < bytes.length; i++) bytes[i] = buf.readByte();
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private ByteBufCodecs() {}

    public static <V> StreamCodec.CodecOperation<RegistryFriendlyByteBuf, V, List<V>> list() {
        return element -> StreamCodec.of((buf, values) -> {
            VAR_INT.encode(buf, values.size());
            for (V value : values) element.encode(buf, value);
        }, buf -> {
            int size = VAR_INT.decode(buf);
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) values.add(element.decode(buf));
            return values;
        });
    }
}
