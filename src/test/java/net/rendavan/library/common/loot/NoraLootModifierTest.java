/*
 * Tests the loot modifier registry in two ways: drops added from code through NoraLootModifier's
 * static methods, and modifiers decoded from JSON through LootModifierManager. load fills the
 * shared resolver TABLES once, before any test runs. roll builds a base table, rolls it under a
 * seeded context whose queried table id is the given name, and returns the stacks as sorted
 * strings. json decodes one modifier object and applies it to an empty list. Because registered
 * drops stay in place between tests, each test rolls table names that no other test uses.
 */
package net.rendavan.library.common.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.google.gson.JsonParser;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.fml.ModLoader;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Each test rolls its own tables, as the code-added entries are shared by the whole class.
class NoraLootModifierTest {

    /**
     * Resolver handed to every context; the JSON loot_table modifier looks up its table here, and
     * load puts in the only one, "chests/bonus", holding two apples.
     */
    static final LootDataResolver TABLES = new LootDataResolver();

    @BeforeAll
    static void load() throws Exception {
        // Mods are loaded first so that LootModifierManager holds the modifier that the first test
        // counts as exactly one.
        ModLoader.loadMods();
        TABLES.put(new ResourceLocation("chests/bonus"), new LootTable(List.of(new ItemStack(Items.APPLE, 2))));
    }

    static LootContext context(String table, long seed) {
        // A seeded RandomSource makes each roll repeatable: the same table and seed give the same
        // chance outcomes.
        return new LootContext(new ResourceLocation(table), RandomSource.create(seed), TABLES);
    }

    static List<String> roll(String table, long seed) {
        // The base table is one rotten flesh, so every expected list contains "1
        // minecraft:rotten_flesh" plus whatever the modifiers add.
        final var loot = new LootTable(List.of(new ItemStack(Items.ROTTEN_FLESH))).getRandomItems(context(table, seed));
        // Sorting makes expectations independent of drop order; for example, "1 minecraft:diamond"
        // sorts before "1 minecraft:rotten_flesh".
        return loot.stream().map(ItemStack::toString).sorted().toList();
    }

    static Predicate<LootContext> on(String table) {
        // Only the path is compared, so "entities/stray" matches the id in any namespace.
        return context -> context.getQueriedLootTableId().getPath().equals(table);
    }

    static ObjectArrayList<ItemStack> json(String json, long seed) {
        // The result starts empty, so it holds only what the decoded modifier adds; table id "x"
        // matches none of the predicates the tests register.
        return LootModifierManager.decode(JsonParser.parseString(json).getAsJsonObject()).apply(new ObjectArrayList<>(), context("x", seed));
    }

    @Test
    void shippedNoraModifierAppliesCodeAddedDropsAndJsonAppendsATable() {
        assertEquals(1, LootModifierManager.getAllLootMods().size());
        // With chance 1.0 the diamond is added on every zombie roll; the returned UUID is the only
        // handle for removing it.
        final UUID uuid = NoraLootModifier.addModifier(Items.DIAMOND, "minecraft:entities/zombie", 1.0);
        assertEquals(List.of("1 minecraft:diamond", "1 minecraft:rotten_flesh"), roll("entities/zombie", 0));

        // The loot_table field appends the rolls of chests/bonus from TABLES, which gives two
        // apples.
        assertEquals("[2 minecraft:apple]", json("{\"type\":\"noralib:loot_modifier\",\"conditions\":[],\"loot_table\":\"chests/bonus\"}", 0).toString());

        // Removal reports true the first time and false once the UUID is gone.
        assertTrue(NoraLootModifier.removeModifier(uuid));
        assertFalse(NoraLootModifier.removeModifier(uuid));
        assertEquals(List.of("1 minecraft:rotten_flesh"), roll("entities/zombie", 0));
    }

    @Test
    void tableFormsAddOnlyToTheirTableAtTheirChance() {
        NoraLootModifier.addModifier(() -> new ItemStack(Items.EMERALD, 3), "minecraft:entities/husk", 0.5);
        // The predicate form with a count and no chance gives two apples on every stray roll, as
        // the next line checks.
        NoraLootModifier.addModifier(Items.APPLE, 2, on("entities/stray"));
        assertEquals(List.of("1 minecraft:rotten_flesh", "2 minecraft:apple"), roll("entities/stray", 0));
        int drops = 0;
        for (long i = 0, seed = 0; i < 20; i++, seed += 0x9E3779B97F4A7C15L) {
            // The expectation replays the first draw of a RandomSource with the same seed against
            // 0.5, so it relies on the chance check being the first draw from the context's
            // random.
            final boolean expected = RandomSource.create(seed).m_188500_() < 0.5;
            drops += expected ? 1 : 0;
            assertEquals(expected, roll("entities/husk", seed).contains("3 minecraft:emerald"), "seed " + seed);
            // The skeleton table has no modifiers, so its roll stays at the base table whatever
            // the seed.
            assertEquals(List.of("1 minecraft:rotten_flesh"), roll("entities/skeleton", seed));
        }
        // Fails if the seeds all pass or all fail, since either case would not exercise the 0.5
        // chance.
        assertTrue(drops > 0 && drops < 20);
    }

    @Test
    void nullFromAFunctionDropsTheStackAndListenersChainAfterIt() {
        // The function returns null, so the apple stack is dropped entirely instead of added.
        NoraLootModifier.addModifier(Items.APPLE, 2, on("chests/null"), stack -> null);
        final UUID uuid = NoraLootModifier.addModifier(Items.EMERALD, on("chests/null"));
        NoraLootModifier.addListener(uuid, stack -> {stack.m_41764_(5); return stack;});
        // Listeners chain: this one receives what the first returned, so the emerald becomes a
        // diamond of 5 + 1 = 6 and no emerald remains.
        NoraLootModifier.addListener(uuid, stack -> new ItemStack(Items.DIAMOND, stack.getCount() + 1));
        assertEquals(List.of("1 minecraft:rotten_flesh", "6 minecraft:diamond"), roll("chests/null", 0));
    }

    @Test
    void unregisterRemovesWhatRegisterAdded() {
        final ILootModifier modifier = new ILootModifier() {
            @Override
            public Pair<Item, Predicate<LootContext>> getItemModifier() {
                return Pair.of(Items.APPLE, on("chests/reg"));
            }

            @Override
            public List<Triple<Item, Integer, Predicate<LootContext>>> getCountItemModifiers() {
                // The shield targets chests/other and is checked only after unregister, to show
                // that count entries for other tables are removed too.
                return List.of(Triple.of(Items.EMERALD, 2, on("chests/reg")), Triple.of(Items.SHIELD, 3, on("chests/other")));
            }

            @Override
            public Pair<Supplier<ItemStack>, Predicate<LootContext>> getItemStackModifier() {
                return Pair.of(() -> new ItemStack(Items.DIAMOND, 4), on("chests/reg"));
            }
        };
        NoraLootModifier.register(modifier);
        // All three forms are added to chests/reg: apple x1, emerald x2 and diamond x4.
        assertEquals(List.of("1 minecraft:apple", "1 minecraft:rotten_flesh", "2 minecraft:emerald", "4 minecraft:diamond"), roll("chests/reg", 0));
        // Unregistering the same instance removes each entry that register added.
        NoraLootModifier.unregister(modifier);
        assertEquals(List.of("1 minecraft:rotten_flesh"), roll("chests/reg", 0));
        assertEquals(List.of("1 minecraft:rotten_flesh"), roll("chests/other", 0));
    }

    @Test
    void itemModifierDefaultsToOneStackOfOneAndRollsItsRanges() {
        // With no counts or chances, one stack of one is added; "emerald" without a namespace
        // resolves to minecraft:emerald.
        assertEquals("[1 minecraft:emerald]", json("{\"type\":\"noralib:item_modifier\",\"conditions\":[],\"item\":\"emerald\"}", 0).toString());
        // The closing brace is left off so each use can append either "}" or a total_chance field.
        // Up to three stacks are made, each kept at chance 0.5, with counts from 2 to 4.
        final String ranged = "{\"type\":\"noralib:item_modifier\",\"conditions\":[],\"item\":\"apple\",\"min_count\":2,\"max_count\":4,\"stack\":3,\"single_chance\":0.5";
        final Set<Integer> sizes = new HashSet<>(), counts = new HashSet<>();
        for (long seed = 0; seed < 100; seed++) {
            final var loot = json(ranged + "}", seed);
            sizes.add(loot.size());
            loot.forEach(stack -> counts.add(stack.getCount()));
            // A total_chance of 0 adds nothing, whatever the seed.
            assertTrue(json(ranged + ",\"total_chance\":0}", seed).isEmpty());
        }
        // Across 100 seeds, every stack count from 0 to 3 appears, as expected from three stacks
        // each kept at 0.5.
        assertEquals(Set.of(0, 1, 2, 3), sizes);
        // The count range is inclusive at both ends: 2, 3 and 4 all occur.
        assertEquals(Set.of(2, 3, 4), counts);
    }
}
