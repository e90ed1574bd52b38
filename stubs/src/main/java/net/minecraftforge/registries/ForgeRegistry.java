// Stand-in for Forge's registry: entries by id, both ways.
package net.minecraftforge.registries;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private final BiMap<ResourceLocation, V> entries = HashBiMap.create();

    @Override
    public void register(ResourceLocation key, V value) {
        if (entries.containsKey(key))
            throw new IllegalStateException("Duplicate registration " + key);
        entries.put(key, value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // An unknown id gives null here, while Forge's returns the registry default, which is air
        // for items.
        return entries.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return entries.inverse().get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }
}
