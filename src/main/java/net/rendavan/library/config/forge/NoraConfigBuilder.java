/*
 * Holds the shared state behind the fluent config API: the Forge builder, a pending comment buffer
 * and two flags, suffix and row, that shape the next entry's comment. Each entry method adds a
 * default or range description to the buffer, writes the buffer as that entry's comment, clears it
 * and then defines the value. The number, list and option builders read and write this same state
 * through their context, so any description or flag has to be set before the entry that should use
 * it.
 */
package net.rendavan.library.config.forge;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeConfigSpec;

class NoraConfigBuilder {

    /**
     * Collects every section and value definition; NoraConfig.create builds the spec from it.
     */
    protected final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
    /**
     * Text waiting to become the comment of the next header, layer or entry; each of its lines
     * starts with a space.
     */
    protected final StringBuilder comment = new StringBuilder();
    /**
     * When false, the next entry gets no default suffix; the scalar entry path sets it back to
     * true.
     */
    protected boolean suffix = true;
    /**
     * When true, the next entry shows its default on a separate line rather than in brackets.
     */
    protected boolean row = false;

    protected NoraConfigBuilder() {}

    /**
     * The buffer is cleared even when it is empty, so no text carries over into the following
     * entry. A false suffix flag skips exactly one suffix and is then restored.
     */
    private <T> ForgeConfigSpec.ConfigValue<T> entry(String key, T def, Predicate<Object> validator, String suffix) {
        if (this.suffix) {
            comment.append(suffix);
        } else {
            this.suffix = true;
        }

        if (!comment.isEmpty()) {
            builder.comment(comment.toString());
        }
        comment.setLength(0);

        return builder.define(key, def, validator);
    }

    /**
     * Defines an enum entry as a list of its constant names.
     * <p>{@link #row} and {@link #suffix} are read but not reset; only {@link #comment} is cleared.</p>
     */
    public <E extends Enum<E>> ForgeConfigSpec.ConfigValue<String> entry(String key, E def) {

        // Uses getDeclaringClass, so a constant that has its own body still yields the enum's full
        // constant list.
        Class<E> clazz = def.getDeclaringClass();

        List<String> options = Arrays.stream(clazz.getEnumConstants())
                .map(Enum::name)
                .toList();

        String depict = OptionBuilder.combine(def.name(), options, this.comment, this.row, this.suffix);
        comment.setLength(0);

        // The value is stored as the constant's name and limited to the names of all constants.
        return builder
                .comment(depict)
                .defineInList(key, def.name(), options);
    }

    /**
     * With row set, the default goes on its own line, with a leading space if no text is pending.
     * For example, a pending " Speed" with default 3 gives " Speed\n Default: 3"; without row it
     * gives " Speed [Default: 3]".
     */
    public <T> ForgeConfigSpec.ConfigValue<T> entry(String key, T def, Predicate<Object> verify) {
        String suffix;
        if (row) {
            suffix = (comment.isEmpty() ? " " : "\n ") + SuffixUtil.defNewRow(def);
            row = false;
        } else {
            suffix = SuffixUtil.defSuffix(def);
        }

        return entry(key, def, verify, suffix);
    }

    public <T> ForgeConfigSpec.ConfigValue<T> entry(String key, T def) {
        // The default validator rejects only null.
        return this.entry(key, def, Objects::nonNull);
    }

    public static class IntBuilder extends NumberBuilder<Integer> {

        protected IntBuilder(NoraConfig context, Integer min, Integer max) {
            super(context, min, max);
        }

        @Override
        protected Integer getMin() {
            return Integer.MIN_VALUE;
        }

        @Override
        protected Integer getMax() {
            return Integer.MAX_VALUE;
        }

        @Override
        protected Predicate<Object> verify() {
            // Both bounds are inclusive, and the pattern match rejects a value boxed as another
            // number type, such as a Long offered to an int entry.
            return object -> object instanceof Integer value &&
                    (value >= min && value <= max);
        }
    }

    public static class LongBuilder extends NumberBuilder<Long> {

        protected LongBuilder(NoraConfig context, Long min, Long max) {
            super(context, min, max);
        }

        @Override
        protected Long getMin() {
            return Long.MIN_VALUE;
        }

        @Override
        protected Long getMax() {
            return Long.MAX_VALUE;
        }

        @Override
        protected Predicate<Object> verify() {
            return object -> object instanceof Long value &&
                    (value >= min && value <= max);
        }
    }

    public static class DoubleBuilder extends NumberBuilder<Double> {

        protected DoubleBuilder(NoraConfig context, Double min, Double max) {
            super(context, min, max);
        }

        @Override
        protected Double getMin() {
            return Double.NEGATIVE_INFINITY; // Double.MIN_VALUE is a positive number
        }

        @Override
        protected Double getMax() {
            return Double.POSITIVE_INFINITY;
        }

        @Override
        protected Predicate<Object> verify() {
            return object -> object instanceof Double value &&
                    (value >= min && value <= max);
        }
    }

    /**
     * Base class for bounded numbers: subclasses supply the type's extremes, which are used to
     * detect one-sided bounds, and the predicate that enforces the range.
     */
    public static abstract class NumberBuilder<N extends Number> {

        private final NoraConfigBuilder context;

        protected final N min;
        protected final N max;

        protected abstract N getMin();
        protected abstract N getMax();
        protected abstract Predicate<Object> verify();

        private NumberBuilder(NoraConfigBuilder context, N min, N max) {
            this.context = context;
            this.min = min;
            this.max = max;
        }

        /**
         * Handles row like the plain entry, but the text also includes the range; range(0, 10)
         * with default 5 gives " [Range: 0 ~ 10, Default: 5]".
         */
        public ForgeConfigSpec.ConfigValue<N> entry(String key, N def) {
            String suffix;
            if (context.row) {
                suffix = (context.comment.isEmpty() ? " " : "\n ") + defNewRow(def, min, max);
                context.row = false;
            } else {
                suffix = defSuffix(def, min, max);
            }

            return context.entry(key, def, this.verify(), suffix);
        }

        private String defSuffix(N def, N min, N max) {
            return " [" + defNewRow(def, min, max) + "]";
        }

        private String defNewRow(N def, N min, N max) {
            // A lower bound equal to the type's maximum, or an upper bound equal to its minimum,
            // is printed as INVALID; min(Integer.MAX_VALUE) is one such case.
            if (Objects.equals(min, this.getMax()) || Objects.equals(max, this.getMin())) {
                return SuffixUtil.format(def, "INVALID");
            }

            return describe(def, min, max, Objects.equals(min, this.getMin()), Objects.equals(max, this.getMax()));
        }

        /**
         * lower and upper are true when a bound is still at the type's extreme. Both true prints
         * no range, lower alone prints "< max", and upper alone prints "> min"; for example,
         * max(10) prints "Range: < 10".
         */
        private String describe(N value, N min, N max, boolean lower, boolean upper) {
            if (lower && upper) {
                return SuffixUtil.format(value, null);
            } else if (lower) {
                return SuffixUtil.format(value, "< " + max);
            } else if (upper) {
                return SuffixUtil.format(value, "> " + min);
            }

            return SuffixUtil.format(value, min + " ~ " + max);
        }
    }

    /**
     * Uses {@link ForgeConfigSpec.Builder#defineListAllowEmpty} when empty lists are allowed,
     * otherwise {@link ForgeConfigSpec.Builder#defineList}.
     */
    public static class ListBuilder {
        private final NoraConfigBuilder context;
        private final boolean empty;

        /**
         * Validator applied to the list elements.
         */
        private Predicate<Object> validator;

        protected ListBuilder(NoraConfig context, boolean allowEmpty) {
            this.context = context;
            this.empty = allowEmpty;
            // By default only null elements are rejected.
            this.validator = Objects::nonNull;
        }

        protected ListBuilder(NoraConfig context, Predicate<Object> validator) {
            this.context = context;
            this.empty = false;
            this.validator = validator;
        }

        public ListBuilder validator(Predicate<Object> validator) {
            // Combined with and, so each call narrows the accepted elements further.
            this.validator = this.validator.and(validator);
            return this;
        }

        public ListBuilder validator(Class<?> validator) {
            return this.validator(validator::isInstance);
        }

        /**
         * Splits a dotted key into the path segments that defineListAllowEmpty expects.
         */
        private final static Splitter DOT_SPLITTER = Splitter.on(".");

        public <T> ForgeConfigSpec.ConfigValue<List<? extends T>> entry(String key, List<T> def) {
            StringBuilder comment = context.comment;
            boolean isEmpty = comment.isEmpty();
            boolean isLine = context.row;

            // There are three cases. With no pending text, the comment becomes " Default: ...".
            // With pending text and row set, the default goes on a new line. With pending text and
            // no row, the bracketed suffix is appended directly.
            if (context.suffix) {
                String prefix = "";
                if (isEmpty) {
                    prefix = " ";
                } else if (isLine) {
                    prefix = "\n ";
                }

                String suffix = !(isEmpty || isLine) ? SuffixUtil.defSuffix(def) : SuffixUtil.defNewRow(def);

                comment.append(prefix).append(suffix);
            }

            if (!comment.isEmpty()) {
                context.builder.comment(comment.toString());
                comment.setLength(0);
                // row is cleared only after a comment has been written.
                if (isLine) {
                    context.row = false;
                }
            }



            if (this.empty) {
                return context.builder.defineListAllowEmpty(
                        Lists.newArrayList(DOT_SPLITTER.split(key)),
                        () -> def,
                        this.validator);
            }

            return context.builder.defineList(key, def, this.validator);
        }
    }

    /**
     * The default value given to this builder must be one of the options,
     * otherwise an {@link IllegalArgumentException} is thrown.
     */
    public static class OptionBuilder<T> {
        private final List<T> option;
        private final NoraConfigBuilder context;

        protected OptionBuilder(List<T> option, NoraConfig context) {
            this.option = option;
            this.context = context;
        }

        public ForgeConfigSpec.ConfigValue<T> entry(String key, T def) {
            // Builds its own comment and replaces the buffer instead of going through the shared
            // entry path, so the suffix flag is read here but not reset.
            String depict = OptionBuilder.combine(def, option, context.comment, context.row, context.suffix);
            context.comment.setLength(0);


            return context.builder.comment(depict).defineInList(key, def, this.option);
        }

        /**
         * Checks the default first. For options [LOW, HIGH], default LOW, pending " Mode" and no
         * row, the result is " Mode [Default: LOW]\n Options: LOW, HIGH". When no text is pending,
         * row has no effect and the default always gets its own line, unless suffix is off.
         */
        private static <T> String combine(T def, List<T> options, StringBuilder depict, boolean line, boolean suffix) {
            if (!options.contains(def)) {
                throw new IllegalArgumentException("Default value " + def + " is not in the options: " + options);
            }

            String string = options
                    .stream()
                    .map(Objects::toString)
                    .collect(Collectors.joining(", "));

            StringBuilder result;

            if (depict != null && !depict.isEmpty()) {
                // Concatenate
                result = new StringBuilder(depict);

                if (suffix) {
                    if (line) {
                        result.append("\n ")
                                .append(SuffixUtil.defNewRow(def));
                    } else {
                        result.append(SuffixUtil.defSuffix(def));
                    }
                }
                result.append("\n Options: ")
                        .append(string);
            } else {
                // No prior comment: start a fresh one
                result = new StringBuilder();
                if (suffix) {
                    result.append(" ")
                            .append(SuffixUtil.defNewRow(def))
                            .append("\n");
                }

                result.append(" Options: ")
                        .append(string);
            }

            return result.toString();
        }
    }

    private static class SuffixUtil {

        private static String defSuffix(Object value) {
            return " [" + format(value, null) + "]";
        }

        private static String defNewRow(Object value) {
            return format(value, null);
        }

        private static String format(Object value, @Nullable String range) {
            // A null range prints only the default; otherwise the range comes first, as in "Range:
            // 0 ~ 10, Default: 5".
            if (range == null) {
                return String.format("Default: %s", value);
            }

            return String.format("Range: %s, Default: %s", range, value);
        }
    }
}
