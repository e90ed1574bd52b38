// Stand-in for Forge's LootModifierManager: merges every data/forge/loot_modifiers/
// global_loot_modifiers.json on the class path (in class path order; "replace" drops the lists
// before it), and decodes each listed modifier's data/<ns>/loot_modifiers/<path>.json with the codec
// registered under its "type" (its "conditions" field is required, as in Forge).
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class LootModifierManager {

    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    public static List<IGlobalLootModifier> getAllLootMods() {
        return MODIFIERS;
    }

    public static void load() throws IOException {
        MODIFIERS.clear();
        final List<ResourceLocation> ids = new ArrayList<>();
        for (URL url : Collections.list(LootModifierManager.class.getClassLoader().getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
            final JsonObject list = read(url.openStream(), url.toString());
            if (list.has("replace") && list.get("replace").getAsBoolean())
                ids.clear();
            for (JsonElement entry : list.getAsJsonArray("entries")) {
                final ResourceLocation id = new ResourceLocation(entry.getAsString());
                ids.remove(id);
                ids.add(id);
            }
        }
        for (ResourceLocation id : ids) {
            final String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            // A missing or unparsable modifier file, or an unknown type, throws and stops the
            // whole load, unlike Forge, which logs the error and skips that modifier.
            MODIFIERS.add(decode(read(LootModifierManager.class.getClassLoader().getResourceAsStream(path), path)));
        }
    }

    public static IGlobalLootModifier decode(JsonObject json) {
        final ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        final Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
        if (codec == null)
            throw new IllegalArgumentException("Unknown loot modifier type: " + type);
        return codec.decode(json);
    }

    private static JsonObject read(InputStream stream, String path) {
        try (InputStream in = stream) {
            if (in == null)
                throw new IllegalStateException("Missing resource " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
