// The example: does the host's part and no more. The stand-in loader constructs the mod, then a
// stand-in server with an overworld runs a few ticks.
package net.rendavan.example;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.rendavan.library.common.NoraWorld;
import net.rendavan.library.common.event.NoraEvent;

public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // loadMods() returns the loaded mods keyed by id; each entry's instance() is the mod
        // object the loader constructed, so its class name shows which class was built for that
        // id.
        ModLoader.loadMods().values().forEach(mod ->
                System.out.println("constructed " + mod.modId() + " (" + mod.instance().getClass().getName() + ")"));
        // Each lookup comes after loadMods, so it prints true only if constructing the mod
        // registered that serializer under the noralib namespace.
        for (String name : new String[] {"item_modifier", "loot_modifier", "nora_modifier"}) {
            final ResourceLocation id = new ResourceLocation("noralib", name);
            System.out.println("loot modifier serializer " + id + " registered: "
                    + ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(id));
        }
        // Added before the first tick, while adding is still allowed; with interval 2 and four
        // ticks it prints on ticks 2 and 4, ahead of that tick's summary line.
        NoraEvent.addServer(2, tick -> System.out.println("  NoraEvent server handler ran (every 2 ticks)"));

        final MinecraftServer server = new MinecraftServer(new PrimaryLevelData(), false);
        final NoraWorld overworld = (NoraWorld) server.m_129783_();
        for (int i = 0; i < 4; i++) {
            server.tick();
            System.out.println("tick " + (i + 1) + ": ServerTickEvent and LevelTickEvent START then END, "
                    + "play time " + overworld.playTime() + ", day time " + overworld.dayTime());
        }
    }
}
