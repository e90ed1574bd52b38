/*
 * Holds one node of a tree of configuration sections, keyed by a dotted path. Each node has its
 * own text lines, an optional banner, a set of properties and its child stacks. Children are
 * stored by full path in insertion order. Adding a child whose path is already present merges that
 * child's content, properties and grandchildren into the existing node, recursively. addEntry
 * turns a ConfigEntry into a ConfigProperty that carries the entry's description and its value or
 * list values as strings.
 */
package net.rendavan.library.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.rendavan.library.NoraLib;

/**
 * 配置堆栈
 */
public class ConfigStack {
    /**
     * Full dotted path of this section; getKey takes the part after the last dot.
     */
    final String path;
    /**
     * Empty immutable list until setBanner replaces it.
     */
    List<String> banner = List.of();
    final List<String> content;
    final Set<ConfigProperty> entries;

    /**
     * Child stacks keyed by their full path; the LinkedHashMap keeps the order they were first
     * added, which getNestedStacks returns.
     */
    private final Map<String, ConfigStack> stacks;

    ConfigStack(String path) {
        this(path, List.of());
    }

    ConfigStack(String path, List<String> content) {
        NoraLib.confirmNotNull(path, content);
        this.path = path;
        // Copied into an ArrayList so addContent still works when the caller passed an immutable
        // list such as List.of().
        this.content = new ArrayList<>(content);

        entries = new LinkedHashSet<>();
        stacks = new LinkedHashMap<>();
    }

    void setBanner(List<String> banner) {
        // List.copyOf stores an unmodifiable copy and throws NullPointerException for a null list
        // or null elements.
        this.banner = List.copyOf(banner);
    }

    void addContent(String line) {
        content.add(line);
    }

    void addContent(List<String> content) {
        this.content.addAll(content);
    }

    String getKey() {
        // Example: "server.net.port" gives "port"; a path with no dot such as "root" is returned
        // whole.
        final int index = path.lastIndexOf(".");
        if (index == -1) {
            return path;
        }
        return path.substring(index + 1);
    }

    /**
     * 合并嵌套配置堆栈
     * @param stack 新的配置堆栈
     */
    void addOrMergeNestedStack(ConfigStack stack) {
        // Matching uses the child's full path, not its last segment, so "a.x" and "b.x" stay
        // separate children.
        final ConfigStack current = stacks.get(stack.path);
        if (current == null) {
            stacks.put(stack.path, stack);
        } else {
            // 合并内容、配置项
            current.content.add("");
            current.content.addAll(stack.content);
            current.entries.addAll(stack.entries);
            // 递归合并
            stack.getNestedStacks().forEach(current::addOrMergeNestedStack);
        }
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the child map.
     */
    List<ConfigStack> getNestedStacks() {
        final List<ConfigStack> result = new ArrayList<>();
        // 添加子配置项
        stacks.forEach((key, stack) -> result.add(stack));
        return result;
    }

    void addEntry(ConfigEntry<?> entry, boolean isList) {
        // When isList is true the entry must be a ListEntry, because the cast below would
        // otherwise fail; each element is stored through toString.
        final ConfigProperty property = new ConfigProperty(entry.type, entry.key, isList);
        property.addComment(entry.depict);
        if (isList) {
            final ConfigEntry.ListEntry<?> list = (ConfigEntry.ListEntry<?>) entry;
            list.value.forEach(single -> property.addListValue(single.toString()));
        } else {
            property.setValue(entry.value.toString());
        }
        entries.add(property);
    }
}
