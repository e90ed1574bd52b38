/*
 * Moves annotated fields of a player data object between the live object and NBT through
 * reflection. The static set decides which field types are accepted, and each concrete subclass
 * pairs one of those types with a read and a write against a CompoundTag under a string key.
 * Handlers are built once per data class from a prototype instance, whose current field values
 * become the defaults, and are then reused for every player's instance. SimpleData calls write and
 * read when saving and loading. It calls reset or copy when a player is cloned, choosing reset
 * only on a death clone and only for fields whose lifecycle flag is set.
 */
package net.rendavan.library.data;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public abstract class FieldHandler<T> {
    /**
     * Exact field types that have a handler subclass. Lookup is by class equality, so a field
     * declared as a subclass such as CompoundTag is not matched even though it is a Tag; only a
     * field typed exactly Tag is.
     */
    private static final Set<Class<?>> SUPPORTED;

    static {
        var preset = new HashSet<Class<?>>() {{
            add(byte.class);
            add(Byte.class);
            add(int.class);
            add(Integer.class);
            add(short.class);
            add(Short.class);
            add(long.class);
            add(Long.class);
            add(float.class);
            add(Float.class);
            add(double.class);
            add(Double.class);
            add(boolean.class);
            add(Boolean.class);
            add(String.class);
            add(UUID.class);
            add(Tag.class);
        }};
        
        // Copies the double-brace set into an unmodifiable set, so membership cannot change after
        // class initialization.
        SUPPORTED = Set.copyOf(preset);
    }
    
    /**
     * Used as a stream filter when a data class is scanned. Every class listed here also needs a
     * matching branch in SimpleData.Context.create, which throws for a type it has no branch for.
     */
    public static boolean isSupportedType(Class<?> clazz) {
        return SUPPORTED.contains(clazz);
    }
    
    public static boolean isSupportedType(Field field) {
        return isSupportedType(field.getType());
    }
    
    /**
     * Reflective handle to the field on the data class; create makes it accessible with
     * setAccessible before building the handler, which read, write, reset and copy all rely on.
     */
    final transient Field field;
    /**
     * Value the field held on the prototype instance when the handlers were built; reset writes it
     * back.
     */
    final T defaultValue;
    /**
     * NBT key: the Staff value, or the field name when that value is blank.
     */
    final String key;
    /**
     * True only when the field carries DeathReset with value true; it makes a death clone reset
     * the field instead of copying it.
     */
    final boolean lifecycle;
    
    FieldHandler(Field field, String key, boolean lifecycle, T defaultValue) {
        this.field = field;
        this.key = key;
        this.lifecycle = lifecycle;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Loads the field from the tag into the given instance. Implementations leave the field
     * untouched when the key is absent, so a save lacking the key keeps the value the factory gave
     * the instance.
     */
    abstract <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException;
    
    /**
     * Stores the field's current value from the instance into the tag under key.
     */
    abstract <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException;
    
    /**
     * Restores the captured default. Access failures are logged and the field keeps its current
     * value, so the clone carries on instead of aborting.
     */
    final <C extends ICapability<C>> void reset(C instance) {
        try {
            field.set(instance, defaultValue);
        } catch (IllegalAccessException e) {
            SimpleData.LOGGER.error("Failed to reset field {}: {}", field.getName(), e);
        }
    }
    
    /**
     * Transfers this one field's value from the old player's instance to the new one; both must be
     * instances of the class the field was declared in. Failures are logged, not thrown.
     */
    final <C extends ICapability<C>> void copy(C from, C to) {
        try {
            field.set(to, field.get(from));
        } catch (IllegalAccessException e) {
            SimpleData.LOGGER.error("Failed to copy {} field: {}", field.getName(), e);
        }
    }
    
    /**
     * The cast to T is unchecked. It holds only because create builds each subclass for fields
     * whose type matches that subclass's T.
     */
    @SuppressWarnings("unchecked")
    final <C extends ICapability<C>> T getValue(C instance) throws IllegalAccessException, ClassCastException {
        return (T) field.get(instance);
    }
    
    /**
     * Every subclass below has the same shape: read sets the field only when m_128441_ returns
     * true for the key, and write passes the value from getValue to the tag's setter.
     */
    static class ByteField extends FieldHandler<Byte> {
        ByteField(Field field, String key, boolean lifecycle, byte defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            // Guarding on m_128441_ means a missing key leaves the field at whatever the instance
            // already holds.
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128445_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            // getValue re-reads the field at write time, so the saved value is the one the
            // instance holds at that moment.
            nbt.m_128344_(key, getValue(instance));
        }
    }
    
    static class IntField extends FieldHandler<Integer> {
        IntField(Field field, String key, boolean lifecycle, int defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128451_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128405_(key, getValue(instance));
        }
    }
    
    static class ShortField extends FieldHandler<Short> {
        ShortField(Field field, String key, boolean lifecycle, short defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128448_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128376_(key, getValue(instance));
        }
    }
    
    static class LongField extends FieldHandler<Long> {
        LongField(Field field, String key, boolean lifecycle, long defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128454_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128356_(key, getValue(instance));
        }
    }
    
    static class FloatField extends FieldHandler<Float> {
        FloatField(Field field, String key, boolean lifecycle, float defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128457_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128350_(key, getValue(instance));
        }
    }
    
    static class DoubleField extends FieldHandler<Double> {
        DoubleField(Field field, String key, boolean lifecycle, double defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128459_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128347_(key, getValue(instance));
        }
    }
    
    static class BooleanField extends FieldHandler<Boolean> {
        BooleanField(Field field, String key, boolean lifecycle, boolean defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128471_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128379_(key, getValue(instance));
        }
    }
    
    static class StringField extends FieldHandler<String> {
        StringField(Field field, String key, boolean lifecycle, String defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128461_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128359_(key, getValue(instance));
        }
    }
    
    static class UUIDField extends FieldHandler<UUID> {
        UUIDField(Field field, String key, boolean lifecycle, UUID defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128342_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128362_(key, getValue(instance));
        }
    }
    
    /**
     * The field type must be exactly Tag, so any tag kind fits; read stores whatever m_128423_
     * returns for the key.
     */
    static class TagField extends FieldHandler<Tag> {
        TagField(Field field, String key, boolean lifecycle, Tag defaultValue) {
            super(field, key, lifecycle, defaultValue);
        }
        
        @Override
        <C extends ICapability<C>> void read(CompoundTag nbt, C instance) throws IllegalAccessException {
            if (nbt.m_128441_(key)) {
                field.set(instance, nbt.m_128423_(key));
            }
        }
        
        @Override
        <C extends ICapability<C>> void write(CompoundTag nbt, C instance) throws IllegalAccessException {
            nbt.m_128365_(key, getValue(instance));
        }
    }
}
