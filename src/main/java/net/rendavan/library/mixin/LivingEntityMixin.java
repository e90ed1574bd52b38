/*
 * Adds NoraLiving to LivingEntity's interfaces through Mixin, so every LivingEntity, subclasses
 * included, can be cast to NoraLiving.
 */
package net.rendavan.library.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.rendavan.library.common.NoraLiving;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
@Implements({
        // The prefix keeps interface method names apart from LivingEntity's own.
        @Interface(iface = NoraLiving.class, prefix = "noralib$")
})
public abstract class LivingEntityMixin {}
