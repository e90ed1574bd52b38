// Stand-in for Minecraft's EnderMan: it notices a player that looks at it without a carved
// pumpkin on the head.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class EnderMan extends LivingEntity {

    public EnderMan(Level level) {
        super(EntityType.ENDERMAN, level);
    }

    public boolean isLookingAtMe(Player player) {
        return player.m_6844_(EquipmentSlot.HEAD).getItem() != Items.CARVED_PUMPKIN;
    }
}
