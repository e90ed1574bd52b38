/*
 * Adds NoraLevel to ServerLevel's interfaces through Mixin; since ServerLevel extends Level, it
 * also carries NoraWorld.
 */
package net.rendavan.library.mixin;

import net.minecraft.server.level.ServerLevel;
import net.rendavan.library.common.NoraLevel;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerLevel.class)
@Implements({
        // Mixin matches noralib$-prefixed methods to NoraLevel's methods.
        @Interface(iface = NoraLevel.class, prefix = "noralib$")
})
public abstract class ServerLevelMixin {}
