// Stand-in for Minecraft's ClientPacketListener: the players the client knows of.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;

public class ClientPacketListener {

    public final Collection<PlayerInfo> players = new ArrayList<>();

    /** getOnlinePlayers */
    public Collection<PlayerInfo> m_105142_() {
        return players;
    }
}
