// Stand-in for Minecraft's ServerPlayer: its connection, game mode and the messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public record Message(Component text, boolean overlay) {}

    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final List<Message> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /**
     * Only records the message in messages and sends no packet on f_8906_, unlike Minecraft, which
     * sends it through the connection.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(new Message(message, overlay));
    }
}
