// Stand-in for Mojang's DataFixerUpper MapCodec: decodes one field of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

@FunctionalInterface
public interface MapCodec<A> {

    A decode(JsonObject object);

    /** The given value where the field is missing or does not decode. */
    default MapCodec<A> orElse(A value) {
        return object -> {
            try {
                return decode(object);
            } catch (RuntimeException e) {
                return value;
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
