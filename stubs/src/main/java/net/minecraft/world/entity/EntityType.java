// Stand-in for Minecraft's EntityType: makes entities of its type; its id is its key in
// ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {

    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>(LightningBolt::new);
    /**
     * Makes a plain LivingEntity, unlike Minecraft, whose zombie type makes a Zombie.
     */
    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>(LivingEntity::new);
    public static final EntityType<Villager> VILLAGER = new EntityType<>((type, level) -> new Villager(level));
    public static final EntityType<EnderMan> ENDERMAN = new EntityType<>((type, level) -> new EnderMan(level));

    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /** create */
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }
}
