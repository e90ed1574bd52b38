// Stand-in for Forge's LootModifierManager: reads data/forge/loot_modifiers/global_loot_modifiers.json
// from the class path, and decodes each listed modifier's data/<ns>/loot_modifiers/<path>.json with
// the codec registered under its "type".
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    public static void load() {
        MODIFIERS.clear();
        for (JsonElement entry : read("data/forge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
            final ResourceLocation id = new ResourceLocation(entry.getAsString());
            MODIFIERS.add(decode(read("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json")));
        }
    }

    public static IGlobalLootModifier decode(JsonObject json) {
        final ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        final Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
        if (codec == null)
            throw new IllegalArgumentException("Unknown loot modifier type: " + type);
        if (!json.has("conditions"))
            json.add("conditions", new com.google.gson.JsonArray());
        return codec.decode(json);
    }

    private static JsonObject read(String path) {
        try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null)
                throw new IllegalStateException("Missing resource " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
