// Stand-in for DataFixerUpper's Products: the fields gathered by and(...), combined by apply(...).
package com.mojang.datafixers;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {

    @SuppressWarnings("unchecked")
    private static <T> T field(App<?, ?> box, JsonObject object) {
        return (T) ((RecordCodecBuilder<?, ?>) box).decode(object);
    }

    private static <F extends K1, R> App<F, R> result(Function<JsonObject, R> decoder) {
        @SuppressWarnings("unchecked")
        final App<F, R> box = (App<F, R>) (App<?, R>) new RecordCodecBuilder<Object, R>(decoder::apply);
        return box;
    }

    public record P1<F extends K1, T1>(App<F, T1> t1) {
        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(t1, t2);
        }

        /**
         * The instance argument is ignored in this stub: each field decodes the same JSON object
         * and the function gets the results, unlike DataFixerUpper, which combines the boxes
         * through the given Applicative.
         */
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            return result(o -> function.apply(field(t1, o)));
        }
    }

    public record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(t1, t2, t3);
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o)));
        }
    }

    public record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o), field(t3, o)));
        }
    }

    public record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        public <T5> P5<F, T1, T2, T3, T4, T5> and(App<F, T5> t5) {
            return new P5<>(t1, t2, t3, t4, t5);
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o), field(t3, o), field(t4, o)));
        }
    }

    public record P5<F extends K1, T1, T2, T3, T4, T5>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5) {
        public <T6> P6<F, T1, T2, T3, T4, T5, T6> and(App<F, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o), field(t3, o), field(t4, o), field(t5, o)));
        }
    }

    public record P6<F extends K1, T1, T2, T3, T4, T5, T6>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5, App<F, T6> t6) {
        public <T7> P7<F, T1, T2, T3, T4, T5, T6, T7> and(App<F, T7> t7) {
            return new P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o), field(t3, o), field(t4, o), field(t5, o), field(t6, o)));
        }
    }

    public record P7<F extends K1, T1, T2, T3, T4, T5, T6, T7>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
        /**
         * Unlike DataFixerUpper, whose products go further, P7 here has no and(...).
         */
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return result(o -> function.apply(field(t1, o), field(t2, o), field(t3, o), field(t4, o), field(t5, o),
                    field(t6, o), field(t7, o)));
        }
    }
}
