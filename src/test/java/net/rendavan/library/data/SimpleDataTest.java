/*
 * Tests SimpleData, which saves an ICapability's @Staff fields under their field names (or the
 * annotation's value), restores them on load, and copies them to the new player on respawn.
 * @DeathReset fields return to their initial values on a death respawn unless the annotation is
 * given false. The holder's callbacks record the order in which attach, respawn or copy, and clone
 * run. The CompoundTag and List fields carry @Staff but are not in the saved keys.
 */
package net.rendavan.library.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.FakePlayer;
import org.junit.jupiter.api.Test;

class SimpleDataTest {

    /**
     * A random non-null UUID, so the id field's round trip is compared against a real value.
     */
    static final UUID ID = UUID.randomUUID();

    static class Mana implements ICapability<Mana> {
        static final Capability<Mana> CAP = CapabilityManager.get(new CapabilityToken<>() {});
        @Staff byte b = 1;
        /**
         * Saved under "points" instead of the field name.
         */
        @Staff("points") int i = 2;
        @Staff short s = 3;
        @Staff Long l = 4L;
        @Staff float f = 5;
        @Staff double d = 6;
        /**
         * z starts false and id starts null; player sets both, so the saved keys include them.
         */
        @Staff boolean z;
        @Staff String str = "a";
        @Staff UUID id;
        @Staff Tag tag = new CompoundTag();
        /**
         * lives starts at 3 and returns to 3 on death; level, with DeathReset(false), keeps its
         * value.
         */
        @Staff @DeathReset int lives = 3;
        @Staff @DeathReset(false) int level = 1;
        @Staff CompoundTag skipped = new CompoundTag();
        @Staff List<String> alsoSkipped = List.of();
        final List<String> calls = new ArrayList<>();

        public Capability<Mana> capability() { return CAP; }
        /**
         * Records i at attach time, which is still its initial 2 because loading comes later.
         */
        public void onAttach(Player p) { calls.add("attach " + i); }
        public void onRespawn(Player p) { calls.add("respawn " + lives); }
        public void onCopy(Player p) { calls.add("copy " + lives); }
        public void onClone(Player p) { calls.add("clone"); }

        List<Object> values() { return List.of(b, i, s, l, f, d, z, str, id, tag, lives, level); }
    }

    static final SimpleData<Mana> MANA = SimpleData.from("noralib:mana").create(Mana::new);
    static final MinecraftServer SERVER = new MinecraftServer(new PrimaryLevelData(), false);
    static final CompoundTag TAG = new CompoundTag();

    static {
        SimpleData.register(MANA);
        // TAG is given content before any player stores it, so the comparison after loading checks
        // a non-empty tag.
        TAG.m_128405_("x", 9);
    }

    static ServerPlayer player() {
        final ServerPlayer player = new ServerPlayer(SERVER.m_129783_(), "p");
        final Mana m = MANA.of(player);
        // Every field is set away from its initial value, with lives set to 0, so both the load
        // and the death reset show up.
        m.b = 10; m.i = 20; m.s = 30; m.l = 40L; m.f = 50; m.d = 60; m.z = true; m.str = "b"; m.id = ID;
        m.tag = TAG; m.lives = 0; m.level = 7;
        return player;
    }

    @Test
    void staffFieldsSaveAndLoadUnderTheirKeys() {
        final CompoundTag caps = player().serializeCaps();
        final CompoundTag saved = (CompoundTag) caps.m_128423_("noralib:mana");
        // skipped and alsoSkipped are absent, and i is saved as "points".
        assertEquals(Set.of("b", "points", "s", "l", "f", "d", "z", "str", "id", "tag", "lives", "level"), saved.getAllKeys());

        final ServerPlayer fresh = new ServerPlayer(SERVER.m_129783_(), "fresh");
        assertEquals(List.of("attach 2"), MANA.of(fresh).calls);
        fresh.deserializeCaps(caps);
        // Every saved type comes back with its own class: byte, short, Long, float and double stay
        // distinct.
        assertEquals(List.of((byte) 10, 20, (short) 30, 40L, 50f, 60d, true, "b", ID, TAG, 0, 7), MANA.of(fresh).values());
        assertThrows(IllegalStateException.class, () -> MANA.of(new FakePlayer(SERVER.m_129783_(), "fake")));
    }

    @Test
    void clonesCopyValuesResetDeathFieldsOnDeathAndCallBack() {
        final ServerPlayer old = player();
        final Mana dead = MANA.of(SERVER.m_6846_().respawn(old, false));
        // After death, lives is back to 3 and level keeps 7; respawn already sees lives as 3, so
        // the reset comes before that callback.
        assertEquals(List.of((byte) 10, 20, (short) 30, 40L, 50f, 60d, true, "b", ID, TAG, 3, 7), dead.values());
        assertEquals(List.of("attach 2", "respawn 3", "clone"), dead.calls);
        assertFalse(old.m_6084_());

        final Mana moved = MANA.of(SERVER.m_6846_().respawn(player(), true));
        assertEquals(0, moved.lives);
        // Without death, lives stays 0; the copy callback runs in place of respawn, and clone
        // comes last.
        assertEquals(List.of("attach 2", "copy 0", "clone"), moved.calls);
    }
}
