// Stand-in for Minecraft's Explosion: what an explode call was given.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public record Explosion(Entity source, DamageSource damage, double x, double y, double z, float power, boolean fire,
        Level.ExplosionInteraction interaction) {}
