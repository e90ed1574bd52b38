/*
 * Configuration holder backed by a custom parser. properties maps full dotted keys to parsed
 * ConfigProperty objects, and entries holds the values the program defines. load and save both run
 * through protect, which re-reads the file and keeps only properties that have a defined key. It
 * also rewrites their comments from each entry's description, adds default-valued properties for
 * keys the file lacks and runs the given action. In its finally block it copies the property
 * values into the ConfigStack tree and writes the result. load then notifies listeners; save
 * pushes only dirty entries into properties.
 */
package net.rendavan.library.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.rendavan.library.NoraLib;
import net.rendavan.library.common.NoraLogger;
import net.rendavan.library.util.FileUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 *
 * 配置文件, 储存着客户端/服务端的所有配置项.
 */
public class FrostConfig extends ConfigHolder {
    public static final NoraLogger LOGGER = NoraLib.logger();
    /**
     * Null until init runs; every accessor calls checkForNullity first.
     */
    Map<String, ConfigProperty> properties;
    private ConfigParser parser;

    /**
     * Tree walked by sync so that its entries mirror properties just before parser.write.
     */
    final ConfigStack rootStack;

    /**
     *
     * @param function Properties
     * @return 配置文件实例
     * @param <T> Entries interface
     */
    public static <T> Pair<T, FrostConfig> create(Function<ConfigBuilder, T> function) {
        // Same as builder() with both options left off.
        return builder().create(function);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 将配置实例注册到指定路径
     * @param path 路径
     * @return 是否成功
     */
    public static boolean register(FrostConfig config, String path) {
        return ConfigApi.register(config, path);
    }

    public static boolean register(FrostConfig config, Path path) {
        return ConfigApi.register(config, path);
    }


    /**
     * Callbacks run in insertion order after each load; the same callback may be added more than
     * once.
     */
    private final List<Consumer<FrostConfig>> listener = new ArrayList<>();

    /**
     * @param entries 配置项
     */
    FrostConfig(Map<String, ConfigEntry<?>> entries, ConfigStack rootStack) {
        super(entries);
        this.rootStack = rootStack;
    }

    @Override
    protected void init() {
        // Both are created before super.init, so they exist for anything that runs during it.
        properties = new LinkedHashMap<>();
        parser = new ConfigParser(this);
        super.init();
    }

    @Override
    public void load() {
        protect(() -> {
            // maintain runs on each entry only after the file has been reconciled with the defined
            // keys.
            entries.values().forEach(ConfigEntry::maintain);
        });
        // Listeners run after protect returns, including when protect went through its recovery
        // path.
        listener.forEach(listener -> listener.accept(this));
    }

    @Override
    public void save() {
        protect(() -> {
            // Only dirty entries are written; clearing the flag keeps the next save from writing
            // them again.
            entries.values().stream()
                    .filter(ConfigEntry::isDirty)
                    .forEach(entry -> {
                        set(entry.key, entry.value);
                        entry.dirty = false;
                    });
        });
    }

    private void protect(Runnable execute) {
        try {
            // properties is rebuilt from scratch on each load or save.
            properties.clear();

            // Working copy: keys are removed as the file supplies them, so what remains afterwards
            // are keys missing from the file.
            final Map<String, ConfigEntry<?>> defined = new HashMap<>(entries);

            final List<ConfigProperty> actual = parser.read();

            // Properties in the file with no defined entry are filtered out and never reach
            // properties.
            actual.stream()
                    .filter(property -> entries.containsKey(property.getFullKey()))
                    .forEach(property -> {
                        final String fullKey = property.getFullKey();
                        properties.put(fullKey, property);

                        final ConfigEntry<?> entry = defined.remove(fullKey);
                        final List<String> comment = entry.depict;

                        // A comment that differs from the entry's description is replaced, so the
                        // file's comments follow the code.
                        if (!property.getComment().equals(comment)) {
                            // Override comments
                            property.clearComment();
                            property.addComment(comment);
                        }
                    });

            // Fix lack of elements
            defined.forEach((fullKey, entry) -> {
                // Whether the property is a list is decided here by the entry's class, whereas
                // ConfigStack.addEntry takes it as a flag.
                final ConfigProperty property = new ConfigProperty(entry.type, entry.key, entry instanceof ConfigEntry.ListEntry<?>);
                property.addComment(entry.depict);
                if (property.isList) {
                    final ConfigEntry.ListEntry<?> list = (ConfigEntry.ListEntry<?>) entry;
                    list.defaultValue.forEach(single -> {
                        property.addListValue(single.toString());
                    });
                } else {
                    property.setValue(entry.defaultValue.toString());
                }
                properties.put(fullKey, property);

                // Each key filled from defaults is reported through fixLog with the default value.
                entry.fixLog(entry.defaultValue);
            });

            execute.run();
        } catch (Exception exception) {
            // On any exception the file is backed up first; only if the backup and the
            // create-or-clear both succeed does load run again, re-entering protect against the
            // emptied file.
            if (ConfigApi.backup(file.toPath(), LOGGER)) {
                if (FileUtil.createOrClear(file, LOGGER)) {
                    // 格式修正完成时, 自行调用
                    load();
                }
            }
        } finally {
            // Suitable for both load method and save method

            // Keep properties and entries in sync
            correct = false;

            // In finally, so this runs after success and failure alike: stack entries are synced
            // from properties, then the parser writes.
            sync(rootStack);

            parser.write();
        }
    }

    /**
     * Depth-first walk: this stack's entries first, then each child in insertion order.
     */
    private void sync(ConfigStack stack) {
        stack.entries.forEach(entry -> {
            final String key = entry.getFullKey();
            final ConfigProperty property = properties.get(key);

            // The assert only fires with assertions enabled; otherwise a missing key fails at the
            // getList or getValue call below.
            assert property != null : "Non existent config entry: " + key;

            if (entry.isList) {
                entry.setList(property.getList().stream().map(Object::toString).toList());
            } else {
                entry.setValue(property.getValue().toString());
            }
        });
        stack.getNestedStacks().forEach(this::sync);
    }

    @Override
    public void set(String path, Object value) {
        // Before init this throws UnsupportedOperationException instead of failing on a null map.
        checkForNullity();
        final ConfigProperty property = properties.get(path);
        if (property != null) {
            if (property.isList) {
                // A list property needs a List value, or the cast throws; its old elements are
                // cleared and each new one is stored through toString.
                final List<?> list = (List<?>) value;
                property.clearListValue();
                list.forEach(single -> property.addListValue(single.toString()));
            } else {
                property.setValue(value.toString());
            }
        } else {
            // An unknown key is only logged; no property is created for it.
            LOGGER.warn("Specified key does not exist in the config file: {}", path);
        }
    }

    @Override
    public <T> Optional<T> getOptional(String path) {
        checkForNullity();
        try {
            final ConfigProperty property = properties.get(path);
            if (property != null) {
                // The cast to T is unchecked, so a wrong type shows up later at the caller; a
                // ConfigParseException yields an empty Optional.
                return Optional.ofNullable(property.isList ? (T) property.getList() : property.<T>getValue());
            }
        } catch (ConfigParseException ignored) {

        }
        return Optional.empty();
    }

    @Override
    protected NoraLogger getLogger() {
        return LOGGER;
    }

    private void checkForNullity() {
        if (properties == null) {
            throw new UnsupportedOperationException("Configuration file is not initialized");
        }
    }

    /**
     * 当配置项加载完成时将被调用(即
     * {@link FrostConfig#load()} 发生时)
     * @param listener 回调函数
     */
    public void addListener(Consumer<FrostConfig> listener) {
        this.listener.add(listener);
    }

    public void addListener(Collection<Consumer<FrostConfig>> listener) {
        this.listener.addAll(listener);
    }

    /**
     * 删除所有匹配的回调函数
     * @param target 回调函数
     */
    public void removeListener(Consumer<FrostConfig> target) {
        // List.remove removes only the first equal callback.
        listener.remove(target);
    }

    /**
     * 删除指定位置的回调函数
     * @param index 回调函数位置
     */
    public void removeListener(int index) {
        // Throws IndexOutOfBoundsException when the index is outside the list.
        listener.remove(index);
    }

    /**
     * 删除所有匹配的回调函数
     * @param target 回调函数
     */
    public void removeListener(Collection<Consumer<FrostConfig>> target) {
        listener.removeAll(target);
    }

    /**
     * 清空所有回调
     */
    public void clearListener() {
        listener.clear();
    }

    public List<Consumer<FrostConfig>> getListener() {
        // Returns the live list, so changes to it change who is notified.
        return listener;
    }

    public static class Builder {
        private boolean noSuffix = false;
        private boolean newRow = false;

        private Builder() {

        }


        public <T> Pair<T, FrostConfig> create(Function<ConfigBuilder, T> function) {
            // noSuffix is inverted here: the builder receives true when full-path keys are wanted.
            // The CFG pivot makes build() return a FrostConfig.
            final ConfigBuilder builder = new ConfigBuilder(!noSuffix, newRow, ConfigApi.ConfigPivot.CFG);
            final T obj = function.apply(builder);
            // build runs after the function, so entries the function defines are part of the built
            // config.
            return Pair.of(obj, builder.build());
        }

        /**
         * 配置项名称不创建全路径键
         */
        public Builder removeAllSuffix() {
            noSuffix = true;
            return this;
        }

        /**
         * 配置项名称总是以新行进行创建
         */
        public Builder suffixAlwaysNewLine() {
            newRow = true;
            return this;
        }
    }
}
