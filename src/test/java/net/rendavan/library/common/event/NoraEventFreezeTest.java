/*
 * Checks that the first tick of a side freezes only that side's handler lists, so later additions
 * throw UnsupportedOperationException, and that zero or negative intervals and malformed
 * @PeriodicTickEvent methods are refused with IllegalArgumentException.
 */
package net.rendavan.library.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class NoraEventFreezeTest {

    /**
     * Each of these classes breaks one rule: an interval of 0, a second parameter, or a parameter
     * that is not a tick event.
     */
    public static class ZeroInterval {
        @PeriodicTickEvent(interval = 0)
        public static void tick(NoraTickEvent.ServerTick tick) {}
    }

    public static class TwoParameters {
        @PeriodicTickEvent
        public static void tick(NoraTickEvent.ServerTick tick, int extra) {}
    }

    public static class NotATickEvent {
        @PeriodicTickEvent
        public static void tick(String tick) {}
    }

    @Test
    void firstStartOfASideFreezesOnlyItsOwnLists() throws Exception {
        ModLoader.loadMods();
        final List<String> ran = new ArrayList<>();
        // One server tick freezes both the server and the level lists, but not the client list.
        new MinecraftServer(new PrimaryLevelData(), false).tick();

        assertThrows(UnsupportedOperationException.class, () -> NoraEvent.addServer(tick -> ran.add("server")));
        assertThrows(UnsupportedOperationException.class, () -> NoraEvent.addLevel(tick -> ran.add("level")));
        NoraEvent.addClient(tick -> ran.add("client"));
        // This client tick, with no client level set, runs no handler yet still freezes the client
        // list, so ran stays empty.
        Minecraft.m_91087_().tick();
        assertThrows(UnsupportedOperationException.class, () -> NoraEvent.addClient(tick -> ran.add("late")));
        assertEquals(List.of(), ran);
    }

    @Test
    void badIntervalsAndParameterListsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> NoraEvent.addServer(0, tick -> {}));
        assertThrows(IllegalArgumentException.class, () -> NoraEvent.addClientPeriodicTickListener(-1, tick -> {}));
        assertThrows(IllegalArgumentException.class, () -> NoraEvent.addLevel(0, tick -> {}));
        for (Class<?> clazz : List.of(ZeroInterval.class, TwoParameters.class, NotATickEvent.class))
            assertThrows(IllegalArgumentException.class, () -> NoraEvent.register(clazz), clazz.getSimpleName());
    }
}
