package net.rendavan.library.config;

import com.electronwill.nightconfig.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One parsed or to-be-written entry: its type, its place in the stack tree, its comments, and its
 * raw text value or list values.
 */
public class ConfigProperty {

    /**
     * Definition of certain entry, that is, its comments <p> If this entry definition is within a
     * stack, then the comments on each line of this entry must be indented by one tab
     */
    private final List<String> depict = new ArrayList<>();

    /**
     * Entry type of the target data
     */
    private final ConfigApi.EntryType type;

    /**
     * Full entry path, it include the entry name / key
     */
    private final List<String> fullPath;

    /**
     * Full entry key, it include the entry name / key
     */
    private final String fullKey;

    /**
     * Entry path without the entry name, it is the parent stack path of this entry
     */
    private final List<String> prefixPath;

    /**
     * Entry key without the entry name, it is the parent stack key(path) of this entry
     */
    private final String prefixKey;

    /**
     * A string stored any type of data, used to pre-save the single data payload
     */
    private String value = "null";

    /**
     * A list of strings used to pre-save the list data payload
     */
    private List<String> list = new ArrayList<>();

    /**
     * Whether this property is a list property
     */
    final boolean isList;

    /**
     * For the parser, path is the parent stack path and key is the entry name. The full key joins
     * them with '.', so path [a, b] and key c give "a.b.c".
     */
    ConfigProperty(char type, List<String> path, String key, boolean isList) {
        this(ConfigApi.EntryType.get(type), path, key, isList);
    }

    ConfigProperty(ConfigApi.EntryType type, List<String> path, String key, boolean isList) {
        this.type = type;
        List<String> full = new ArrayList<>(path);
        full.add(key);
        fullPath = Collections.unmodifiableList(full);
        fullKey = String.join(".", fullPath);
        prefixPath = Collections.unmodifiableList(path);
        prefixKey = String.join(".", path);
        this.isList = isList;
    }

    ConfigProperty(char type, String fullKey, boolean isList) {
        this(ConfigApi.EntryType.get(type), fullKey, isList);
    }

    /**
     * For a dotted full key, "a.b.c" gives the full path [a, b, c], the prefix path [a, b] and the
     * prefix key "a.b". A top-level key x gives an empty prefix path and the prefix key "".
     */
    ConfigProperty(ConfigApi.EntryType type, String fullKey, boolean isList) {
        this.type = type;
        fullPath = Collections.unmodifiableList(StringUtils.split(fullKey, '.'));
        this.fullKey = fullKey;
        List<String> prefix = new ArrayList<>(fullPath);
        prefix.remove(prefix.size() - 1);
        prefixPath = Collections.unmodifiableList(prefix);
        prefixKey = String.join(".", prefixPath);
        this.isList = isList;
    }

    public ConfigApi.EntryType getType() {
        return type;
    }

    public List<String> getFullPath() {
        return fullPath;
    }

    public String getFullKey() {
        return fullKey;
    }

    public List<String> getPrefixPath() {
        return prefixPath;
    }

    public String getPrefixKey() {
        return prefixKey;
    }

    public List<String> getComment() {
        // Callers get a read-only view; comments change only through addComment and clearComment.
        return Collections.unmodifiableList(depict);
    }

    public void addComment(String depict) {
        this.depict.add(depict);
    }

    public void addComment(List<String> depict) {
        this.depict.addAll(depict);
    }

    public void clearComment() {
        this.depict.clear();
    }

    public void addListValue(String single) {
        this.list.add(single);
    }

    public void clearListValue() {
        this.list.clear();
    }

    public void setList(List<String> list) {
        // Copies the list so later changes by the caller do not reach this property.
        this.list = new ArrayList<>(list);
    }

    public void setValue(String value) {
        this.value = value;
    }

    void setValue(int value) {
        setValue(Integer.toString(value));
    }

    void setValue(long value) {
        setValue(Long.toString(value));
    }

    void setValue(float value) {
        // Float.toString output parses back with Float.parseFloat to the same value.
        setValue(Float.toString(value));
    }

    void setValue(double value) {
        setValue(Double.toString(value));
    }

    /**
     * Get the value in its string form directly
     *
     * @return String form of the value
     */
    String getString() {
        return value;
    }

    /**
     * Get the data in its correspond type
     *
     * @param <T> The type of the result data
     * @return Data in its type corresponding
     */
    <T> T getValue() {
        // The literal text null means no value, so a string entry stored as exactly null reads
        // back as Java null.
        if (!isList && value.equals("null")) {
            return null;
        }
        if (isList) {
            return (T) getList();
        }
        try {
            // A malformed number surfaces as NumberFormatException from the parse, which this
            // catch does not handle.
            return (T) switch (type) {
                case BOOLEAN -> getBoolean();
                case INTEGER -> getInt();
                case LONG -> getLong();
                case FLOAT -> getFloat();
                case DOUBLE -> getDouble();
                case STRING -> getString();
            };
        } catch (ClassCastException exception) {
            throw ConfigParseException.logAndNew("Required type does not match the target type: {}"
                , exception);
        }
    }

    /**
     * Get the data list in its correspond type
     *
     * @param <T> The type of the result data
     * @return Data list in its type corresponding
     */
    <T> List<T> getList() {
        try {
            return (List<T>) switch (type) {
                case BOOLEAN -> getBooleanList();
                case INTEGER -> getIntList();
                case LONG -> getLongList();
                case FLOAT -> getFloatList();
                case DOUBLE -> getDoubleList();
                case STRING -> getStringList();
            };
        } catch (ClassCastException exception) {
            throw ConfigParseException.logAndNew("Required type does not match the target type: {}"
                , exception);
        }
    }

    boolean isBoolean() {
        return isBoolean(value);
    }

    boolean isInt() {
        return isInt(value);
    }

    boolean isLong() {
        return isLong(value);
    }

    boolean isFloat() {
        return isFloat(value);
    }

    boolean isDouble() {
        return isDouble(value);
    }

    boolean isBoolean(String value) {
        return value.equals("true") || value.equals("false");
    }

    boolean isInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    boolean isLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    boolean isFloat(String value) {
        try {
            // Float.parseFloat also accepts forms such as "NaN", "Infinity" and a trailing f or d,
            // so these count as floats.
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    boolean isDouble(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    boolean getBoolean() {
        // Only exact lowercase "true" or "false" pass; Boolean.parseBoolean alone would turn any
        // other text into false.
        if (isBoolean()) {
            return Boolean.parseBoolean(value);
        }
        throw new ConfigParseException();
    }

    int getInt() {
        return Integer.parseInt(value);
    }

    long getLong() {
        return Long.parseLong(value);
    }

    float getFloat() {
        return Float.parseFloat(value);
    }

    double getDouble() {
        return Double.parseDouble(value);
    }

    List<String> getStringList() {
        // The string list is a fresh mutable copy, unlike the parsed lists below.
        return new ArrayList<>(list);
    }

    List<Boolean> getBooleanList() {
        // Elements that fail to parse are dropped without notice, so an integer list of "1", "x",
        // "3" gives [1, 3]. These lists are unmodifiable.
        return list.stream().filter(this::isBoolean).map(Boolean::parseBoolean).toList();
    }

    List<Integer> getIntList() {
        return list.stream().filter(this::isInt).map(Integer::parseInt).toList();
    }

    List<Long> getLongList() {
        return list.stream().filter(this::isLong).map(Long::parseLong).toList();
    }

    List<Float> getFloatList() {
        return list.stream().filter(this::isFloat).map(Float::parseFloat).toList();
    }

    List<Double> getDoubleList() {
        return list.stream().filter(this::isDouble).map(Double::parseDouble).toList();
    }

    @Override
    public String toString() {
        return "depict=" + depict +
            "\ntype=" + type.identifier +
            "\nfullPath=" + fullPath +
            "\nvalue=" + value +
            "\nlist=" + list + "\n";
    }
}
