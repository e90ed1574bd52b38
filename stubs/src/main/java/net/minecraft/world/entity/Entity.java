// Stand-in for Minecraft's Entity with Forge's capability and persistent-data parts: an entity
// posts AttachCapabilitiesEvent when it is made, answers getCapability from what was attached,
// saves and loads those providers as NBT, and invalidates them when it is removed.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private final List<Runnable> invalidationListeners;
    private boolean capabilitiesValid = true;
    private RemovalReason removalReason;
    public double x;
    public double y;
    public double z;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        final AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities();
        this.invalidationListeners = event.getListeners();
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** getName */
    public Component m_7755_() {
        // Always gives the literal "entity", unlike Minecraft, which gives the custom name or the
        // type's translatable description.
        return Component.m_237113_("entity");
    }

    /** getTags */
    public Set<String> m_19880_() {
        return tags;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** isAlive */
    public boolean m_6084_() {
        return removalReason == null;
    }

    /** getRemovalReason */
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** setRemoved: a removed entity's capabilities are invalidated. */
    public void m_142467_(RemovalReason reason) {
        removalReason = reason;
        capabilitiesValid = false;
        invalidationListeners.forEach(Runnable::run);
    }

    /** Forge's revive: back in the world, with its capabilities answering again. */
    public void revive() {
        removalReason = null;
        capabilitiesValid = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!capabilitiesValid)
            return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            final LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent())
                return result;
        }
        return LazyOptional.empty();
    }

    /** The providers' NBT by their ids, as Forge keeps it under "ForgeCaps". */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeCaps() {
        final CompoundTag nbt = new CompoundTag();
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable)
                nbt.m_128365_(id.toString(), ((INBTSerializable<Tag>) serializable).serializeNBT());
        });
        return nbt;
    }

    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag nbt) {
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && nbt.m_128441_(id.toString()))
                ((INBTSerializable<Tag>) serializable).deserializeNBT(nbt.m_128423_(id.toString()));
        });
    }
}
