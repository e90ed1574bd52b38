/*
 * Configuration holder on top of night-config's CommentedFileConfig in TOML form. Every load or
 * save goes through protect, which builds a fresh file config and loads it. protect removes keys
 * the program does not define, rewrites comments from entry descriptions, runs the action, and
 * always saves and closes. On a parse failure it backs up the file, clears it and regenerates from
 * the entries. If beautify is set, the saved text is then reread and rewritten: one-line arrays
 * are spread one element per line, a blank line follows each entry and runs of blank lines shrink
 * to one. set and getOptional act directly on whatever config instance protect built last.
 */
package net.rendavan.library.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.rendavan.library.NoraLib;
import net.rendavan.library.common.NoraLogger;
import net.rendavan.library.util.FileUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 *
 * @see CommentedFileConfig
 *
 * 配置文件, 储存着客户端/服务端的所有配置项.
 */
public class SimpleConfig extends ConfigHolder {
    static final NoraLogger LOGGER = NoraLib.logger();
    /**
     * Replaced by a new instance on every protect call.
     */
    CommentedFileConfig config;
    /**
     * Set by Builder.create after build; the constructor leaves it false.
     */
    boolean beautify;

    private final List<Consumer<SimpleConfig>> listener;

    /**
     * Runs over all entries and sets any missing or different comment. Example: description lines
     * "Max size" and "in MB" become " Max size\n in MB".
     */
    private final Runnable overrideComment;
    /**
     * Calls maintain on every entry; used by load and by the parse-failure recovery.
     */
    private final Runnable read;

    /**
     * 创建一个进行美化的配置文件
     * @param function Properties
     * @return 配置文件实例
     * @param <T> Entries interface
     */
    public static <T> Pair<T, SimpleConfig> create(Function<ConfigBuilder, T> function) {
        // Turns beautify on, whereas builder() starts with it off.
        return builder().beautify().create(function);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 将配置实例注册到指定路径
     * @param path 路径
     * @return 是否成功
     */
    public static boolean register(SimpleConfig config, String path) {
        return ConfigApi.register(config, path);
    }

    public static boolean register(SimpleConfig config, Path path) {
        return ConfigApi.register(config, path);
    }

    public static class Builder {
        private boolean beautify = false;
        private boolean noSuffix = false;
        private boolean newRow = false;

        private Builder() {

        }


        public <T> Pair<T, SimpleConfig> create(Function<ConfigBuilder, T> function) {
            final ConfigBuilder builder = new ConfigBuilder(!noSuffix, newRow, ConfigApi.ConfigPivot.TOML);
            final T obj = function.apply(builder);
            // The TOML pivot is what lets build's result be assigned to a SimpleConfig.
            final SimpleConfig config = builder.build();
            config.beautify = beautify;
            return Pair.of(obj, config);
        }

        /**
         * 美化配置文件
         */
        public Builder beautify() {
            beautify = true;
            return this;
        }

        /**
         * 配置项名称不创建全路径键
         */
        public Builder removeAllSuffix() {
            noSuffix = true;
            return this;
        }

        /**
         * 总是以新的一行创建键
         */
        public Builder suffixAlwaysNewLine() {
            newRow = true;
            return this;
        }
    }

    /**
     * @param entries 配置项
     */
    SimpleConfig(Map<String, ConfigEntry<?>> entries) {
        super(entries);
        correct = false;
        listener = new ArrayList<>();
        // The lambda reads the config field when it runs, so it always sees the instance protect
        // has just built.
        overrideComment = () -> entries.values().forEach(entry -> {
            NoraLib.confirmNotNull(entry);

            final String path = entry.key;
            final String depict = String.join("\n", entry
                    .depict
                    .stream()
                    .map(line -> " " + line).toList()
            );
            final String comment = config.getComment(path);
            // A key with no comment at all also counts as a mismatch.
            if (comment == null || !comment.equals(depict)) {
                correct();

                /*

                    TOML format notes:

                    There is a space at the beginning of the row comment,
                    and the space before each line needs to be added here.

                 */
                config.setComment(path, depict);
            }
        });

        read = () -> this.entries.values().forEach(ConfigEntry::maintain);
    }

    /**
     * 当配置项加载完成时将被调用(即
     * {@link SimpleConfig#load()} 发生时)
     * @param callback 回调函数
     */
    public void addListener(Consumer<SimpleConfig> callback) {
        listener.add(callback);
    }

    public void addListener(Collection<Consumer<SimpleConfig>> callback) {
        listener.addAll(callback);
    }

    /**
     * 删除所有匹配的回调函数
     * @param target 回调函数
     */
    public void removeListener(Consumer<SimpleConfig> target) {
        listener.remove(target);
    }

    /**
     * 删除指定位置的回调函数
     * @param index 回调函数位置
     */
    public void removeListener(int index) {
        listener.remove(index);
    }

    /**
     * 删除所有匹配的回调函数
     * @param target 回调函数
     */
    public void removeListener(Collection<Consumer<SimpleConfig>> target) {
        listener.removeAll(target);
    }

    /**
     * 清空所有回调
     */
    public void clearListener() {
        listener.clear();
    }

    /**
     * load, save and protect are synchronized on this instance, so a load and a save never
     * interleave.
     */
    @Override
    public synchronized void load() {
        protect(read);
        listener.forEach(listener -> listener.accept(this));
    }

    @Override
    public synchronized void save() {
        protect(() -> {
            entries.values().stream()
                    .filter(ConfigEntry::isDirty)
                    .forEach(entry -> {
                        // The raw value goes to night-config unchanged; dirty is cleared so later
                        // saves skip the entry.
                        config.set(entry.key, entry.value);
                        entry.dirty = false;
                    });
        });
    }

    private synchronized void protect(Runnable execute) {
        // The path is captured up front for the error log and the beautify pass after the try.
        final String filePath = file.getPath();
        // The last call closed the config, and a closed FileConfig can neither load nor save.
        config = CommentedFileConfig.builder(file).preserveInsertionOrder().build();

        try {
            // A malformed file throws ParsingException here and goes to the recovery branch; other
            // exceptions propagate after the finally block.
            config.load();

            final List<String> invalid = new ArrayList<>();
            final Set<String> keys = new HashSet<>();
            // 配置文件中的所有键(嵌套)
            collect(config, "", keys);
            // 剔除配置文件中存在, 但程序中不存在的键
            keys.stream()
                    .filter(key -> !entries.containsKey(key))
                    .forEach(invalid::add);

            // correct() is only called when at least one unknown key is actually removed.
            if (!invalid.isEmpty()) {
                correct();
                invalid.forEach(config::remove);
            }

            // Comments are fixed before the action runs, so the save in finally writes them.
            overrideComment.run();

            execute.run();
        } catch (ParsingException exception) {
            // Failed to process configuration file
            if (ConfigApi.backup(file.toPath(), LOGGER)) {
                // Clear the config and the file
                config.clear();
                // Recovery runs only when the backup succeeded; otherwise the config is saved as
                // it stands.
                FileUtil.createOrClear(file, LOGGER);

                overrideComment.run();

                // maintain runs on every entry against the cleared config before the regeneration
                // is logged.
                read.run();

                LOGGER.error("Configuration file {} format is incorrect, has been regenerated.", filePath);
            }
        } finally {
            // Always saves and closes, even after a parse failure, so the next call has to build a
            // new config.
            config.save();
            config.close();

            correct = false;
        }

        // Beautify works on the text the save just wrote, then replaces the file through an atomic
        // write.
        if (beautify) {
            try {
                final Path path = Paths.get(filePath);
                final List<String> content = Files.readAllLines(path);
                final List<String> lines = beautify(content);

                if (!FileUtil.atomicWrite(file, lines, LOGGER)) {
                    LOGGER.error("Failed to beautify the file: {}", file.getPath());
                }
            } catch (IOException exception) {
                // The exception is passed as the single format argument.
                LOGGER.error("Failed to beautify the file: {}", exception);
            }
        }
    }

    /**
     * 收集指定子配置项的所有子键(NamedConfig)
     * @param config 子配置项
     * @param result 返回
     */
    private void collect(Config config, String prefix, Set<String> result) {
        // Recurses into nested tables and builds the prefix as it goes; the top call passes "" so
        // top-level keys get no leading dot.
        config.entrySet().forEach(entry -> {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            final String path = prefix.isEmpty() ? key : prefix + "." + key;
            if (value instanceof Config cfg) {
                collect(cfg, path, result);
            } else {
                result.add(path);
            }
        });
    }

    /**
     * 将单行数组展开为多行, 并整理配置项之间的空行
     * @param lines 文本文件的所有行
     * @return 美化后的文本文件
     */
    private List<String> beautify(List<String> lines) {
        final List<String> list = new ArrayList<>();
        // One tab is added per element line, on top of the line's own leading tabs.
        String indent = "\t";

        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            final String trimmed = line.trim();
            // The contains checks are a cheap filter; a null from tryFormat means the line is not
            // a one-line array and it is copied unchanged. An expanded array is always followed by
            // a blank line.
            final String formatted;

            // 是否为单行数组
            if (trimmed.contains("=") && trimmed.contains("[") && trimmed.contains("]")
                    && ((formatted = tryFormat(line, indent)) != null)) {

                // 是: 更改为换行
                list.addAll(Arrays.asList(formatted.split("\n")));
                // 数组结束后添加一行空行
                list.add("");
            } else {
                list.add(line);

                // +-----------------+
                // | 以下是当前行的特征 |
                // +-----------------+

                final boolean comment = trimmed.startsWith("#");
                // Table headers such as "[server]"; a line like "ports = [1]" starts with a key
                // and so is not a header.
                final boolean layer = trimmed.startsWith("[") && trimmed.endsWith("]");
                final boolean empty = trimmed.isEmpty();
                // An entry is any non-blank, non-comment, non-header line containing "=".
                final boolean entry = !comment && !layer && !empty && trimmed.contains("=");

                // 当配置项之间相邻且不为空行时, 添加一行换行
                if (entry && i + 1 < lines.size()) {
                    // The raw next line decides: for "a = 1" directly followed by "b = 2", a blank
                    // line is inserted between them.
                    final String next = lines.get(i + 1).trim();
                    if (!next.isEmpty()) {
                       /*

                         #注释行
                         key=default,
                         ->
                         #注释行
                         key=default,
                         [空行]

                        */
                        list.add("");
                    }
                }
            }
        }

        // 检查多余的空行并删除
        final int[] array = IntStream.range(0, list.size())
                .filter(index -> index != 0)
                .filter(index -> list.get(index).isEmpty())

                // 不允许两个或多个空行

                .filter(index -> (list.get(index - 1).isEmpty()))

                .toArray();

        // 必须倒序, 否则删除不完整
        final List<Integer> illegal = Arrays.stream(array)
                .boxed()
                .sorted((left, right) -> Integer.compare(right, left))
                .toList();

        // 删除非法空行
        illegal.forEach(index -> list.remove((int) index));

        // By now every run of blank lines has been cut to one. Each blank line at index above zero
        // whose predecessor is blank was removed, highest index first, so earlier indices stayed
        // valid: [x, "", "", "", y] lost indices 3 and 2 and became [x, "", y].
        return list;
    }

    /**
     * 将单行数组展开为多行
     * @param line 字符串
     * @param indent 缩进单位
     * @return 格式化后的字符串, 无法格式化时为 null
     */
    @Nullable
    private String tryFormat(String line, String indent) {
        // 提取原始缩进
        String prefix = "";
        // Only leading tabs are captured; a line indented with spaces gets an empty prefix.
        final Matcher matcher = Pattern.compile("^(\\t+)").matcher(line);
        if (matcher.find()) {
            prefix = matcher.group(1);
        }

        // Splits on the first "=", so everything before it is the key.
        final int index = line.indexOf('=');
        if (index == -1) {
            return null;
        }

        final String keyPart = line.substring(0, index).trim();
        final String valuePart = line.substring(index + 1).trim();
        // The value must be exactly one bracketed array; for example "a = [1] # note" does not end
        // with "]" and is left alone.
        if (!valuePart.startsWith("[") || !valuePart.endsWith("]")) {
            return null;
        }

        // For "ports = [80, 443]" this is "80, 443"; "[]" or "[ ]" takes the empty-array branch
        // below.
        final String content = valuePart.substring(1, valuePart.length() - 1).trim();
        if (content.isEmpty()) {
            // 空数组处理
            return prefix + keyPart + " = [\n" +
                    prefix + "]";
        }

        // Commas inside double quotes do not split, so "a,b" stays one element.
        final String[] elements = parse(content);
        final StringBuilder builder = new StringBuilder();
        builder.append(prefix)
                .append(keyPart)
                .append(" = [\n");

        // The comma test uses the raw array position, so for "[1, 2,]" the trailing empty field is
        // skipped while 2 keeps its comma.
        for (int i = 0; i < elements.length; i++) {
            final String single = elements[i].trim();
            if (!single.isEmpty()) {
                // 为每个元素添加原始缩进和额外单元( 1个制表符)
                builder.append(prefix)
                        .append(indent)
                        .append(single);

                // 处理逗号逻辑(最后一个元素不加逗号)
                if (i < elements.length - 1) {
                    builder.append(",");
                }
                builder.append("\n");
            }
        }

        // 右方括号缩进与开头对齐
        builder.append(prefix).append("]");
        // Example with no prefix: "ports = [80, 443]" becomes "ports = [", "\t80,", "\t443", "]".
        return builder.toString();
    }

    /**
     * 手动匹配逗号分割, 忽略引号
     * @param string 数组内容
     * @return 分割后的字段
     */
    private String[] parse(String string) {
        final List<String> result = new ArrayList<>();
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // Counts the backslashes immediately before the current character; any other character
        // resets it.
        int backslash = 0;

        for (int i = 0; i < string.length(); i++) {
            final char character = string.charAt(i);
            if (character == '\\') {
                // 统计连续反斜杠数量
                backslash++;
                field.append(character);
            } else {
                if (character == '"') {
                    // 仅处理未转义的引号(偶数个反斜杠后可以转换)
                    if (backslash % 2 == 0) {
                        // An odd count means the quote is escaped: \" does not toggle, while \\"
                        // does.
                        quoted = !quoted;
                    }
                    field.append(character);
                } else if (character == ',' && !quoted) {
                    // 分割字段
                    result.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(character);
                }
                // 重置反斜杠计数器
                backslash = 0;
            }
        }
        // 添加最后一个字段
        result.add(field.toString());
        // The last field is always added, so empty input gives one empty field and a trailing
        // comma gives a trailing empty one.
        return result.toArray(new String[0]);
    }

    @Override
    public void set(String path, Object value) {
        // Writes to the instance from the last protect call; the file only changes on the next
        // save.
        config.set(path, value);
    }

    @Override
    public <T> Optional<T> getOptional(String path) {
        // Reads from the instance that protect last loaded.
        return config.getOptional(path);
    }

    @Override
    protected NoraLogger getLogger() {
        return LOGGER;
    }
}
