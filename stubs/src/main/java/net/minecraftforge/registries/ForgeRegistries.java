// Stand-in for Forge's ForgeRegistries: items, entity types and loot modifier serializers, with
// the vanilla entries that the stand-ins define.
package net.minecraftforge.registries;

import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {

    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = new ForgeRegistry<>();

    public static final class Keys {
        public static final ResourceKey<Registry<Item>> ITEMS = ResourceKey.createRegistryKey(new ResourceLocation("item"));
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = ResourceKey.createRegistryKey(new ResourceLocation("entity_type"));
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = ResourceKey.createRegistryKey(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }

    /** The registries by key, in the order the host fires their RegisterEvent. */
    public static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = Map.of(
            Keys.ITEMS, ITEMS, Keys.ENTITY_TYPES, ENTITY_TYPES, Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    static {
        // Only these items and entity types exist here, so any other vanilla id is unknown, while
        // Forge's registries hold every vanilla entry.
        Map.of("air", Items.AIR, "diamond", Items.DIAMOND, "emerald", Items.EMERALD, "apple", Items.APPLE,
                "rotten_flesh", Items.ROTTEN_FLESH, "carved_pumpkin", Items.CARVED_PUMPKIN, "iron_helmet", Items.IRON_HELMET,
                "iron_boots", Items.IRON_BOOTS, "shield", Items.SHIELD).forEach((id, item) -> ITEMS.register(new ResourceLocation(id), item));
        Map.of("lightning_bolt", EntityType.f_20465_, "zombie", EntityType.ZOMBIE, "villager", EntityType.VILLAGER,
                "enderman", EntityType.ENDERMAN, "player", Player.TYPE).forEach((id, type) -> ENTITY_TYPES.register(new ResourceLocation(id), type));
    }
}
