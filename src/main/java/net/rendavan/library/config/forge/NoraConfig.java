/*
 * Wraps a ForgeConfigSpec.Builder in a fluent API that collects description text, opens and closes
 * nested sections, and hands off to typed builders that define entries. Text added with depict or
 * local builds up in the inherited comment buffer until a header, a layer or an entry uses it and
 * clears it. Open sections are counted in depth, which must match the builder's push and pop
 * calls. Section and header comments are framed by banner lines that get narrower with depth.
 */
package net.rendavan.library.config.forge;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.rendavan.library.config.ConfigBuilder;
import net.rendavan.library.config.ConfigStackException;

import org.apache.commons.lang3.tuple.Pair;

public class NoraConfig extends NoraConfigBuilder {
    /**
     * Left null until create builds it after the user function returns.
     */
    private ForgeConfigSpec spec = null;

    /**
     * Number of sections currently pushed on the builder; layer raises it, and out, out(count) and
     * root lower it.
     */
    private int depth = 0;

    private NoraConfig() {
    }

    /**
     * Runs the given function on a fresh config and returns its result together with the built spec.
     * <p>The layer stack must be back at the root when the function returns.</p>
     * @param function sub-function for building the config interface<br>
     *                 should implement the rule wrapping over the {@link ForgeConfigSpec.Builder}
     */
    public static <T> Pair<T, ForgeConfigSpec> create(Function<NoraConfig, T> function) {
        NoraConfig config = new NoraConfig();

        // The function runs first so every definition lands in the builder; an unbalanced stack is
        // then rejected before the spec is built.
        T object = function.apply(config);

        if (config.depth != 0) {
            throw new ConfigStackException("Config stack not empty!");
        }

        if (config.spec == null) {
            config.spec = config.builder.build();
        }

        return Pair.of(object, config.spec);
    }

    /**
     * Each call adds one line: the first line gets a leading space, later lines start with a
     * newline, and embedded newlines are followed by a space so every line keeps the same indent.
     * For example, depict("a\nb") followed by depict("c") yields " a\n b\n c". A null argument
     * adds nothing.
     */
    public NoraConfig depict(String depict) {
        if (depict != null) {
            if (comment.isEmpty()) {
                comment.append(" ");
            } else {
                comment.append("\n ");
            }
            comment.append(depict.replace("\n", "\n "));
        }
        return this;
    }

    /**
     * Applies the single-string line rules to each element; null elements and a null array are
     * skipped.
     */
    public NoraConfig depict(String... depict) {
        if (depict != null) {
            for (String single : depict) {
                if (single != null) {
                    if (comment.isEmpty()) {
                        comment.append(" ");
                    } else {
                        comment.append("\n ");
                    }
                    comment.append(single.replace("\n", "\n "));
                }
            }
        }
        return this;
    }

    public NoraConfig local(String key) {
        // Resolves the key through Component and adds the resulting text as a description line.
        return this.depict(Component.m_237115_(key).getString());
    }

    public NoraConfig key(String key) {
        builder.translation(key);
        return this;
    }

    public NoraConfig restart() {
        builder.worldRestart();
        return this;
    }

    /**
     * Turns the pending description into a framed header that names the mod, version and config
     * type, then clears the buffer so the next entry does not pick up the text again.
     */
    public NoraConfig header(String name, String version, ModConfig.Type type) {
        builder.comment(BannerUtil.header(name, version, type, comment.toString()));
        comment.setLength(0);
        return this;
    }

    /**
     * Any pending description is written as a banner comment at the current depth before the push,
     * so it attaches to the new section rather than to the next entry. The returned handle pops
     * this section again after its nest body runs.
     */
    public StackBuilder layer(String path) {
        if (!comment.isEmpty()) {
            builder.comment(BannerUtil.layer(comment.toString(), this.depth));
            comment.setLength(0);
        }
        builder.push(path);
        this.depth++;

        return new StackBuilder(this);
    }

    public void out() {
        // Unacceptable situation is to depth < 0
        if (this.depth < 0) {
            throw new ConfigStackException("Config stack underflow!");
        }
        builder.pop();
        this.depth--;
    }

    /**
     * A count larger than the current depth is rejected before anything is popped; zero leaves
     * depth unchanged.
     */
    public void out(int count) {
        if (this.depth < 0) {
            throw new ConfigStackException("Config stack underflow!");
        }

        if (count < 0) {
            throw new IllegalArgumentException("Attempted to pass a negative count value!");
        }

        if (count > this.depth) {
            throw new ConfigStackException("Target out count exceeds current config stack depth!");
        }

        builder.pop(count);
        this.depth -= count;
    }

    public void root() {
        if (this.depth < 0) {
            throw new ConfigStackException("Config stack underflow!");
        }

        // Pops every open section, so the next definition lands at the root.
        builder.pop(this.depth);
        this.depth = 0;
    }

    /**
     * Handle returned by layer: each nest overload runs the group and then calls out once, closing
     * the section that layer opened. The Runnable and Supplier forms do not pass the config in, so
     * the caller must already hold it.
     */
    public static class StackBuilder {

        private final NoraConfig context;

        private StackBuilder(NoraConfig context) {
            this.context = context;
        }

        public void nest(Consumer<NoraConfig> group) {
            group.accept(this.context);
            context.out();
        }

        public void nest(Runnable group) {
            group.run();
            context.out();
        }

        public <T> T nest(Function<NoraConfig, T> group) {
            T result = group.apply(this.context);
            context.out();
            return result;
        }

        public <T> T nest(Supplier<T> group) {
            T result = group.get();
            context.out();
            return result;
        }
    }

    /**
     * Makes the next entry print its default on its own line instead of in a bracketed suffix.
     */
    public NoraConfig lineBreak() {
        this.row = true;
        return this;
    }

    public NoraConfig noSuffix() {
        this.suffix = false;
        return this;
    }

    public NoraConfigBuilder.ListBuilder list(boolean allowEmpty) {
        return new NoraConfigBuilder.ListBuilder(this, allowEmpty);
    }

    public NoraConfigBuilder.ListBuilder list() {
        return this.list(false);
    }

    public NoraConfigBuilder.ListBuilder allowEmpty() {
        return this.list(true);
    }

    public NoraConfigBuilder.ListBuilder validator(Predicate<Object> validator) {
        return new NoraConfigBuilder.ListBuilder(this, validator);
    }

    public NoraConfigBuilder.ListBuilder validator(Class<?> validator) {
        return this.validator(validator::isInstance);
    }

    /**
     * A one-sided bound fills the open side with the type's extreme, and the number builder
     * detects this to print "> min" or "< max". For example, min(5) becomes range(5,
     * Integer.MAX_VALUE) with the suffix "Range: > 5". The argument type selects the int, long or
     * double builder.
     */
    public NoraConfigBuilder.IntBuilder min(int value) {
        return this.range(value, Integer.MAX_VALUE);
    }

    public NoraConfigBuilder.IntBuilder max(int value) {
        return this.range(Integer.MIN_VALUE, value);
    }

    public NoraConfigBuilder.IntBuilder range(int min, int max) {
        return new NoraConfigBuilder.IntBuilder(this, min, max);
    }

    public NoraConfigBuilder.LongBuilder min(long value) {
        return this.range(value, Long.MAX_VALUE);
    }

    public NoraConfigBuilder.LongBuilder max(long value) {
        return this.range(Long.MIN_VALUE, value);
    }

    public NoraConfigBuilder.LongBuilder range(long min, long max) {
        return new NoraConfigBuilder.LongBuilder(this, min, max);
    }

    public NoraConfigBuilder.DoubleBuilder min(double value) {
        return this.range(value, Double.POSITIVE_INFINITY);
    }

    public NoraConfigBuilder.DoubleBuilder max(double value) {
        return this.range(Double.NEGATIVE_INFINITY, value);
    }

    public NoraConfigBuilder.DoubleBuilder range(double min, double max) {
        return new NoraConfigBuilder.DoubleBuilder(this, min, max);
    }

    public <T> NoraConfigBuilder.OptionBuilder<T> in(List<T> option) {
        return new NoraConfigBuilder.OptionBuilder<>(option, this);
    }

    @SafeVarargs
    public final <T> NoraConfigBuilder.OptionBuilder<T> in(T... option) {
        // Copies the varargs into a list so both overloads share one option builder.
        return new NoraConfigBuilder.OptionBuilder<>(Arrays.stream(option).toList(), this);
    }

    private static class BannerUtil {

        /**
         * Returns the header as separate lines, which the builder's varargs comment call joins
         * into one comment. Any config type other than the three listed is rejected.
         */
        private static String[] header(String name, String version, ModConfig.Type type, String depict) {
            String target;
            switch (type) {
                case SERVER -> target = "Server";
                case CLIENT -> target = "Client";
                case COMMON -> target = "Common";
                default -> throw new IllegalArgumentException();
            }

            return new String[]{
                    banner("=", 0),
                    " Mod: " + name,
                    " Version: " + version,
                    " ConfigType: " + target,
                    banner("-", 0),
                    depict,
                    banner("=", 0),
            };
        }

        private static String[] layer(String depict, int indent) {
            if (indent < 0) throw new IllegalArgumentException();
            // A blank description produces only one banner line.
            if (depict == null || depict.isBlank()) {
                return new String[]{banner("=", indent)};
            }
            return new String[]{
                    banner("=", indent),
                    depict,
                    banner("=", indent)
            };
        }

        private static String banner(String symbol, int indent) {
            // Each level of depth shortens the banner by four symbols, down to a floor of zero,
            // and a trailing '#' ends the line; at depth 2 the banner is eight symbols shorter
            // than at the root.
            int count = Math.max(0, ConfigBuilder.BANNER_LENGTH - indent * 4);
            return symbol.repeat(count) + "#";
        }
    }
}
