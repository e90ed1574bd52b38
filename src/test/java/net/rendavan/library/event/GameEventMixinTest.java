/*
 * Checks that the villager's reputation lookup and the enderman's stare check post events on the
 * Forge bus, and that a listener can change or veto their result. Each test adds a listener to the
 * shared MinecraftForge.EVENT_BUS that records what it sees. It then calls the game method and
 * compares both the returned values and the recorded events.
 */
package net.rendavan.library.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class GameEventMixinTest {

    /**
     * Every player and entity shares this client-side level; JUnit makes a new test instance per
     * test method, so these fields are rebuilt each time.
     */
    private final Level level = new ClientLevel(new PrimaryLevelData(), Level.OVERWORLD);
    private final Player liked = new Player(level, "liked");
    private final Player other = new Player(level, "other");

    @Test
    void villagerReputationIsPostedAndAChangedAmountIsReturned() {
        final Villager villager = new Villager(level);
        villager.gossips.put(liked.getUUID(), 5);
        villager.gossips.put(other.getUUID(), 7);
        final List<Integer> seen = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((VillagerReputationEvent event) -> {
            seen.add(event.getAmount());
            assertEquals(villager, event.getVillager());
            if (event.getEntity() == liked)
                event.setAmount(event.getAmount() + 10);
        });

        // Worked: liked has gossip 5 and the listener adds 10, giving 15; other's 7 passes through
        // unchanged, and seen holds the amounts before any change, in call order.
        assertEquals(15, villager.getPlayerReputation(liked));
        assertEquals(7, villager.getPlayerReputation(other));
        assertEquals(List.of(5, 7), seen);
    }

    @Test
    void cancelledStareIsNotNoticedByTheEnderman() {
        final EnderMan enderman = new EnderMan(level);
        final Player masked = new Player(level, "masked");
        masked.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        final List<String> seen = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((PlayerStareEndermanEvent event) -> {
            seen.add(event.getEntity().name);
            assertEquals(enderman, event.getEnderman());
            event.setCanceled(event.getEntity() == liked);
        });

        assertFalse(enderman.isLookingAtMe(liked));
        assertTrue(enderman.isLookingAtMe(other));
        // The masked player wearing a carved pumpkin is missing from seen, so no event is posted
        // for it; liked's cancelled event makes its stare go unnoticed.
        assertFalse(enderman.isLookingAtMe(masked));
        assertEquals(List.of("liked", "other"), seen);
    }
}
