// Stand-in for DataFixerUpper's RecordCodecBuilder: the fields of a record, decoded from one JSON
// object and handed to the record's constructor.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {

    private final MapCodec<F> decoder;

    public RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    public static final class Mu<O> implements K1 {}

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public F decode(JsonObject object) {
        return decoder.decode(object);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        final RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return json -> record.decode(json.getAsJsonObject());
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Object> {

        /**
         * Only a one-field group exists here; DataFixerUpper's Instance also groups several fields
         * at once.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }
    }
}
