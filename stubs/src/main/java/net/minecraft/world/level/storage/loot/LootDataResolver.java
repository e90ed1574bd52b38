// Stand-in for Minecraft's LootDataResolver: loot tables by id.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootDataResolver {

    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public void put(ResourceLocation id, LootTable table) {
        tables.put(id, table);
    }

    /** getLootTable: the empty table for an unknown id. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.EMPTY);
    }
}
