/*
 * Checks which handlers run on which ticks: server, annotated and level handlers over four server
 * ticks, then client and level handlers over client ticks, each call recorded in the shared RAN
 * list with a prefix and the tick value.
 */
package net.rendavan.library.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class NoraEventTest {

    static final List<String> RAN = new ArrayList<>();

    public static class Periodic {
        @PeriodicTickEvent(interval = 3)
        public static void every3(NoraTickEvent.ServerTick tick) {
            RAN.add("r" + tick.getServer().m_129783_().m_6106_().m_6793_());
        }
    }

    @Test
    void handlersRunInTheEndPhaseOnTicksDivisibleByTheirInterval() throws Exception {
        ModLoader.loadMods();
        final MinecraftServer server = new MinecraftServer(new PrimaryLevelData(), false);
        final ClientLevel client = new ClientLevel(new PrimaryLevelData(), Level.OVERWORLD);
        final Minecraft minecraft = Minecraft.m_91087_();
        NoraEvent.addServer(2, tick -> RAN.add("s" + server.m_129783_().m_6106_().m_6793_()));
        NoraEvent.register(Periodic.class);
        NoraEvent.addClientPeriodicTickListener(2, tick -> RAN.add("c" + client.m_6106_().m_6793_()));
        // The label tells which level ticked, lc for the client level and ls for the server's,
        // followed by its play time and side.
        NoraEvent.addLevelPeriodicTickListener(2, tick -> RAN.add((tick.getWorld() == client ? "lc" : tick.getWorld() == server.m_129783_() ? "ls" : "l?")
                + tick.getWorld().playTime() + tick.isClientSide()));

        for (int i = 0; i < 4; i++)
            server.tick();
        // No client level yet: client handlers wait.
        minecraft.tick();
        minecraft.f_91073_ = client;
        minecraft.tick();
        minecraft.tick();

        // Within a tick the level handler runs before the side's handler; Periodic runs only on
        // tick 3, and the client time counts only ticks with a level set, so its second such tick
        // is the first to match interval 2.
        assertEquals(List.of("ls2false", "s2", "r3", "ls4false", "s4", "lc2true", "c2"), RAN);
    }
}
