// Stand-in for Minecraft's LootTable: fixed drops; a roll applies the loaded global loot
// modifiers, as Forge does.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;

public class LootTable {

    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<ItemStack> drops;

    public LootTable(List<ItemStack> drops) {
        this.drops = drops;
    }

    /** getRandomItemsRaw: the table's own drops, without the modifiers. */
    public void m_79148_(LootContext context, Consumer<ItemStack> output) {
        drops.forEach(stack -> output.accept(new ItemStack(stack.getItem(), stack.getCount())));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        m_79148_(context, loot::add);
        for (IGlobalLootModifier modifier : LootModifierManager.getAllLootMods())
            loot = modifier.apply(loot, context);
        return loot;
    }
}
