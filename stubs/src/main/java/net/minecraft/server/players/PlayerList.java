// Stand-in for Minecraft's PlayerList: the players on the server, chat broadcast and respawn.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** broadcastSystemMessage: to every player, in chat or (overlay) on the action bar. */
    public void m_240416_(Component message, boolean overlay) {
        players.forEach(player -> player.sendSystemMessage(message, overlay));
    }

    /**
     * respawn: the old player is removed first (which invalidates its capabilities), a new player is
     * made (which gathers fresh ones), then PlayerEvent.Clone is posted.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142467_(keepEverything ? Entity.RemovalReason.CHANGED_DIMENSION : Entity.RemovalReason.KILLED);
        final ServerPlayer now = new ServerPlayer(server.m_129783_(), old.name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(now, old, !keepEverything));
        players.add(now);
        return now;
    }
}
