// Stand-in for Minecraft's LootContext: the table being rolled, the random source and the tables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {

    private final ResourceLocation tableId;
    private final RandomSource random;
    private final LootDataResolver resolver;

    public LootContext(ResourceLocation tableId, RandomSource random, LootDataResolver resolver) {
        this.tableId = tableId;
        this.random = random;
        this.resolver = resolver;
    }

    public ResourceLocation getQueriedLootTableId() {
        return tableId;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }

    /** getResolver */
    public LootDataResolver m_278643_() {
        return resolver;
    }
}
