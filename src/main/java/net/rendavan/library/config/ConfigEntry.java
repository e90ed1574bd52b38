package net.rendavan.library.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import net.rendavan.library.NoraLib;

/**
 * The config entry represents one of the entries in the configuration file, This class stores the
 * data of a configuration entry, including the key name, value, default value, corresponding
 * comment list, and value check predicate.
 * <p>
 * The identity of a entry is defined by the name of its key.
 *
 * @param <T> Type of the entry, should only be one of the basic types in the {@link ConfigApi}.
 * @see ConfigApi
 */
public class ConfigEntry<T> {
    /**
     * Key of the entry
     */
    final String key;
    /**
     * Value of the entry
     */
    volatile T value;
    /**
     * The default data of the entry
     */
    final T defaultValue;
    /**
     * A list of config entry comments used for entry explication
     */
    List<String> depict;
    /**
     * The {@link Predicate} constraint for entry data verify
     */
    final Predicate<T> validator;
    /**
     * The holder that stores this entry
     */
    ConfigHolder config;
    /**
     * Whether the data of the entry has been modified but not saved
     */
    boolean dirty;
    /**
     * The type of the config entry
     */
    final char type;

    /**
     * Create a {@link ConfigEntry} with key, default value, comment list, value check predicate and
     * the entry type.
     *
     * @param key          Key of the entry
     * @param defaultValue Default value of the entry, it also will be the initial value
     * @param depict       Comments (depict) of this entry
     * @param type         The type of this entry
     */
    ConfigEntry(String key, T defaultValue, List<String> depict, Predicate<T> validator, char type) {
        // The value starts as the default and dirty starts false, so a new entry has nothing to
        // save until set or setValue runs.
        this.key = key;
        this.value = defaultValue;
        this.defaultValue = defaultValue;
        this.depict = depict;
        this.validator = validator;
        this.dirty = false;
        this.type = type;
    }


    /**
     * Get the value of the target entry
     *
     * @return Value of the target entry
     */
    public T get() {
        // The field is volatile, so this unsynchronized read sees the latest value written by set,
        // setValue, maintain or reset on another thread.
        return value;
    }

    /**
     * Get the default value of the target entry
     *
     * @return The default value of the target entry
     */
    public T getDefault() {
        return defaultValue;
    }

    /**
     * Set the value of the entry, if the set value does not pass the tester, the value will not be
     * set.
     * <p>
     * It will be recorded that the data has been changed after set the value to the entry
     * successfully.
     *
     * @param value Value will be set
     */
    public synchronized void set(T value) {
        // A value rejected by the validator is dropped without notice: neither value nor dirty
        // changes and nothing is logged.
        if (validator.test(value)) {
            setValue(value);
        }
    }

    /**
     * Set the value of the entry directly, and record the modification of the data.
     * <p>
     *
     * @param value Value will be set
     */
    protected synchronized void setValue(T value) {
        // There is no validator check here. Sharing the lock with set keeps value and dirty
        // updated together.
        this.value = value;
        this.dirty = true;
    }

    /**
     * Check whether the data modification of this entry has been recorded, that is, whether the
     * data has not been written to the configuration.
     * <p>
     *
     * @return Whether the dirty is set
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * This entry is no legal data and will be reset to the default value, when reset is
     * triggered, the data will be simultaneously reset to the default value.
     * <p>
     * If reset is triggered, it means that the entry is incorrect, so it will also notify the
     * {@link ConfigHolder} to correct the file.
     */
    protected void reset() {
        // correct() runs first so the holder's one-time file warning is logged before the per-key
        // warning from fixLog.
        config.correct();
        fixLog(defaultValue);
        // The default is written into the holder so the next save repairs the file; dirty is left
        // as it was.
        config.set(key, defaultValue);
        value = defaultValue;
    }

    /**
     * Verify and maintain the configuration of this entry. The data obtained from the configuration
     * will be verified in the filter. If verification fails, reset will be triggered.
     */
    void maintain() {
        // A missing key and a value that fails the validator both end in reset. A loaded value is
        // assigned directly rather than through setValue, so loading never marks the entry dirty.
        Optional<T> optional = config.getOptional(key);
        if (optional.isPresent()) {
            T value = optional.get();
            if (validator.test(value)) {
                this.value = value;
                return;
            }
        }
        reset();
    }

    /**
     * Print an error message when encounter incorrect key
     *
     * @param value The data that has been modified
     */
    final void fixLog(Object value) {
        config.getLogger().warn("Incorrect key {}, has been set to {}", key, value);
    }

    /**
     * Compare the key of two different config entry
     *
     * @param object Object to be compared
     * @return Whether two keys are the same
     */
    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        // Exact class comparison means entries of different subclasses are never equal, even with
        // the same key; only the key is compared, never the value.
        if (object.getClass() != getClass()) {
            return false;
        }
        ConfigEntry<?> entry = (ConfigEntry<?>) object;
        return this.key.equals(entry.key);
    }

    @Override
    public final int hashCode() {
        // Hashes only the key, to agree with equals.
        return Objects.hash(key);
    }

    /**
     * Number-typed {@link ConfigEntry} for number type data verification and conversion.
     *
     * @param <T> Type of the entry, should only be one of the basic types in the {@link ConfigApi}.
     * @see ConfigApi
     */
    public abstract static class NumberEntry<T extends Number> extends ConfigEntry<T> {
        /**
         * The number converter of the target data
         */
        final Function<Number, T> converter;

        /**
         * Create a {@link NumberEntry} with key, default value, comment list, value check predicate
         * and the entry type. Additionally, convert helper is provided to change the pure number
         * to its target number type.
         *
         * @param key          Key of the entry
         * @param defaultValue Default value of the entry, it also will be the initial value
         * @param converter    Convert helper is provided to change the pure number to its target
         *                     number type.
         * @param validator    The {@link Predicate} constraint for entry data verify
         * @param depict       Comment (depict) of this entry
         * @param type         The type of this entry
         */
        NumberEntry(String key, T defaultValue, List<String> depict, Predicate<T> validator,
            Function<Number, T> converter, char type) {
            super(key, defaultValue, depict, validator, type);
            this.converter = converter;
        }

        /**
         * Verify and maintain the configuration of this entry. Compared with the parent class, the
         * parsed pure value will be converted to the target numeric type value.
         */
        @Override
        void maintain() {
            // The holder may return any Number subtype, and the converter brings it to T before
            // validation. For a LongEntry, a parsed 5 becomes 5L and 2.9 becomes 2, since
            // longValue truncates toward zero.
            Optional<? extends Number> optional = config.getOptional(key);
            if (optional.isPresent()) {
                Number num = optional.get();
                T value = converter.apply(num);
                if (validator.test(value)) {
                    this.value = value;
                    return;
                }
            }
            reset();
        }
    }

    /**
     * Long number type entry for {@link Long} type data.
     * <p>
     * The pure number will be converted to the {@link Long} type value.
     */
    public static class LongEntry extends NumberEntry<Long> {

        LongEntry(String key, Long defaultValue, List<String> depict,
            Predicate<Long> validator) {
            super(key, defaultValue, depict, validator, Number::longValue,
                ConfigApi.EntryType.LONG.character);
        }

    }

    /**
     * Float number type entry for {@link Float} type data.
     * <p>
     * The pure number will be converted to the {@link Float} type value.
     */
    public static class FloatEntry extends NumberEntry<Float> {

        FloatEntry(String key, Float defaultValue, List<String> depict,
            Predicate<Float> validator) {
            // floatValue may round a parsed double, so 0.1 read as a double becomes the nearest
            // float.
            super(key, defaultValue, depict, validator, Number::floatValue,
                ConfigApi.EntryType.FLOAT.character);
        }

    }

    /**
     * List type entry for list data.
     * <p>
     * While checking the value validity of the target data, {@link net.rendavan.library.config.ConfigEntry.ListEntry}
     * will also check the sub data, only the data that matches the currnet {@link Predicate} will
     * be kept in the list.
     *
     * @param <T> The type of the data contained in the target list, cannot be a generic type, that
     *            is, cannot be a list in a list
     */
    public static class ListEntry<T> extends ConfigEntry<List<T>> {
        /**
         * The {@link Predicate} for sub entry check.
         */
        private final Predicate<T> entryVerify;

        ListEntry(String key, List<T> defaultValue, List<String> depict,
            Predicate<List<T>> validator,
            Predicate<T> entryVerify, char type) {
            super(key, defaultValue, depict, validator, type);
            this.entryVerify = entryVerify;
        }

        /**
         * Verify and maintain the configuration of this entry. In addition to verifying the target
         * data, the sub-data is also verified, only the data that passes the verification will be
         * kept in the list.
         */
        @Override
        void maintain() {
            Optional<List<T>> optional = config.getOptional(key);
            if (optional.isPresent()) {
                // Copies the list so removeIf neither changes the holder's list nor fails when
                // that list is unmodifiable.
                List<T> value = new ArrayList<>(optional.get());
                // TOML reads whole numbers back as Integer and decimals as Double, so long and
                // float elements are brought back to their declared type.
                value.replaceAll(t -> !(t instanceof Number n) ? t : (T) (type == ConfigApi.EntryType.LONG.character ? (Object) n.longValue() : type == ConfigApi.EntryType.FLOAT.character ? (Object) n.floatValue() : n));
                // The whole-list validator sees the list before bad elements are removed; failing
                // it replaces the entire list with the default.
                if (!validator.test(value)) {
                    reset();
                    return;
                }
                // The entry is marked dirty only when at least one element was removed, so the
                // filtered list gets saved. With an element check that rejects empty strings,
                // ["a", "", "b"] is saved as ["a", "b"].
                if (value.removeIf(t -> !entryVerify.test(t))) {
                    setValue(value);
                }
                this.value = value;
            } else {
                reset();
            }

        }

    }

    /**
     * Enum type entry for enum data.
     * <p>
     * The value is stored as a string in the configuration and resolved to the corresponding
     * {@link Enum} constant through its <code>Class</code>.
     *
     * @param <T> The Enum Type
     */
    public static class EnumEntry<T extends Enum<T>> extends ConfigEntry<T> {

        /**
         * The corresponding <code>Class</code> of this {@link Enum}.
         */
        private final Class<T> clazz;

        EnumEntry(String key, T defaultValue, List<String> depict, Predicate<T> validator) {
            // Enum entries are written to the file as strings, hence the STRING type character.
            super(key, defaultValue, depict, validator, ConfigApi.EntryType.STRING.character);
            // The class is taken from the default value, so a null default throws
            // NullPointerException here.
            this.clazz = defaultValue.getDeclaringClass();
        }

        @Override
        void maintain() {
            // A missing key resets the entry, and so does any lookup or cast failure while
            // resolving the stored name, or a constant the validator rejects.
            try {
                Optional<String> optional = config.getOptional(key);
                if (optional.isPresent()) {
                    T value = NoraLib.getEnum(clazz, optional.get());
                    if (validator.test(value)) {
                        this.value = value;
                    } else {
                        reset();
                    }
                } else {
                    reset();
                }
            } catch (IllegalArgumentException | ClassCastException exception) {
                reset();
            }
        }

        @Override
        protected void reset() {
            config.correct();
            fixLog(defaultValue);
            // The default is stored in its String.valueOf form to match the string type the entry
            // is written with.
            config.set(key, String.valueOf(defaultValue));
            value = defaultValue;
        }

    }

}
