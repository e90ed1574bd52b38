package net.rendavan.library.data;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.rendavan.library.NoraLib;
import net.rendavan.library.common.NoraLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Capability-based data container for player attachments.
 *
 * <h2>What It Is</h2>
 * <p>
 * {@code NoraData} is a lightweight, type-safe abstraction over Minecraft's Capability system.
 * It helps you attach typed data to players, with NBT persistence,
 * cloning on respawn, and easy access via {@link #of(Player)}.
 * </p>
 *
 * <h2>How It Works</h2>
 * <ol>
 *   <li><b>Define data entries</b> using the builder in {@link #from(String)} ➜ {@link Context#create(Function, CapabilityToken)}</li>
 *   <li>Use <code>def*</code> helpers like {@link Builder#defInt(String)} or {@link Builder#defBoolean(String)} to declare fields.</li>
 *   <li>Use {@link Builder#lifecycle()} to mark the <b>next</b> declared field as resetting to its default on death.</li>
 *   <li>Retrieve data via {@link #of(Player)} ➜ you'll get the <code>T</code> object created by your factory lambda.</li>
 *   <li>On player clone, fields are copied to the new player, except lifecycle fields, which reset to default after a death.</li>
 * </ol>
 *
 * <h2>Key Points / Gotchas</h2>
 * <ul>
 *   <li><b>You must call {@link #register(NoraData)}</b> once to attach the capability and hook events.</li>
 *   <li><b>Do not side-effect in the factory lambda</b>—it must return a new fresh <code>T</code> instance. Heavy/IO work is best moved elsewhere.</li>
 *   <li><b>Field names matter</b> for cloning: field {@code xxx} must map to a declared field in <code>T</code> with the same name (enforced at runtime).</li>
 *   <li><b>Lifecycle fields</b> are still saved to NBT, but <b>reset to default</b> when the player dies.</li>
 *   <li>Only applies to <b>real players</b> (not {@link FakePlayer}) when attaching/cloning.</li>
 * </ul>
 *
 * <blockquote>
 * <b>Common Pitfalls:</b>
 * <ul>
 *   <li>Forgetting to register ➜ capability never attaches.</li>
 *   <li>Misnaming a field vs declared key ➜ {@link NullPointerException} mismatch during construction.</li>
 * </ul>
 * </blockquote>
 *
 * <h2>Quick Start</h2>
 * <pre>{@code
 * // 1) Define the data schema
 * NoraData<TestData> CARROTS = NoraData.from("examplemod", "carrots")
 *     .create(TestData::new, new CapabilityToken<>() {});
 *
 * // 2) Register once (usually in a common setup)
 * NoraData.register(CARROTS);
 *
 * // 3) Access at runtime
 * TestData data = CARROTS.of(player);
 * data.x.set(10);
 * data.eaten.reset();
 *
 * // 4) Provide the hosting holder class
 * public static class TestData {
 *     public final Saved<Integer> x, y, z, eaten;
 *     public TestData(NoraData.Builder b) {
 *         this.x = b.defInt("x");
 *         this.y = b.defInt("y");
 *         this.z = b.defInt("z");
 *         this.eaten = b.lifecycle().defInt("eaten");
 *     }
 * }
 * }</pre>
 *
 * @param <T> The holder type that defines all saved fields (must have matching field names).
 * @see #from(String)
 * @see #register(NoraData)
 * @see #of(Player)
 * @see Saved
 */
public class NoraData<T> {

    private final static NoraLogger LOGGER = NoraLib.logger();

    private final Capability<T> capability;
    /**
     * Entries declared by the single probe call of the factory in Context.create; each one carries
     * the reflected Field that copyData uses.
     */
    private final Set<Saved<?>> templates;
    private final Function<Builder, T> factory;
    private final ResourceLocation id;

    /** Starts a context for creating NoraData using an id parsed from a {@code namespace:path} string */
    public static Context from(String identifier) {
        return from(new ResourceLocation(identifier));
    }

    /** Starts a context for creating NoraData using {@code $namespace:$path} */
    public static Context from(String namespace, String path) {
        return from(new ResourceLocation(namespace, path));
    }

    /** Starts a context for creating NoraData with a pre-built ResourceLocation */
    public static Context from(ResourceLocation id) {
        return new Context(id);
    }

    /**
     * Registers the NoraData handler to MinecraftForge event bus.
     * Attaches capability to players and handles data cloning on respawn.
     * @param holder NoraData instance to register
     */
    public static void register(NoraData<?> holder) {
        // Repeat calls with the same holder return here, so each listener is added to the event
        // bus only once.
        if (holder.registered) {
            return;
        }
        holder.registered = true;
        MinecraftForge.EVENT_BUS.addGenericListener(Entity.class, holder::attach);
        MinecraftForge.EVENT_BUS.addListener(holder::copyData);
    }

    /** Internal flag to prevent double registration */
    private boolean registered = false;

    /**
     * Private constructor. Initializes internal fields and binds Saved fields
     * to their corresponding declared fields in the holder class using reflection.
     * The bound fields are used when copying data between players.
     */
    private NoraData(Set<Saved<?>> templates, Function<Builder, T> factory, T object,  ResourceLocation id, CapabilityToken<T> token) {
        this.capability = CapabilityManager.get(token);
        this.templates = templates;
        this.factory = factory;
        this.id = id;

        // The probe object only supplies the holder class. getDeclaredField does not look at
        // superclasses, so inherited fields are never matched.
        Class<?> clazz = object.getClass();
        templates.forEach(saved -> {
            try {
                Field field = clazz.getDeclaredField(saved.key);
                // A field with the key's name but a non-Saved type is not bound.
                if (Saved.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    saved.attachField(field);
                } else {
                    LOGGER.warn("Field {} is not a Saved type, cache skipped", saved.key);
                }
            } catch (NoSuchFieldException e) {
                LOGGER.error("Failed to sync data: Field {} not found in class {}: ", saved.key, clazz.getName(), e);
            }
        });

        // A missing field and a non-Saved field both leave cachedField null, so construction fails
        // here with a NullPointerException naming the key.
        this.templates.forEach(template -> {
            if (template.cachedField == null) {
                throw new NullPointerException("Saved key " + template.key + " has no matched field in class " + clazz.getName());
            }
        });
    }

    /**
     * Retrieves the NoraData object for a given player.
     * @throws IllegalStateException if capability not attached
     */
    public T of(Player player) {
        // Throws for any player without the capability, such as a FakePlayer, or when register was
        // never called for this holder.
        return player.getCapability(this.capability)
                .orElseThrow(() -> new IllegalStateException("NoraData capability not attached for player " + player.m_7755_().getString() + ", ID: " + this.id.toString()));
    }

    /**
     * Forge event handler for cloning data from one player to another.
     * Fields are copied; lifecycle fields are reset on death.
     */
    private void copyData(PlayerEvent.Clone event) {
        Player old = event.getOriginal();
        Player now = event.getEntity();

        // FakePlayers are skipped here as well because attach never gives them the capability.
        if (now.m_9236_().f_46443_ || now instanceof FakePlayer) {
            return;
        }

        // The old player was removed before this event, so it is revived for its capability to be
        // read and removed again after; KILLED stands in when it had no removal reason.
        Entity.RemovalReason removal = old.m_146911_();
        old.revive();
        // If either player lacks the capability, nothing is copied and no error is raised.
        old.getCapability(this.capability).ifPresent(
                oldData -> now.getCapability(this.capability).ifPresent(
                        nowData -> templates.forEach(
                                saved -> {
                                    try {
                                        // The Field was resolved on the probe object's class. It
                                        // is applied to both holders, which come from the same
                                        // factory.
                                        Field field = saved.cachedField;
                                        if (field != null) {
                                            Saved<?> oldSaved = (Saved<?>) field.get(oldData);
                                            Saved<?> newSaved = (Saved<?>) field.get(nowData);

                                            // Lifecycle fields keep their value on clones that are
                                            // not deaths. Only a death resets them.
                                            if (saved.lifecycle && event.isWasDeath()) {
                                                newSaved.reset();
                                            } else {
                                                // Copies the value reference. The boxed values are
                                                // immutable, so later set calls on either player do
                                                // not affect the other.
                                                newSaved.copy(oldSaved);
                                            }
                                        }
                                    } catch (IllegalAccessException e) {
                                        LOGGER.error("Failed to sync data: Cannot access field {} for player {}", saved.key, old.m_7755_().getString(), e);
                                    }
                                })));
        old.m_142467_(removal == null ? Entity.RemovalReason.KILLED : removal);
    }

    /** Internal Forge event callback: attaches capability when player entity is created */
    private void attach(AttachCapabilitiesEvent<Entity> event) {
        // Only non-fake Player entities get the capability. Every other entity is left untouched.
        if (!(event.getObject() instanceof Player player) || player instanceof FakePlayer) {
            return;
        }

        // A fresh builder for each player, so no Saved instance is shared between players.
        Builder builder = new Builder();
        // The factory runs once per attached player, so any side effect in it repeats each time.
        T data = this.factory.apply(builder);

        // The provider serializes every entry in builder.savers: the factory's own declarations.
        Provider<T> container = new Provider<>(builder.savers, LazyOptional.of(() -> data), capability);

        // The id is this provider's key on the entity. Forge rejects a second provider under the
        // same key on one entity.
        event.addCapability(id, container);
    }

    // ==================== Context Class ====================

    /**
     * Context class for initializing the NoraData instance.
     */
    public static class Context {
        private final ResourceLocation id;

        private Context(ResourceLocation identifier) {
            this.id = identifier;
        }

        /**
         * Creates a NoraData object from a factory function.
         * The factory function **should be pure**: it should not read or write any Saved fields.
         *
         * @param function factory lambda that initializes your data class
         * @param token the holder's capability token, written {@code new CapabilityToken<>() {}} where the holder class is known
         */
        public <T> NoraData<T> create(Function<Builder, T> function, CapabilityToken<T> token) {
            // Probe run. The throwaway builder collects the templates, and the returned object is
            // used only to look up field names.
            Builder builder = new Builder();
            T object = function.apply(builder);

            // The same function is kept and called again for every player in attach.
            return new NoraData<>(builder.savers, function, object, this.id, token);
        }
    }

    /**
     * Implementation of ICapabilityProvider returning LazyOptional and managing NBT serialization.
     */
    public static class Provider<T> implements ICapabilityProvider, INBTSerializable<Tag> {

        private final Set<Saved<?>> savers;
        private final LazyOptional<T> lazy;
        private final Capability<T> capability;

        private Provider(Set<Saved<?>> savers, LazyOptional<T> lazy, Capability<T> capability) {
            this.savers = savers;
            this.lazy = lazy;
            this.capability = capability;
        }

        @NotNull
        @Override
        public <I> LazyOptional<I> getCapability(@NotNull Capability<I> c, @Nullable Direction d) {
            // Identity comparison. Only this holder's capability gets the data, and any other
            // request returns empty.
            return c == this.capability ? lazy.cast() : LazyOptional.empty();
        }

        @Override
        public Tag serializeNBT() {
            CompoundTag nbt = new CompoundTag();
            savers.forEach(s -> s.write(nbt));
            return nbt;
        }

        @Override
        public void deserializeNBT(Tag tag) {
            // A tag that is not a CompoundTag throws ClassCastException here.
            CompoundTag nbt = (CompoundTag) tag;
            // Keys absent from the tag keep their current value, normally the default.
            savers.forEach(s -> s.read(nbt));
        }
    }

    // ==================== Builder Class ====================

    /**
     * Used in the factory to define saved fields.
     */
    public static class Builder {

        /**
         * Saved does not override equals, so the set keeps every declared entry, even two with the
         * same key. Iteration order is unspecified.
         */
        private final Set<Saved<?>> savers = new HashSet<>();
        /**
         * Applies only to the next def call. Example: b.lifecycle().defInt("a"); b.defInt("b")
         * makes a reset on death while b persists.
         */
        private boolean lifecycle = false;

        private Builder() {}

        /**
         * Next declared field will reset to its default value on death.
         */
        public Builder lifecycle() {
            this.lifecycle = true;
            return this;
        }

        /**
         * Defines a boolean field
         * @param key Boolean field key
         * @param value Boolean field value
         */
        public Saved<Boolean> defBoolean(String key, boolean value) {
            Saved<Boolean> result = new SavedBoolean(key, value, lifecycle);
            // The flag must be read into the new entry before reset clears it. The same order
            // holds in every def method.
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a boolean field with default value {@code false}
         * @param key Boolean field key
         */
        public Saved<Boolean> defBoolean(String key) {
            return defBoolean(key, false);
        }

        /**
         * Defines a int field
         * @param key Int field key
         * @param value Int field value
         */
        public Saved<Integer> defInt(String key, int value) {
            Saved<Integer> result = new SavedInt(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a int field with default value {@code 0}
         * @param key Int field key
         */
        public Saved<Integer> defInt(String key) {
            return defInt(key, 0);
        }

        /**
         * Defines a long field
         * @param key Long field key
         * @param value Long field value
         */
        public Saved<Long> defLong(String key, long value) {
            Saved<Long> result = new SavedLong(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a long field with default value {@code 0L}
         * @param key Long field key
         */
        public Saved<Long> defLong(String key) {
            return defLong(key, 0L);
        }
        
        /**
         * Defines a short field
         * @param key Short field key
         * @param value Short field value
         */
        public Saved<Short> defShort(String key, short value) {
            Saved<Short> result = new SavedShort(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a short field with default value {@code (short) 0}
         * @param key Short field key
         */
        public Saved<Short> defShort(String key) {
            return defShort(key, (short) 0);
        }

        /**
         * Defines a byte field
         * @param key Byte field key
         * @param value Byte field value
         */
        public Saved<Byte> defByte(String key, byte value) {
            Saved<Byte> result = new SavedByte(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a byte field with default value {@code (byte) 0}
         * @param key Byte field key
         */
        public Saved<Byte> defByte(String key) {
            return defByte(key, (byte) 0);
        }

        /**
         * Defines a float field
         * @param key Float field key
         * @param value Float field value
         */
        public Saved<Float> defFloat(String key, float value) {
            Saved<Float> result = new SavedFloat(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a float field with default value {@code 0.0F}
         * @param key Float field key
         */
        public Saved<Float> defFloat(String key) {
            return defFloat(key, 0F);
        }

        /**
         * Defines a double field
         * @param key Double field key
         * @param value Double field value
         */
        public Saved<Double> defDouble(String key, double value) {
            Saved<Double> result = new SavedDouble(key, value, lifecycle);
            reset();
            savers.add(result);
            return result;
        }

        /**
         * Defines a double field with default value {@code 0.0}
         * @param key Double field key
         */
        public Saved<Double> defDouble(String key) {
            return defDouble(key, 0D);
        }

        private void reset() {
            this.setLifecycle(false);
        }

        /**
         * Sets the flag to an explicit true or false, so copyToBuilder replays a template's
         * lifecycle regardless of any flag left pending.
         */
        Builder setLifecycle(boolean value) {
            this.lifecycle = value;
            return this;
        }
    }
}
