/*
 * Adds items to loot drops through Forge global loot modifiers registered under the noralib
 * namespace. ItemModify and LootModify take all their settings from data fields. NoraModifier has
 * no fields and applies every entry of a shared in-code map keyed by UUID. The addModifier
 * overloads funnel into one method that stores a stack supplier, a condition and an optional
 * function in that map and returns the key. register and unregister group keys per ILootModifier,
 * and removeModifier and addListener act on single keys.
 */
package net.rendavan.library.common.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.rendavan.library.NoraLib;
import net.rendavan.library.util.ObjectTriple;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;

public class NoraLootModifier {

    /**
     * Entries are queued in the static block but reach the registry only once init attaches this
     * register to the event bus.
     */
    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIER = DeferredRegister.create(
            ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "noralib");

    /**
     * Records the UUIDs that register created for each modifier so unregister can remove them;
     * lookups use the modifier object's equals and hashCode.
     */
    private static final Map<ILootModifier, Set<UUID>> REGISTERED = new HashMap<>();

    static {
        // Each CODEC is a memoized supplier, so its codec is built once, on first use, and every
        // codec() call returns that same instance.
        MODIFIER.register("item_modifier", ItemModify.CODEC);
        MODIFIER.register("loot_modifier", LootModify.CODEC);
        MODIFIER.register("nora_modifier", NoraModifier.CODEC);
    }

    /**
     * ルートモディファイアのシリアライザを登録
     */
    public static void init() {
        // Only NoraLib may call init. The check uses the immediate caller's class, and any other
        // caller gets UnsupportedOperationException.
        if (NoraLib.STACK_WALKER.getCallerClass() != NoraLib.class) {
            throw new UnsupportedOperationException();
        }
        MODIFIER.register(NoraLib.eventBus);
    }

    /**
     * @param modifier 登録するModifier
     */
    public static void register(ILootModifier modifier) {
        // Absent modifiers yield null UUIDs. The HashSet accepts them and the filter below drops
        // them, so only real keys are recorded.
        final Set<UUID> result = new HashSet<>();
        result.add(addModifier(modifier.getItemModifier()));
        modifier.getItemModifiers().forEach(pair -> result.add(addModifier(pair)));
        result.add(addModifier(modifier.getCountItemModifier()));
        modifier.getCountItemModifiers().forEach(triple -> result.add(addModifier(triple)));
        final var stack = modifier.getItemStackModifier();
        // The stack form has no Pair overload, so it is unpacked here, and null is kept in the
        // same way as in the other helpers.
        result.add(stack == null ? null : addModifier(stack.getLeft(), stack.getRight()));
        REGISTERED.put(modifier, result.stream().filter(Objects::nonNull).collect(Collectors.toSet()));
    }

    /**
     * ルートテーブルの指定したモブかブロックのドロップに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param loot ドロップ元のルートテーブルのID{例: minecraft:entities/zombie, minecraft:blocks/diamond_ore}
     * @param chance 0-1の確率
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, String loot, double chance) {
        return addModifier(item, loot, chance, null);
    }

    /**
     * ルートテーブルの指定したモブかブロックのドロップに指定したアイテムを任意で追加
     * @param stack 追加するアイテムスタック
     * @param loot ドロップ元のルートテーブルのID{例: minecraft:entities/zombie, minecraft:blocks/diamond_ore}
     * @param chance 0-1の確率
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Supplier<ItemStack> stack, String loot, double chance) {
        return addModifier(stack, loot, chance, null);
    }

    /**
     * ルートテーブルの指定したモブかブロックのドロップに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param loot ドロップ元のルートテーブルのID{例: minecraft:entities/zombie, minecraft:blocks/diamond_ore}
     * @param chance 0-1の確率
     * @param function nullでなければアイテムスタックに適用
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, String loot, double chance, Function<ItemStack, ItemStack> function) {
        // The supplier builds a new ItemStack on every roll, so each drop is a separate stack that
        // the function may change without affecting other drops.
        return addModifier(() -> new ItemStack(item), loot, chance, function);
    }

    /**
     * ルートテーブルの指定したモブかブロックのドロップに指定したアイテムを任意で追加
     * @param stack 追加するアイテムスタック
     * @param loot ドロップ元のルートテーブルのID{例: minecraft:entities/zombie, minecraft:blocks/diamond_ore}
     * @param chance 0-1の確率
     * @param function nullでなければアイテムスタックに適用
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Supplier<ItemStack> stack, String loot, double chance, Function<ItemStack, ItemStack> function) {
        // The condition matches the queried table id by exact string, such as
        // "minecraft:entities/zombie", and only then draws from the context's random source. With
        // chance 0.25, it adds the stack only from that table and only on draws below 0.25.
        return addModifier(stack, context -> context.getQueriedLootTableId().toString().equals(loot) && context.m_230907_().m_188500_() < chance, function);
    }

    /**
     * @param pair アイテムと追加の条件
     * @return 登録した追加法のUUID pairがnullの場合はnull
     */
    public static UUID addModifier(Pair<Item, Predicate<LootContext>> pair) {
        // A null pair returns null instead of registering anything, which lets register skip
        // absent entries.
        return pair == null ? null : addModifier(pair.getLeft(), pair.getRight());
    }

    /**
     * 全てのルートテーブルに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param condition 追加する際の条件
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, Predicate<LootContext> condition) {
        // These Item overloads use a count of 1.
        return addModifier(item, 1, condition);
    }

    /**
     * 全てのルートテーブルに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param condition 追加する際の条件
     * @param function nullでなければアイテムスタックに適用
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, Predicate<LootContext> condition, Function<ItemStack, ItemStack> function) {
        return addModifier(item, 1, condition, function);
    }

    /**
     * @param triple アイテム、個数、追加の条件
     * @return 登録した追加法のUUID tripleがnullの場合はnull
     */
    public static UUID addModifier(Triple<Item, Integer, Predicate<LootContext>> triple) {
        return triple == null ? null : addModifier(triple.getLeft(), triple.getMiddle(), triple.getRight());
    }

    /**
     * 全てのルートテーブルに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param count 個数
     * @param condition 追加する際の条件
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, int count, Predicate<LootContext> condition) {
        return addModifier(item, count, condition, null);
    }

    /**
     * 全てのルートテーブルに指定したアイテムを任意で追加
     * @param item 追加するアイテム
     * @param count 個数
     * @param condition 追加する際の条件
     * @param function nullでなければアイテムスタックに適用
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Item item, int count, Predicate<LootContext> condition, Function<ItemStack, ItemStack> function) {
        // The count is captured, and a new stack of that size is built on each roll.
        return addModifier(() -> new ItemStack(item, count), condition, function);
    }

    /**
     * 全てのルートテーブルに指定したアイテムスタックを任意で追加
     * @param stack 追加するアイテムスタック
     * @param condition 追加する際の条件
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Supplier<ItemStack> stack, Predicate<LootContext> condition) {
        return addModifier(stack, condition, null);
    }

    /**
     * 全てのルートテーブルに指定したアイテムスタックを任意で追加
     * @param stack 追加するアイテムスタック
     * @param condition 追加する際の条件
     * @param function nullでなければアイテムスタックに適用
     * @return 登録した追加法のUUID
     */
    @SuppressWarnings("unused")
    public static UUID addModifier(Supplier<ItemStack> stack, Predicate<LootContext> condition, Function<ItemStack, ItemStack> function) {
        // Keys come from UUID.randomUUID, so every call creates a new entry, even for identical
        // arguments. The triple is mutable so that addListener can replace its function later.
        final UUID uuid = UUID.randomUUID();
        NoraModifier.MODIFIER.put(uuid, ObjectTriple.newMutable(stack, condition, function));
        return uuid;
    }

    public static void unregister(ILootModifier modifier) {
        // Unregistering an unknown or already unregistered modifier does nothing; otherwise each
        // of its keys is removed from the shared map.
        final Set<UUID> set = REGISTERED.remove(modifier);
        if (set == null) return;
        set.forEach(NoraLootModifier::removeModifier);
    }

    /**
     * @param uuid 登録されている、Modifierで使われているUUID
     * @return 存在しなかった場合など、失敗した場合はfalse
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean removeModifier(UUID uuid) {
        // A second removal of the same key returns false.
        return NoraModifier.MODIFIER.remove(uuid) != null;
    }

    /**
     * 登録済みのModifierに関数を設定し、既に関数があればその後に連結
     */
    @SuppressWarnings("unused")
    public static void addListener(UUID uuid, Function<ItemStack, ItemStack> function) {
        final var entry = NoraModifier.MODIFIER.get(uuid);
        if (entry == null) return;
        // An existing function is composed with andThen, so functions run in the order they were
        // added, with the earlier output becoming the later input. Unknown keys are ignored.
        if (entry.rightNull()) {
            entry.setRight(function);
        } else {
            entry.setRight(entry.getRight().andThen(function));
        }
    }

    private static class ItemModify extends LootModifier {

        /**
         * Optional fields fall back to 1, or 1.0 for the two chances, when absent from the data;
         * item has no default.
         */
        private static final Supplier<Codec<ItemModify>> CODEC = Suppliers.memoize(
                () -> RecordCodecBuilder.create(instance -> codecStart(instance)
                        .and(ForgeRegistries.ITEMS.getCodec().fieldOf("item")
                                .forGetter(modify -> modify.item))
                        .and(Codec.INT.fieldOf("min_count")
                                .orElse(1).forGetter(modify -> modify.min))
                        .and(Codec.INT.fieldOf("max_count")
                                .orElse(1).forGetter(modify -> modify.max))
                        .and(Codec.INT.fieldOf("stack")
                                .orElse(1).forGetter(modify -> modify.stack))
                        .and(Codec.DOUBLE.fieldOf("total_chance")
                                .orElse(1.0).forGetter(modify -> modify.total))
                        .and(Codec.DOUBLE.fieldOf("single_chance")
                                .orElse(1.0).forGetter(modify -> modify.each))
                        .apply(instance, ItemModify::new)));

        private final Item item;
        private final int min;
        private final int max;
        private final int stack;
        private final double total;
        private final double each;

        protected ItemModify(LootItemCondition[] conditionsIn, Item item, int min, int max, int stack, double total, double each) {
            super(conditionsIn);
            this.item = item;
            this.min = min;
            this.max = max;
            this.stack = stack;
            this.total = total;
            this.each = each;
        }

        @Override
        protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
            // One draw against total gates the whole modifier. After that, stack separate draws
            // against each decide how many stacks are added, each sized by Mth.m_216271_ from min
            // and max. With stack 3 and each 0.5, zero to three stacks are added, and a stack
            // value of 0 or less adds none.
            final RandomSource randomSource = context.m_230907_();
            if (randomSource.m_188500_() < total) {
                for (int i = stack; i > 0; i--) {
                    if (randomSource.m_188500_() < each) {
                        final ItemStack drop = new ItemStack(this.item);
                        drop.m_41764_(Mth.m_216271_(randomSource, this.min, this.max));
                        loot.add(drop);
                    }
                }
            }
            return loot;
        }

        @Override
        public Codec<? extends IGlobalLootModifier> codec() {
            return CODEC.get();
        }
    }

    private static class LootModify extends LootModifier {

        private static final Supplier<Codec<LootModify>> CODEC = Suppliers.memoize(
                () -> RecordCodecBuilder.create(instance -> codecStart(instance)
                        .and(ResourceLocation.f_135803_.fieldOf("loot_table")
                                .forGetter(modify -> modify.id))
                        .apply(instance, LootModify::new)));

        private final ResourceLocation id;

        protected LootModify(LootItemCondition[] conditionsIn, ResourceLocation id) {
            super(conditionsIn);
            this.id = id;
        }

        @Override
        protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
            // Resolves id through the context and passes the same context and loot::add to the
            // result's m_79148_, so whatever it emits is appended to this drop list.
            context.m_278643_().m_278676_(id).m_79148_(context, loot::add);
            return loot;
        }

        @Override
        public Codec<? extends IGlobalLootModifier> codec() {
            return CODEC.get();
        }
    }

    private static class NoraModifier extends LootModifier {

        /**
         * The codec has no fields beyond the base conditions; everything this modifier adds comes
         * from MODIFIER.
         */
        private static final Supplier<Codec<NoraModifier>> CODEC = Suppliers.memoize(
                () -> RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, NoraModifier::new)));

        /**
         * Shared by every NoraModifier instance and written by the static addModifier,
         * removeModifier and addListener. It is a plain HashMap, so its entries are visited in no
         * defined order.
         */
        private static final Map<UUID, ObjectTriple<Supplier<ItemStack>, Predicate<LootContext>, Function<ItemStack, ItemStack>>> MODIFIER = new HashMap<>();

        protected NoraModifier(LootItemCondition[] conditionsIn) {
            super(conditionsIn);
        }

        @Override
        protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
            // Runs after the base LootModifier conditions pass. Each entry whose condition accepts
            // the context contributes one freshly supplied stack, passed through its function if
            // present, and a null result adds nothing for that entry.
            MODIFIER.forEach((uuid, entry) -> {
                if (entry.getMiddle().test(context)) {
                    final Function<ItemStack, ItemStack> listener = entry.getRight();
                    ItemStack stack = entry.getLeft().get();
                    if (listener != null) {
                        stack = listener.apply(stack);
                    }
                    if (stack != null) {
                        loot.add(stack);
                    }
                }
            });
            return loot;
        }

        @Override
        public Codec<? extends IGlobalLootModifier> codec() {
            return CODEC.get();
        }
    }
}
