// Stand-in for Mojang's DataFixerUpper Codec: decodes a value from JSON (the only direction the
// host needs); a value that does not fit throws.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {

    Codec<Integer> INT = JsonElement::getAsInt;
    Codec<Double> DOUBLE = JsonElement::getAsDouble;

    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name))
                throw new IllegalArgumentException("No key " + name + " in " + object);
            return decode(object.get(name));
        };
    }
}
