// Stand-in for Minecraft's LivingEntity: health, absorption, death time and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20;
    private float absorption;
    /** deathTime */
    public int f_20919_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Stores the value unclamped, unlike Minecraft, which keeps health between 0 and the maximum.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    /**
     * Stores negative amounts as given, unlike Minecraft, which raises them to 0.
     */
    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorption;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }
}
