/*
 * Runs when a villager's player-reputation lookup returns and lets Forge event listeners change
 * the score: the computed value goes into a VillagerReputationEvent, the event is posted, and its
 * amount is written back only if a listener changed it.
 */
package net.rendavan.library.mixin;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.rendavan.library.event.VillagerReputationEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerMixin {

    @Inject(method = "getPlayerReputation", at = @At("RETURN"), cancellable = true)
    private void noralib$reputation(Player player, CallbackInfoReturnable<Integer> ci) {
        Villager villager = (Villager) (Object) this;
        int computed = ci.getReturnValueI();

        var event = new VillagerReputationEvent(player, villager, computed);
        MinecraftForge.EVENT_BUS.post(event);
        // An unchanged amount leaves the original return value as it is, so a computed 5 still
        // returned as 5 never reaches setReturnValue.
        if (event.getAmount() == computed) {
            return;
        }
        ci.setReturnValue(event.getAmount());
    }
}
