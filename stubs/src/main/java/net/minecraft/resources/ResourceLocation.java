// Stand-in for Minecraft's ResourceLocation: a namespace and a path, "minecraft" by default.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public class ResourceLocation {

    /** CODEC: reads a location from its string form. */
    public static final Codec<ResourceLocation> f_135803_ = json -> new ResourceLocation(json.getAsString());

    private final String namespace;
    private final String path;

    public ResourceLocation(String location) {
        // An empty namespace before the colon, as in ":stone", is kept here and then rejected.
        // Minecraft reads it as minecraft:stone.
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.contains(":") ? location.substring(location.indexOf(':') + 1) : location);
    }

    public ResourceLocation(String namespace, String path) {
        // Because of the +, an empty path is rejected here; Minecraft allows it. The error here is
        // an IllegalArgumentException, where Minecraft throws its own ResourceLocationException.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    /** tryParse: null where the text is no valid location. */
    public static ResourceLocation m_135820_(String location) {
        try {
            return new ResourceLocation(location);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && location.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
