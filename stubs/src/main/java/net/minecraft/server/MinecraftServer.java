// Stand-in for Minecraft's server: an overworld, the player list, the command dispatcher and the
// function manager, and a tick that posts Forge's server and level tick events.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {

    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerFunctionManager functions = new ServerFunctionManager(this);

    public MinecraftServer(PrimaryLevelData data, boolean flat) {
        this.overworld = new ServerLevel(this, data, Level.OVERWORLD, flat);
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getFunctions */
    public ServerFunctionManager m_129890_() {
        return functions;
    }

    /** createCommandSourceStack: the server's own source, in the overworld at the origin with permission 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, overworld, Vec3.f_82478_, 4, false);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
