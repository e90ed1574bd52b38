// Stand-in for Minecraft's PlayerInfo: one player in the client's list.
package net.minecraft.client.multiplayer;

public record PlayerInfo(String name) {}
