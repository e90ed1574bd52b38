/*
 * Tick event payloads, one subclass per tick kind: server ticks carry the server, level ticks
 * carry a world and report its side, and client ticks carry nothing; package-private constructors
 * let only this package create them.
 */
package net.rendavan.library.common.event;

import net.minecraft.server.MinecraftServer;
import net.rendavan.library.common.NoraWorld;

public class NoraTickEvent {
    /**
     * Private, so only these nested subclasses can extend the base.
     */
    private NoraTickEvent() {
    }

    public static class ServerTick extends NoraTickEvent {
        ServerTick(MinecraftServer server) {
            this.server = server;
        }

        private final MinecraftServer server;
        public MinecraftServer getServer() {
            return server;
        }
    }

    public static class ClientTick extends NoraTickEvent {
        ClientTick() {
        }
    }

    public static class LevelTick extends NoraTickEvent {
        LevelTick(NoraWorld world) {
            this.world = world;
        }

        private final NoraWorld world;
        /**
         * Asks the wrapped world each call rather than caching its side.
         */
        public boolean isClientSide() {
            return world.isClientSide();
        }
        public NoraWorld getWorld() {
            return world;
        }
    }
}
