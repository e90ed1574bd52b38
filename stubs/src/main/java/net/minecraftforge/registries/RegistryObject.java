// Stand-in for Forge's RegistryObject: an id, and its entry once registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {

    private final ResourceLocation id;
    private final Supplier<? extends T> value;

    RegistryObject(ResourceLocation id, Supplier<? extends T> value) {
        this.id = id;
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    /**
     * The supplier runs again on every call; Forge's get returns the one registered entry and
     * throws before registration.
     */
    @Override
    public T get() {
        return value.get();
    }
}
