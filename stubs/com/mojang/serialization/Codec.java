// Stand-in for DataFixerUpper's Codec: only named as a data component's save format, which no run saves.
package com.mojang.serialization;

import java.util.List;

public interface Codec<A> {
    /**
     * Empty codecs here, whereas DataFixerUpper's BOOL and LONG encode and decode values.
     */
    Codec<Boolean> BOOL = new Codec<>() { };
    Codec<Long> LONG = new Codec<>() { };

    default Codec<List<A>> listOf() {
        return new Codec<>() { };
    }
}
