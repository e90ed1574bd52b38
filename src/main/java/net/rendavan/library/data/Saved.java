package net.rendavan.library.data;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;

/**
 * Represents a single saved data entry (field) in NoraData.
 *
 * <p>Each Saved instance can either persist across player respawns (lifecycle = false)
 * or reset on death (lifecycle = true). It handles its own copying, NBT storage, and reflection mapping.</p>
 *
 * @param <T> The type of the field (e.g., Integer, Boolean, etc.)
 */
public abstract class Saved<T> {

    /** Current value of this field */
    protected T value;

    /** Key used for NBT storage */
    protected final String key;

    /** Default value if not set or resetting */
    protected final T defaultValue;

    /** True = reset on death; false = persistent */
    protected final boolean lifecycle;

    /** Cached reflection Field pointing to the holder class field */
    transient Field cachedField;

    /**
     * Internal constructor used by NoraData.Builder.
     */
    Saved(String key, T defaultValue, boolean lifecycle) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.lifecycle = lifecycle;
        // A new entry starts at its default, so a field that is never set or read from NBT reports
        // the default.
        this.value = defaultValue;
    }

    /** Returns the current value */
    public T get() {
        return this.value;
    }

    /** Returns the default value */
    public T getDefault() {
        return this.defaultValue;
    }

    /** Sets a new value */
    public void set(T value) {
        this.value = value;
    }

    /** Resets the field to its default value */
    public void reset() {
        this.value = this.defaultValue;
    }

    /** Copies the value from another Saved instance */
    void copy(Saved<?> saved) {
        // Unchecked cast. Both entries come from the same holder field, so their value types
        // match.
        this.value = (T) saved.value;
    }

    /**
     * Binds the Saved field to a reflection Field from the holder class.
     * Cached for fast access during cloning.
     */
    void attachField(Field cachedField) {
        // Called only by the NoraData constructor on templates. Entries built per player in attach
        // keep cachedField null.
        this.cachedField = cachedField;
    }

    /** Reads this field from an NBT tag (if present) */
    protected abstract void read(CompoundTag tag);

    /** Writes this field to an NBT tag */
    protected abstract void write(CompoundTag tag);

    /** Copies this field’s metadata to a builder */
    protected abstract void copyToBuilder(NoraData.Builder builder);

}
