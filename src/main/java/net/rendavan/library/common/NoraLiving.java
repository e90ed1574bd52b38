package net.rendavan.library.common;

import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A {@link LivingEntity} interface that allows easy access to <b>common</b> method(s)
 * of entities.
 */
@SuppressWarnings("unused")
public interface NoraLiving {
    default LivingEntity toLiving() {
        // Implementers must be LivingEntity instances; otherwise every default method here fails
        // with ClassCastException.
        return (LivingEntity) this;
    }

    /**
     * Gets the Shield.
     * <p></p>
     * {@link LivingEntity#m_6103_()} <br>
     * <code>public <b>float</b> <b>getShield</b>()</code><br>
     *
     * @return {@link LivingEntity#m_6103_()}
     */
    default float getShield() {
        return this.toLiving().m_6103_();
    }

    /**
     * Whether the entity is no longer alive and its death time has started.
     * <p></p>
     * {@link LivingEntity} <br>
     * <code>if(!entity.m_6084_() && entity.f_20919_ > 0)</code><br>
     *
     * @return boolean
     */
    default boolean isDeath() {
        // This is true only while both conditions hold: an entity with f_20919_ at 0 does not
        // count, even when m_6084_ is false.
        return !this.toLiving().m_6084_() && this.toLiving().f_20919_ > 0;
    }

    /**
     * Gets the registry id of the entity type, or {@code minecraft:pig} if it is not registered.
     *
     * @return id {@link ResourceLocation} as String
     */
    @SuppressWarnings("deprecation")
    default String getID() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this.toLiving().m_6095_());
        // An unregistered type returns minecraft:pig instead of null, so callers cannot tell it
        // apart from a real pig by this value alone.
        if (id == null) return "minecraft:pig";
        return id.toString();
    }

    default ItemStack getHelmet() {
        return this.toLiving().m_6844_(EquipmentSlot.HEAD);
    }

    default ItemStack getChestplate() {
        return this.toLiving().m_6844_(EquipmentSlot.CHEST);
    }

    default ItemStack getLeggings() {
        return this.toLiving().m_6844_(EquipmentSlot.LEGS);
    }

    default ItemStack getBoots() {
        return this.toLiving().m_6844_(EquipmentSlot.FEET);
    }

    /**
     * You can directly get equipped armour from
     * entity through the method, need do not
     * worry about the slot.
     * <p></p>
     * {@link LivingEntity#m_6168_()} <br>
     * <code>public <b>abstract Iterable<ItemStack></b> <b>getArmorSlots</b>()</code><br>
     *
     * @return ItemStack Iterator
     */
    default Iterator<ItemStack> getArmors() {
        // Every call returns a new iterator from m_6168_, so an iterator that has been used up is
        // not reused.
        return this.toLiving().m_6168_().iterator();
    }

    /**
     * You can directly get any equipment
     * (shield, armor, weapon) through the method,
     * need do not worry about the slot.
     * <p></p>
     * {@link EquipmentSlot} <br>
     * {@link EquipmentSlot#values()} <br>
     * {@link Stream#map(Function)} <br>
     * {@link LivingEntity#m_6844_(EquipmentSlot)} <br>
     *
     * @return ItemStack Iterator
     */
    default Iterator<ItemStack> getEquipments() {
        // This covers every EquipmentSlot value in declaration order. The stream is lazy, so each
        // slot is read when the iterator reaches it, not when this method returns.
        return Stream.of(EquipmentSlot.values()).map(item -> this.toLiving().m_6844_(item)).iterator();
    }

    default CompoundTag getNbt() {
        // Every get and put below uses this one tag, so their keys share space with anything else
        // that stores data there.
        return this.toLiving().getPersistentData();
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128471_(String)} <br>
     * <code>public <b>boolean</b> <b>getBoolean</b>(String string)</code><br></p>
     *
     * @param key key
     * @return boolean
     * @see #getNbt()
     */
    default boolean getBool(String key) {
        return this.getNbt().m_128471_(key);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128379_(String, boolean)} <br>
     * <code>public <b>void</b> <b>putBoolean</b>(String key, boolean bool)</code><br></p>
     *
     * @param key   key
     * @param value value
     * @see #getNbt()
     */
    default void putBool(String key, boolean value) {
        this.getNbt().m_128379_(key, value);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128445_(String)}<br>
     * <code>public <b>byte</b> getByte(String key{@link  String})</code><br></p>
     *
     * @param key key
     * @return byte
     * @see #getNbt()
     */
    default byte getByte(String key) {
        return this.getNbt().m_128445_(key);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128344_(String, byte)} <br>
     * <code>public void putByte(String key{@link  String}, byte value{@link byte})</code><br></p>
     *
     * @param key   key
     * @param value value
     * @see #getNbt()
     */
    default void putByte(String key, byte value) {
        this.getNbt().m_128344_(key, value);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128451_(String)} <br>
     * <code>public int getInt(String key{@link  String})</code><br></p>
     *
     * @param key key;
     * @return int
     * @see #getNbt()
     */
    default int getInt(String key) {
        return this.getNbt().m_128451_(key);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128405_(String, int)} <br>
     * <code>public void putInt(String key{@link  String}, int value{@link  int})</code><br></p>
     *
     * @param key   key;
     * @param value value
     * @see #getNbt()
     */
    default void putInt(String key, int value) {
        this.getNbt().m_128405_(key, value);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128459_(String)} <br>
     * <code>public double getDouble(String key{@link  String})</code><br></p>
     *
     * @param key key;
     * @return double
     * @see #getNbt()
     */
    default double getDouble(String key) {
        return this.getNbt().m_128459_(key);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128347_(String, double)} <br>
     * <code>public void putDouble(String key{@link  String}, double value{@link  double})</code><br></p>
     *
     * @param key   key;
     * @param value value
     * @see #getNbt()
     */
    default void putDouble(String key, double value) {
        this.getNbt().m_128347_(key, value);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128461_(String)} <br>
     * <code>public String getString(String key{@link  String})</code><br></p>
     *
     * @param key key;
     * @return String
     * @see #getNbt()
     */
    default String getString(String key) {
        return this.getNbt().m_128461_(key);
    }

    /**
     * A tiny touch to give a better visual feeling.
     * <p></p>
     * {@link CompoundTag#m_128359_(String, String)} <br>
     * <code>public void putString(String key{@link  String}, String value)</code><br></p>
     *
     * @param key   key;
     * @param value value
     * @see #getNbt()
     */
    default void putString(String key, String value) {
        this.getNbt().m_128359_(key, value);
    }

    default Set<String> tags() {
        // addTag and removeTag work directly on the set this returns, with no null, limit or
        // duplicate check of their own.
        return this.toLiving().m_19880_();
    }

    default boolean containsTag(String tag) {
        return tags().contains(tag);
    }

    default void addTag(String tag) {
        tags().add(tag);
    }

    default void removeTag(String tag) {
        tags().remove(tag);
    }
}
