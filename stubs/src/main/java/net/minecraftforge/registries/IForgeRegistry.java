// Stand-in for Forge's registry interface.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    /** Decodes an entry from its id. */
    default Codec<V> getCodec() {
        // An unknown id throws here, while Forge's codec gives an error DataResult instead.
        return json -> {
            final ResourceLocation key = new ResourceLocation(json.getAsString());
            if (!containsKey(key))
                throw new IllegalArgumentException("Unknown registry key: " + key);
            return getValue(key);
        };
    }
}
