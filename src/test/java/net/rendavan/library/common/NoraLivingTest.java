/*
 * Tests NoraLiving on a zombie in a new server level: absorption read as the shield, the registry
 * id, armour and equipment order, persistent data accessors and tags, the death check and the id
 * of an unregistered type. It also checks NoraPlayer.noCheat and isCheat for each game mode.
 */
package net.rendavan.library.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NoraLivingTest {

    final ServerLevel level = new MinecraftServer(new PrimaryLevelData(), false).m_129783_();
    final LivingEntity zombie = EntityType.ZOMBIE.m_20615_(level);
    final NoraLiving living = (NoraLiving) zombie;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.loadMods();
    }

    @Test
    void livingEntityAnswersShieldIdEquipmentDataAndTags() {
        zombie.setAbsorptionAmount(3);
        assertEquals(3f, living.getShield());
        assertEquals("minecraft:zombie", living.getID());
        final ItemStack helmet = new ItemStack(Items.IRON_HELMET), boots = new ItemStack(Items.IRON_BOOTS), shield = new ItemStack(Items.SHIELD);
        zombie.setItemSlot(EquipmentSlot.HEAD, helmet);
        zombie.setItemSlot(EquipmentSlot.FEET, boots);
        zombie.setItemSlot(EquipmentSlot.OFFHAND, shield);
        final ItemStack none = ItemStack.f_41583_;
        // Unset slots compare equal to f_41583_; the single getters read head, chest, legs and
        // feet, while getArmors runs from feet up to head.
        assertEquals(List.of(helmet, none, none, boots), List.of(living.getHelmet(), living.getChestplate(), living.getLeggings(), living.getBoots()));
        final List<ItemStack> armour = new ArrayList<>(), all = new ArrayList<>();
        living.getArmors().forEachRemaining(armour::add);
        living.getEquipments().forEachRemaining(all::add);
        assertEquals(List.of(boots, none, none, helmet), armour);
        // getEquipments yields the two hand slots first, with the offhand shield second, followed
        // by the armour from feet to head, six stacks in all.
        assertEquals(List.of(none, shield, boots, none, none, helmet), all);

        // The put methods write into the tag from getPersistentData, so the raw tag reads back the
        // same values.
        living.putBool("b", true);
        living.putByte("y", (byte) 7);
        living.putInt("i", 42);
        living.putDouble("d", 1.5);
        living.putString("s", "x");
        final CompoundTag nbt = zombie.getPersistentData();
        assertTrue(nbt.m_128471_("b") && living.getBool("b"));
        assertEquals(List.of(7, 42, 1.5, "x"), List.of((int) living.getByte("y"), living.getInt("i"), living.getDouble("d"), living.getString("s")));
        assertEquals(List.of(7, 42, 1.5, "x"), List.of((int) nbt.m_128445_("y"), nbt.m_128451_("i"), nbt.m_128459_("d"), nbt.m_128461_("s")));

        // Tags go to the entity's own tag set from m_19880_, which holds only t after one add.
        living.addTag("t");
        assertTrue(living.containsTag("t") && zombie.m_19880_().contains("t") && living.tags().size() == 1);
        living.removeTag("t");
        assertFalse(living.containsTag("t") || zombie.m_19880_().contains("t"));
    }

    @Test
    void deathNeedsBothConditionsAndAnUnregisteredTypeIsAPig() {
        // isDeath is true only when health is 0 and f_20919_ is 1: health 0 alone, and health 5
        // with f_20919_ still 1, both give false.
        assertFalse(living.isDeath());
        zombie.setHealth(0);
        assertFalse(living.isDeath());
        zombie.f_20919_ = 1;
        assertTrue(living.isDeath());
        zombie.setHealth(5);
        assertFalse(living.isDeath());

        // A type missing from the registry still yields an id, minecraft:pig.
        final LivingEntity unregistered = new EntityType<>(LivingEntity::new).m_20615_(level);
        assertEquals("minecraft:pig", ((NoraLiving) unregistered).getID());
    }

    @Test
    void onlySurvivalAndAdventureAreNoCheat() {
        final ServerPlayer player = new ServerPlayer(level, "p");
        // Each entry sets the mode before checking, so the unordered iteration of Map.of does not
        // matter; noCheat is true only for survival and adventure, and isCheat is the opposite in
        // all four modes.
        final Map<GameType, Boolean> fair = Map.of(GameType.SURVIVAL, true, GameType.ADVENTURE, true, GameType.CREATIVE, false, GameType.SPECTATOR, false);
        fair.forEach((type, noCheat) -> {
            player.f_8941_.changeGameModeForPlayer(type);
            assertEquals(noCheat, NoraPlayer.noCheat(player), type.name());
            assertEquals(!noCheat, NoraPlayer.isCheat(player), type.name());
        });
    }
}
