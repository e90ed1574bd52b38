/*
 * Tests NoraLevel, to which the server's level is cast: time, weather and game rules written into
 * the PrimaryLevelData, messages and titles sent to every placed player, explosions and lightning
 * added to the level, and command and function calls whose sources carry a position, a permission
 * level and a flag. Each test gets new instance fields, so it builds its own data, server, level
 * and two players, and sources are read back from the executed list of the object returned by
 * m_129892_, in call order.
 */
package net.rendavan.library.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandFunction;
import net.minecraft.commands.CommandRuntimeException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NoraLevelTest {

    final PrimaryLevelData data = new PrimaryLevelData();
    final MinecraftServer server = new MinecraftServer(data, true);
    final ServerLevel overworld = server.m_129783_();
    final NoraLevel level = (NoraLevel) overworld;
    /**
     * The players exist but receive nothing until a test places them with placeNewPlayer.
     */
    final List<ServerPlayer> players = List.of(new ServerPlayer(overworld, "a"), new ServerPlayer(overworld, "b"));

    @BeforeAll
    static void load() throws Exception {
        ModLoader.loadMods();
    }

    List<CommandSourceStack> sources() {
        return server.m_129892_().executed.stream().map(Commands.Executed::source).toList();
    }

    @Test
    void timeWeatherRulesMessagesExplosionsAndLightningReachTheLevel() {
        players.forEach(server.m_6846_()::placeNewPlayer);
        // worldTime sets the absolute time, 72100; dayTime(6000) keeps day 3 and replaces the time
        // within it, giving 72000 + 6000 = 78000; day(5) then gives 5 × 24000 = 120000, so the
        // 6000 within the day is not kept.
        level.worldTime(3 * 24000 + 100L);
        level.dayTime(6000);
        assertEquals(78000, data.dayTime);
        level.day(5);
        assertEquals(120000, data.dayTime);
        level.playTime(55);
        assertEquals(55, data.gameTime);
        // setRain turns thunder off and setSunny turns rain off, each call storing its duration in
        // its own timer field.
        level.setRain(300);
        assertTrue(data.raining && !data.thundering && data.rainTime == 300);
        level.setThunder(200);
        assertTrue(data.thundering && data.thunderTime == 200);
        level.setSunny(100);
        assertTrue(!data.raining && data.clearWeatherTime == 100);
        assertTrue(level.isFlat());
        level.booleanRule(GameRules.RULE_KEEPINVENTORY, true);
        level.intRule(GameRules.RULE_RANDOMTICKING, 9);
        assertTrue(data.gameRules.m_46207_(GameRules.RULE_KEEPINVENTORY) && level.booleanRule(GameRules.RULE_KEEPINVENTORY));
        assertEquals(9, level.intRule(GameRules.RULE_RANDOMTICKING));
        data.allowCommands = false;
        assertFalse(level.allowCommand());

        // Both messages reach every placed player; the true argument is stored as the overlay
        // flag, and sendTitle sends the title packet before the subtitle packet.
        level.sendMessage("hi", true);
        level.sendTitle("T", "S");
        for (ServerPlayer player : players) {
            assertEquals("hi", player.messages.get(0).text().getString());
            assertTrue(player.messages.get(0).overlay());
            assertEquals(List.of("T", "sub:S"), texts(player.f_8906_.sent));
        }

        // explode returns a builder whose last call chooses the interaction; the four calls follow
        // the order of Level.ExplosionInteraction.values(), and the extra true on the second call
        // appears in the Explosion compared below.
        level.explode(1, 2, 3, 4f).none();
        level.explode(1, 2, 3, 4f, true).block();
        level.explode(1, 2, 3, 4f).mob();
        level.explode(1, 2, 3, 4f).tnt();
        assertEquals(List.of(Level.ExplosionInteraction.values()), overworld.explosions.stream().map(Explosion::interaction).toList());
        assertEquals(new Explosion(null, null, 1, 2, 3, 4f, true, Level.ExplosionInteraction.BLOCK), overworld.explosions.get(1));

        // The two bolts are added to the level's entities in call order, and only the one made
        // with true is visual only.
        level.lightning(new Vec3(1, 2, 3), true);
        level.lightning(4, 5, 6);
        final LightningBolt bolt = (LightningBolt) overworld.entities.get(0), plain = (LightningBolt) overworld.entities.get(1);
        assertTrue(bolt.isVisualOnly() && bolt.x == 1 && bolt.y == 2 && bolt.z == 3);
        assertTrue(!plain.isVisualOnly() && plain.z == 6);
    }

    static List<String> texts(List<Packet<?>> packets) {
        // Subtitle packets are prefixed with sub: so a title and a subtitle with the same text
        // stay apart; any packet of neither kind fails the cast.
        return packets.stream().map(p -> p instanceof ClientboundSetTitleTextPacket t ? t.text().getString()
                : "sub:" + ((ClientboundSetSubtitleTextPacket) p).text().getString()).toList();
    }

    @Test
    void everyCommandAndFunctionOverloadNamesItsSource() {
        final Vec3 p = new Vec3(1, 2, 3);
        final List<CommandSourceStack> expected = new ArrayList<>();
        // Builds the twelve sources in call order: the outer loop is the position, f_82478_ for
        // the plain overloads and p for both the coordinate and the Vec3 overloads, and i runs
        // default, permission, flag, both. Even i keeps permission 4 and odd i sets 2, and the
        // flag is true only for i below 2, so command("c", 2, false) at i = 3 expects permission 2
        // and false.
        for (Vec3 pos : List.of(Vec3.f_82478_, p, p))
            for (int i = 0; i < 4; i++)
                expected.add(new CommandSourceStack(server, overworld, pos, i % 2 == 0 ? 4 : 2, i < 2));

        level.command("c"); level.command("c", 2); level.command("c", false); level.command("c", 2, false);
        level.command("c", 1, 2, 3); level.command("c", 1, 2, 3, 2); level.command("c", 1, 2, 3, false); level.command("c", 1, 2, 3, 2, false);
        level.command("c", p); level.command("c", p, 2); level.command("c", p, false); level.command("c", p, 2, false);
        assertEquals(expected, sources());

        server.m_129892_().executed.clear();
        // The function's one line is c, so each function call adds exactly the source the matching
        // command call would; t:missing adds nothing, leaving the list equal to the twelve
        // expected.
        server.m_129890_().add(new CommandFunction(new ResourceLocation("t:f"), List.of("c")));
        level.function("t:f"); level.function("t:f", 2); level.function("t:f", false); level.function("t:f", 2, false);
        level.function("t:f", 1, 2, 3); level.function("t:f", 1, 2, 3, 2); level.function("t:f", 1, 2, 3, false); level.function("t:f", 1, 2, 3, 2, false);
        level.function("t:f", p); level.function("t:f", p, 2); level.function("t:f", p, false); level.function("t:f", p, 2, false);
        level.function("t:missing");
        assertEquals(expected, sources());

        // Another level of the same server, such as the Nether, runs both in itself.
        server.m_129892_().executed.clear();
        final ServerLevel nether = new ServerLevel(server, data, Level.OVERWORLD, false);
        ((NoraLevel) nether).command("c");
        ((NoraLevel) nether).function("t:f");
        assertEquals(List.of(nether, nether), sources().stream().map(CommandSourceStack::level).toList());
    }

    @Test
    void failuresAreLoggedAndAMissingServerDoesNothing() {
        server.m_129892_().register("boom", (source, line) -> {
            throw new CommandRuntimeException(Component.m_237113_("no"));
        });
        server.m_129890_().add(new CommandFunction(new ResourceLocation("t:boom"), List.of("boom")));
        // stderr is swapped so the logged failures can be read, and restored in finally so a
        // thrown call cannot leave it redirected; the calls must not throw, since each failure is
        // logged instead.
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            level.command("boom");
            level.function("t:boom");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Failed to execute command: boom"), log.toString());
        assertTrue(log.toString().contains("Failed to execute function: t:boom"));

        // A level built with a null server returns from command without throwing.
        assertDoesNotThrow(() -> ((NoraLevel) new ServerLevel(null, data, Level.OVERWORLD, false)).command("c"));
    }

    @Test
    void aSingleTitleGoesToTheSlotItNames() {
        server.m_6846_().placeNewPlayer(players.get(0));
        // Each single-slot form still sends both packets, with empty text in the slot it does not
        // name, giving T, sub:, then an empty title and sub:S.
        level.sendTitle("T");
        level.sendTitle(Component.m_237113_("S"), true);
        assertEquals(List.of("T", "sub:", "", "sub:S"), texts(players.get(0).f_8906_.sent));
    }
}
