package net.rendavan.library.mixin;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.rendavan.library.event.PlayerStareEndermanEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderMan.class)
public abstract class EnderManMixin {

    @Inject(method = "isLookingAtMe", at = @At("RETURN"), cancellable = true)
    private void noralib$stare(Player player, CallbackInfoReturnable<Boolean> ci) {
        // The event is posted only when the enderman found the player staring at it.
        if (!ci.getReturnValueZ()) {
            return;
        }
        var event = new PlayerStareEndermanEvent(player, (EnderMan) (Object) this);
        // A cancelled event means the enderman does not notice the player.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            ci.setReturnValue(false);
        }
    }
}
