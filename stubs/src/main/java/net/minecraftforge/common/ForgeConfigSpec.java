// Stand-in for Forge's ForgeConfigSpec: a builder that keeps each value's path, comment, default
// and rule, and a spec that, given a night-config config, puts the declared values back in their
// order with their comments, keeping a value that passes its rule and the default otherwise.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

/**
 * Only the define forms shown exist, each returning a plain ConfigValue, while Forge also has
 * typed forms such as defineInRange that return IntValue and the like.
 */
public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
        values.forEach(value -> value.spec = this);
    }

    public void setConfig(CommentedConfig config) {
        correct(config);
        this.config = config;
    }

    /** Rebuilds the config from the declared values: undeclared keys go, wrong or missing values get their default. */
    public void correct(CommentedConfig config) {
        final Map<List<String>, Object> kept = new LinkedHashMap<>();
        for (ConfigValue<?> value : values) {
            final Object current = readBack(config.get(value.path), value.getDefault());
            kept.put(value.path, current != null && value.validator.test(current) ? current : value.getDefault());
        }
        config.clear();
        config.clearComments();
        kept.forEach(config::set);
        levelComments.forEach(config::setComment);
        values.stream().filter(value -> !value.comment.isEmpty()).forEach(value -> config.setComment(value.path, value.comment));
    }

    /** TOML reads a whole number back as an Integer: one declared as a long or a double is read back as that type. */
    private static Object readBack(Object current, Object def) {
        if (current instanceof Integer number && def instanceof Long) return number.longValue();
        if ((current instanceof Integer || current instanceof Long) && def instanceof Double) return ((Number) current).doubleValue();
        return current;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String comment) {
            this.comment.add(comment);
            return this;
        }

        public Builder comment(String... comment) {
            this.comment.addAll(Arrays.asList(comment));
            return this;
        }

        /** No language is loaded here: the key is not shown. */
        public Builder translation(String key) {
            return this;
        }

        public Builder worldRestart() {
            // Returns the builder without marking the next value, unlike Forge, where worldRestart
            // flags that value as needing a world restart to apply.
            return this;
        }

        public Builder push(String path) {
            return push(Arrays.asList(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (!comment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), String.join("\n", comment));
                comment.clear();
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++)
                currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return define(Arrays.asList(path.split("\\.")), () -> defaultValue, validator);
        }

        public <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            final List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            final ConfigValue<T> value = new ConfigValue<>(List.copyOf(full), defaultSupplier, validator, String.join("\n", comment));
            comment.clear();
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptableValues) {
            return define(path, defaultValue, acceptableValues::contains);
        }

        /** An empty list fails the rule: it gets the default. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return define(Arrays.asList(path.split("\\.")), () -> defaultValue,
                    x -> x instanceof List<?> list && !list.isEmpty() && list.stream().allMatch(elementValidator));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return define(path, defaultSupplier, x -> x instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(levelComments));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
        }

        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.config.get(path);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            spec.config.set(path, value);
        }

        public void save() {
            if (spec.config instanceof FileConfig file)
                file.save();
        }
    }
}
