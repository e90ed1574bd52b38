/*
 * Tests NoraData, where a holder class's constructor defines Saved fields through a Builder and
 * each player gets its own holder. Fields defined right after lifecycle() (mana, deaths) return to
 * their given defaults on a death respawn, while the others are kept. player sets every field away
 * from its default; the tests then move the data by serializing and deserializing it, or by
 * respawning through the server's player list.
 */
package net.rendavan.library.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.FakePlayer;
import org.junit.jupiter.api.Test;

class NoraDataTest {

    static class Stats {
        final Saved<Integer> kills, deaths;
        final Saved<Boolean> seen;
        final Saved<Double> mana;
        final Saved<Long> time;

        Stats(NoraData.Builder b) {
            kills = b.defInt("kills");
            seen = b.defBoolean("seen");
            // Default 5 here; a death respawn resets mana to 5.0.
            mana = b.lifecycle().defDouble("mana", 5);
            time = b.defLong("time");
            deaths = b.lifecycle().defInt("deaths", 1);
        }
    }

    static class Wallet {
        final Saved<Integer> coins;

        Wallet(NoraData.Builder b) {
            coins = b.defInt("coins");
        }
    }

    /**
     * The anonymous CapabilityToken subclass carries the holder type for the capability.
     */
    static final NoraData<Stats> STATS = NoraData.from("noralib:stats").create(Stats::new, new CapabilityToken<>() {});
    static final NoraData<Wallet> WALLET = NoraData.from("noralib:wallet").create(Wallet::new, new CapabilityToken<>() {});
    static final MinecraftServer SERVER = new MinecraftServer(new PrimaryLevelData(), false);

    static {
        NoraData.register(STATS);
        // STATS is registered twice on purpose; the save/load test repeats to show the duplicate
        // never wins.
        NoraData.register(STATS);
        NoraData.register(WALLET);
    }

    static ServerPlayer player(String name) {
        // A new ServerPlayer already has the data attached, so STATS.of can be called on it
        // straight away.
        final ServerPlayer player = new ServerPlayer(SERVER.m_129783_(), name);
        final Stats stats = STATS.of(player);
        stats.kills.set(7);
        stats.seen.set(true);
        stats.mana.set(2.5);
        stats.time.set(99L);
        stats.deaths.set(3);
        return player;
    }

    static List<Object> values(Stats s) {
        return List.of(s.kills.get(), s.seen.get(), s.mana.get(), s.time.get(), s.deaths.get());
    }

    @Test
    void valuesSurviveSaveAndLoadIntoAFreshPlayer() {
        // Repeated: entries are kept in a hash set, so a second entry per key would win by chance.
        for (int i = 0; i < 8; i++) {
            final ServerPlayer fresh = new ServerPlayer(SERVER.m_129783_(), "fresh");
            // Moves every capability's saved form from a filled player into a fresh one.
            fresh.deserializeCaps(player("a").serializeCaps());
            assertEquals(List.of(7, true, 2.5, 99L, 3), values(STATS.of(fresh)));
        }
    }

    @Test
    void fakePlayerHasNoDataAndOfThrows() {
        final var e = assertThrows(IllegalStateException.class, () -> STATS.of(new FakePlayer(SERVER.m_129783_(), "fake")));
        // The message names both the player and the data ID.
        assertEquals("NoraData capability not attached for player fake, ID: noralib:stats", e.getMessage());
    }

    @Test
    void deathResetsLifecycleFieldsAndOtherClonesKeepAll() {
        final ServerPlayer old = player("b");
        final ServerPlayer dead = SERVER.m_6846_().respawn(old, false);
        // The lifecycle fields reset to their defaults: mana 5.0 and deaths 1; the rest keep their
        // values.
        assertEquals(List.of(7, true, 5.0, 99L, 1), values(STATS.of(dead)));
        assertFalse(old.m_6084_());
        assertEquals(Entity.RemovalReason.KILLED, old.m_146911_());

        final ServerPlayer moved = SERVER.m_6846_().respawn(player("c"), true);
        // With true as the second argument, every value is copied, including the lifecycle fields.
        assertEquals(List.of(7, true, 2.5, 99L, 3), values(STATS.of(moved)));
    }

    @Test
    void twoHoldersOnOnePlayerEachKeepTheirOwnData() {
        final ServerPlayer player = player("d");
        WALLET.of(player).coins.set(40);
        final ServerPlayer dead = SERVER.m_6846_().respawn(player, false);
        // The wallet is kept across the death while STATS resets its own lifecycle fields, so each
        // holder keeps its own rules.
        assertEquals(40, WALLET.of(dead).coins.get());
        assertEquals(List.of(7, true, 5.0, 99L, 1), values(STATS.of(dead)));
    }
}
