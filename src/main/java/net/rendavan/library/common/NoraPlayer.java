/*
 * Sorts a server player by game mode. noCheat is true only for SURVIVAL or ADVENTURE, and isCheat
 * is its negation, so any other mode, and a null mode, counts as cheating.
 */
package net.rendavan.library.common;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class NoraPlayer {

    public static boolean noCheat(ServerPlayer player){
        final var type = player.f_8941_.m_9290_();
        return type == GameType.SURVIVAL || type == GameType.ADVENTURE;
    }

    public static boolean isCheat(ServerPlayer player){
        return !noCheat(player);
    }

}
