/*
 * Builds per-player data capabilities from plain objects whose fields are annotated with Staff,
 * and wires them into Forge events. A caller gets a Context from an id and passes a factory to
 * create. That scans one prototype instance and builds a field handler for each supported
 * annotated field. The caller then calls register to hook attachment and cloning. On attachment
 * each non-fake player gets a fresh factory instance, wrapped in a Provider that saves and loads
 * it through the handlers. On clone the handlers copy or reset each field from the old player to
 * the new one, and then the ICapability hooks run.
 */
package net.rendavan.library.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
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

public class SimpleData<T extends ICapability<T>> {
    /**
     * Shared with FieldHandler, which logs reset and copy failures through it.
     */
    static final NoraLogger LOGGER = NoraLib.logger();

    /**
     * The single-string form uses the ResourceLocation string constructor; every overload ends in
     * from(ResourceLocation).
     */
    public static Context from(String name) {
        return from(new ResourceLocation(name));
    }
    
    @SuppressWarnings("unused")
    public static Context from(String namespace, String name) {
        return from(new ResourceLocation(namespace, name));
    }
    
    public static Context from(ResourceLocation id) {
        return new Context(id);
    }
    
    /**
     * Must be called for attachment or cloning to happen at all, since create adds no listeners.
     * Repeated calls return early because of the registered flag, so the same holder does not get
     * its listeners twice.
     */
    public static void register(SimpleData<?> holder) {
        if (holder.registered) return;

        holder.registered = true;
        // attach is added as a generic listener for Entity so it receives AttachCapabilitiesEvent
        // of Entity; copyData listens for player clone events.
        MinecraftForge.EVENT_BUS.addGenericListener(Entity.class, holder::attach);
        MinecraftForge.EVENT_BUS.addListener(holder::copyData);
    }
    
    public static class Context {
        private final ResourceLocation id;

        private Context(ResourceLocation id) {
            this.id = id;
        }
        
        /**
         * The supplier is called once here for a prototype and again in attach for each player, so
         * it has to return a new instance each time. The prototype's field values become the reset
         * defaults, and its capability() becomes the lookup key.
         */
        public <T extends ICapability<T>> SimpleData<T> create(Supplier<T> function) {
            var object = function.get();
            var handlers = new HashSet<FieldHandler<?>>();
            
            // Only fields declared directly on the object's class are scanned, not inherited ones.
            // A field needs both a supported type and Staff to get a handler; any other field is
            // ignored.
            Arrays.stream(object.getClass().getDeclaredFields())
                  .filter(FieldHandler::isSupportedType)
                  .filter(field -> field.isAnnotationPresent(Staff.class))
                  .forEach(field -> {
                      var annoValue = field.getAnnotation(Staff.class).value();
                      // For example, @Staff("") private int mana = 5 yields key "mana" and an
                      // IntField with default 5, while @Staff("mp") on the same field yields key
                      // "mp".
                      var key = annoValue.isBlank() ? field.getName() : annoValue;
                      // A missing DeathReset and DeathReset(false) both give false, so that field
                      // is copied on every clone.
                      var lifecycle = field.isAnnotationPresent(DeathReset.class) &&
                              field.getAnnotation(DeathReset.class).value();
        
                      final Object defaultValue;
                      try {
                          field.setAccessible(true);
                          // Reads the prototype's initialized value; the setAccessible call also
                          // lets the handlers reach private fields later.
                          defaultValue = field.get(object);
                      } catch (IllegalAccessException e) {
                          LOGGER.error("Could not read default value for field: {}", field.getName());
                          throw new RuntimeException("Failed to sync data: " + e);
                      }
        
                      FieldHandler<?> result;
        
                      var clazz = field.getType();
        
                      // Primitive and wrapper types share one handler; the cast unboxes the Object
                      // default to the primitive that the handler constructor takes.
                      if (clazz == Byte.TYPE || clazz == Byte.class) {
                          result = new FieldHandler.ByteField(field, key, lifecycle, (byte) defaultValue);
                      } else if (clazz == Integer.TYPE || clazz == Integer.class) {
                          result = new FieldHandler.IntField(field, key, lifecycle, (int) defaultValue);
                      } else if (clazz == Short.TYPE || clazz == Short.class) {
                          result = new FieldHandler.ShortField(field, key, lifecycle, (short) defaultValue);
                      }  else if (clazz == Long.TYPE || clazz == Long.class) {
                          result = new FieldHandler.LongField(field, key, lifecycle, (long) defaultValue);
                      }  else if (clazz == Float.TYPE || clazz == Float.class) {
                          result = new FieldHandler.FloatField(field, key, lifecycle, (float) defaultValue);
                      }  else if (clazz == Double.TYPE || clazz == Double.class) {
                          result = new FieldHandler.DoubleField(field, key, lifecycle, (double) defaultValue);
                      }  else if (clazz == Boolean.TYPE || clazz == Boolean.class) {
                          result = new FieldHandler.BooleanField(field, key, lifecycle, (boolean) defaultValue);
                      } else if (clazz == String.class) {
                          result = new FieldHandler.StringField(field, key, lifecycle, (String) defaultValue);
                      } else if (clazz == UUID.class) {
                          result = new FieldHandler.UUIDField(field, key, lifecycle, (UUID) defaultValue);
                      } else if (clazz == Tag.class) {
                          result = new FieldHandler.TagField(field, key, lifecycle, (Tag) defaultValue);
                      } else {
                          // Reached only for a type that is in SUPPORTED but has no branch above.
                          throw new RuntimeException("Failed to read default value for field " + field.getName() +
                                  " in class " + clazz.getName());
                      }
        
                      handlers.add(result);
                  });
            
            // handlers is a fresh set for each create call; the constructor keeps an unmodifiable
            // copy of it.
            return new SimpleData<>(handlers, function, object, id);
        }
    }
    
    /**
     * One Provider exists per player entity. It exposes the data object only for this capability
     * and persists it through the shared handler set.
     */
    public static class Provider<T extends ICapability<T>> implements ICapabilityProvider, INBTSerializable<Tag> {
        private final T data;
        private final Set<FieldHandler<?>> handlers;
        private final LazyOptional<T> lazy;
        private final Capability<T> capability;
        
        private Provider(T data, Set<FieldHandler<?>> handlers, Capability<T> capability) {
            this.data = data;
            this.handlers = handlers;
            // Every lookup returns the same data instance, so changes made through of(player) are
            // what serializeNBT later writes.
            this.lazy = LazyOptional.of(() -> data);
            this.capability = capability;
        }
        
        @Override@NotNull
        public <I> LazyOptional<I> getCapability(@NotNull Capability<I> cap, @Nullable Direction side) {
            // Capability instances are compared by identity; any other capability yields an empty
            // optional.
            return cap == capability ? lazy.cast() : LazyOptional.empty();
        }
        
        @Override
        public Tag serializeNBT() {
            var nbt = new CompoundTag();
            // Each handler's failure is caught on its own, so one bad field is logged and the
            // remaining fields are still written.
            handlers.forEach(handler -> {
                try {
                    handler.write(nbt, data);
                } catch (Exception e) {
                    LOGGER.error("Failed to serialize NBT: {}", e);
                }
            });
            return nbt;
        }
        
        @Override
        public void deserializeNBT(Tag tag) {
            // The cast expects a CompoundTag like the one serializeNBT builds; any other tag type
            // throws here before any field is read.
            var nbt = (CompoundTag) tag;
            handlers.forEach(handler -> {
                try {
                    handler.read(nbt, data);
                } catch (Exception e) {
                    LOGGER.error("Failed to deserialize NBT: {}", e);
                }
            });
        }
    }
    
    
    /**
     * Lookup key used by of() and by each Provider, taken from the prototype's capability() at
     * construction.
     */
    private final Capability<T> capability;
    private final Set<FieldHandler<?>> templates;
    private final Supplier<T> factory;
    private final ResourceLocation id;
    /**
     * Set by register so listeners are added only once.
     */
    private boolean registered = false;
    
    private SimpleData(Set<FieldHandler<?>> templates, Supplier<T> factory, T object, ResourceLocation id) {
        this.capability = object.capability();
        this.templates = Set.copyOf(templates);
        this.factory = factory;
        this.id = id;
    }
    
    /**
     * Throws IllegalStateException naming the player and this holder's id when the capability is
     * missing, for example on a fake player, which attach skips.
     */
    public T of(Player player) {
        return player.getCapability(capability).orElseThrow(() -> new IllegalStateException(
                "NoraData capability not attached for player " + player.m_7755_().getString() + ", ID: " +
                        id.toString()));
    }
    
    /**
     * Handles both death and non-death clones: it reads the old entity's data and writes it into
     * the new entity's fresh instance.
     */
    private void copyData(PlayerEvent.Clone event) {
        var old = event.getOriginal();
        var now = event.getEntity();

        // Only real players on the server side carry data over
        if (now.m_9236_().f_46443_ || now instanceof FakePlayer) return;

        // The value from m_146911_ is kept so it can be handed back to m_142467_ once the data has
        // been read.
        var removal = old.m_146911_();

        // The old player has to be alive again for its capabilities to be readable
        old.revive();
        var oldData = of(old);
        var nowData = of(now);
        
        // For example, on a death clone a field with lifecycle true returns to its default while
        // one with lifecycle false keeps the old player's value; on a non-death clone every field
        // is copied.
        templates.forEach(handler -> {
            if (handler.lifecycle && event.isWasDeath()) {
                handler.reset(nowData);
            } else {
                handler.copy(oldData, nowData);
            }
        });
        
        // Exactly one of onRespawn or onCopy runs, and only after all fields are set, so the hooks
        // see the final values; onClone then runs in both cases.
        if (event.isWasDeath()) {
            execute(now, nowData::onRespawn);
        } else {
            execute(now, nowData::onCopy);
        }
        
        execute(now, nowData::onClone);
        
        // When the saved value was null, Entity.RemovalReason.KILLED is passed instead.
        old.m_142467_(removal == null ? Entity.RemovalReason.KILLED : removal);
    }
    
    /**
     * Fake players are left out here, as in copyData, so of() throws for them.
     */
    private void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player player && !(player instanceof FakePlayer)) {
            // Each player gets a fresh instance from the factory, while all players share the one
            // unmodifiable handler set.
            var data = factory.get();
            var container = new SimpleData.Provider<>(data, templates, capability);
            event.addCapability(id, container);

            // onAttach runs right after the capability is added, on the instance just made by the
            // factory.
            execute(player, data::onAttach);
        }
    }
    
    /**
     * Passes the player to the given hook; a null consumer is skipped.
     */
    private void execute(Player player, Consumer<Player> consumer) {
        if (consumer != null) consumer.accept(player);
    }
}
