/*
 * Checks that loading mods constructs NoraLib under the id noralib, sets its eventBus and
 * registers three loot modifier serializers, and that a server tick handler added afterwards runs
 * once per tick.
 */
package net.rendavan.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.rendavan.library.common.event.NoraEvent;
import org.junit.jupiter.api.Test;

class NoraLibStartTest {

    @Test
    void loaderConstructsTheModWhichRegistersCodecsAndRunsTickHandlers() throws Exception {
        final var mods = ModLoader.loadMods();

        assertTrue(mods.get("noralib").instance() instanceof NoraLib);
        assertNotNull(NoraLib.eventBus);
        for (String name : List.of("item_modifier", "loot_modifier", "nora_modifier"))
            assertTrue(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(new ResourceLocation("noralib", name)), name);

        final List<Long> ran = new ArrayList<>();
        final MinecraftServer server = new MinecraftServer(new PrimaryLevelData(), false);
        // With no interval the handler runs on every tick; it records the value read through
        // m_6106_().m_6793_() at the moment it runs, so two ticks give 1 then 2.
        NoraEvent.addServer(tick -> ran.add(server.m_129783_().m_6106_().m_6793_()));
        server.tick();
        server.tick();

        // Handlers run in the END phase, after the level's time has advanced.
        assertEquals(List.of(1L, 2L), ran);
    }
}
