/*
 * Describes loot additions through optional getters, each returning an item with a condition, an
 * item with a count and a condition, or a stack supplier with a condition. Defaults return null or
 * an empty list, which NoraLootModifier.register treats as nothing to add.
 */
package net.rendavan.library.common.loot;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public interface ILootModifier {

    /**
     * @return アイテム、追加の条件
     */
    default Pair<Item, Predicate<LootContext>> getItemModifier() {return null;}

    /**
     * @return (アイテム、追加の条件)の配列
     */
    default List<Pair<Item, Predicate<LootContext>>> getItemModifiers() {return List.of();}

    /**
     * @return アイテム、個数、追加の条件
     */
    default Triple<Item, Integer, Predicate<LootContext>> getCountItemModifier() {return null;}

    /**
     * List form of getCountItemModifier; each triple becomes its own registered entry with its own
     * UUID.
     */
    default List<Triple<Item, Integer, Predicate<LootContext>>> getCountItemModifiers() {return List.of();}

    /**
     * @return アイテムスタックと追加の条件
     */
    default Pair<Supplier<ItemStack>, Predicate<LootContext>> getItemStackModifier() {return null;}

}
