/*
 * Adds NoraWorld to Level's interfaces through Mixin, so any Level can be cast to NoraWorld.
 */
package net.rendavan.library.mixin;

import net.minecraft.world.level.Level;
import net.rendavan.library.common.NoraWorld;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(Level.class)
@Implements({
        // Mixin strips the noralib$ prefix when it maps mixin methods to interface methods.
        @Interface(iface = NoraWorld.class, prefix = "noralib$")
})
public abstract class LevelMixin {}
