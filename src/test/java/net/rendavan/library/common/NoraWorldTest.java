/*
 * Tests the queries of NoraWorld on a server level and on a client level: time split into days,
 * moon phase, surface height, light, dimension id, weather, hardcore, difficulty and player count.
 * The server level counts the players placed in the server's player list, and the client level
 * counts the entries of the connection held by Minecraft.
 */
package net.rendavan.library.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NoraWorldTest {

    @BeforeAll
    static void load() throws Exception {
        ModLoader.loadMods();
    }

    @Test
    void serverAndClientLevelsAnswerFromTheirState() {
        final PrimaryLevelData data = new PrimaryLevelData();
        // With 50000 the world time is returned as is, day() is 50000 / 24000 = 2 and dayTime()
        // the remaining 2000, while playTime comes from gameTime.
        data.dayTime = 50000;
        data.gameTime = 77;
        data.raining = true;
        data.hardcore = true;
        final MinecraftServer server = new MinecraftServer(data, false);
        server.m_6846_().placeNewPlayer(new ServerPlayer(server.m_129783_(), "a"));
        server.m_6846_().placeNewPlayer(new ServerPlayer(server.m_129783_(), "b"));
        final NoraWorld world = (NoraWorld) server.m_129783_();
        server.m_129783_().blockLight.put(new BlockPos(1, 2, -3), 7);
        server.m_129783_().skyLight.put(new BlockPos(1, 2, -3), 4);
        server.m_129783_().setHeight(5, -3, 70);

        assertEquals(List.of(50000L, 2000L, 2L, 77L), List.of(world.worldTime(), (long) world.dayTime(), (long) world.day(), world.playTime()));
        assertFalse(world.isFullMoon());
        assertEquals(70, world.worldSurface(5, -3));
        // Coordinates are floored to the block: 1.5, 2.9 and -2.5 become 1, 2 and -3, the block
        // given light values above.
        final NoraWorld.Brightness light = world.brightness(1.5, 2.9, -2.5);
        assertEquals(List.of(7, 4), List.of(light.block, light.sky));
        assertEquals("minecraft:overworld", world.dimensionID());
        assertTrue(world.raining() && !world.thundering() && world.isHardcore());
        assertEquals(2, world.playerCount());
        // The predicates read the difficulty live, and exactly one of them is true for each value.
        for (Difficulty difficulty : Difficulty.values()) {
            data.difficulty = difficulty;
            assertEquals(List.of(difficulty == Difficulty.PEACEFUL, difficulty == Difficulty.EASY, difficulty == Difficulty.NORMAL, difficulty == Difficulty.HARD),
                    List.of(world.isPeaceful(), world.isEasy(), world.isNormal(), world.isHard()));
        }
        data.dayTime = 8 * 24000 + 5;
        // Day 2 was not a full moon; day 8 is.
        assertTrue(world.isFullMoon());

        final PrimaryLevelData clientData = new PrimaryLevelData();
        clientData.thundering = true;
        // The dimension id is the key's location, so the_nether reads back with the minecraft
        // namespace.
        final NoraWorld client = (NoraWorld) new ClientLevel(clientData, ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_nether")));
        Minecraft.m_91087_().connection = new ClientPacketListener();
        Minecraft.m_91087_().connection.players.addAll(List.of(new PlayerInfo("a"), new PlayerInfo("b"), new PlayerInfo("c")));
        assertTrue(client.isClientSide() && client.thundering());
        assertEquals("minecraft:the_nether", client.dimensionID());
        assertEquals(3, client.playerCount());
    }

    @Test
    void negativeTimeFallsInThePreviousDayAndSurfaceStopsAtTheBound() {
        final PrimaryLevelData data = new PrimaryLevelData();
        data.dayTime = -1000;
        final MinecraftServer server = new MinecraftServer(data, false);
        final NoraWorld world = (NoraWorld) server.m_129783_();
        // Negative time counts back from day 0: -1000 = -1 × 24000 + 23000, so day -1 at time
        // 23000.
        assertEquals(23000, world.dayTime());
        assertEquals(-1, world.day());

        server.m_129783_().setHeight(30_000_000, 0, 99);
        server.m_129783_().setHeight(0, -30_000_001, 99);
        // 30_000_000 on x still returns the stored 99, while -30_000_001 on z, one past that
        // bound, returns 0.
        assertEquals(99, world.worldSurface(30_000_000, 0));
        assertEquals(0, world.worldSurface(0, -30_000_001));
    }
}
