// Stand-in for Minecraft's Villager: the reputation each player has with it.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends LivingEntity {

    public final Map<UUID, Integer> gossips = new HashMap<>();

    public Villager(Level level) {
        super(EntityType.VILLAGER, level);
    }

    /**
     * Reads one stored number per player, unlike Minecraft, which weighs several kinds of gossip.
     */
    public int getPlayerReputation(Player player) {
        return gossips.getOrDefault(player.getUUID(), 0);
    }
}
