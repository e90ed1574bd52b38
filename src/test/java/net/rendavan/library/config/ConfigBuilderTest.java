/*
 * Tests ConfigBuilder through both file formats. One declare function is run by SimpleConfig's
 * builder for TOML and by FrostConfig for .cfg; it binds one entry of each type, puts some in
 * nested sections, and returns them in declaration order. The first test registers both configs,
 * reloads them, and then checks the typed values, the comment lines each option writes, the
 * section syntax, the refused out-of-range sets and hand-edited enum values. The second test
 * drives a bare TOML builder into each error state.
 */
package net.rendavan.library.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigBuilderTest {

    /** FAST has a body of its own, so its class is an anonymous subclass of Mode. */
    enum Mode { FAST { }, SLOW, STOP }

    /**
     * A LinkedHashMap keeps declaration order, so values() lines up with the test's expected list.
     */
    private static Map<String, ConfigEntry<?>> declare(ConfigBuilder b) {
        final Map<String, ConfigEntry<?>> e = new LinkedHashMap<>();
        e.put("bool", b.bindBoolean().entry("bool", true));
        // min(1) is written as "range: > 1"; a later set to 0 is refused.
        e.put("int", b.bindInt().min(1).entry("int", 2));
        e.put("long", b.bindLong().max(9L).entry("long", 3L));
        e.put("float", b.bindFloat().range(0f, 2f).entry("float", 1f));
        // limitZeroToOne makes the comment "Chance [range: 0.0 ~ 1.0, default: 0.5]", with the
        // description in front of the brackets.
        e.put("double", b.bindDouble().depict("Chance").limitZeroToOne().entry("double", 0.5));
        e.put("string", b.bindString().suffix("unit", "m").entry("string", "s"));
        // Two enters open lists.deep, which TOML writes as [lists.deep] and .cfg writes as nested
        // quoted blocks.
        b.enter("lists");
        b.enter("deep");
        e.put("strings", b.bindStringList().entry("strings", List.of("a")));
        e.put("bools", b.bindBooleanList().entry("bools", List.of(true)));
        // defineNotEmpty makes the later set to an empty list a refused change.
        e.put("ints", b.bindIntList().defineNotEmpty().entry("ints", List.of(1)));
        // banSuffix stops any comment showing "[4]" from being written for this entry.
        e.put("longs", b.bindLongList().banSuffix().entry("longs", List.of(4L)));
        e.put("floats", b.bindFloatList().entry("floats", List.of(1.5f)));
        e.put("doubles", b.bindDoubleList().entry("doubles", List.of(2.5)));
        // out(2) closes both open sections in one call.
        b.out(2);
        // enter("pick").nest(...) binds the option inside [pick] and returns the supplier's entry,
        // with no out call needed afterwards.
        e.put("option", b.enter("pick").nest(() -> b.<String>bindOption().depict("Opt").addOption("a", "b", "c").entry("option", "a")));
        b.enter("x");
        b.enter("y");
        // x.y is left open here and closed by root; the validator rejects STOP when the value is
        // read from the file.
        e.put("mode", b.bindEnum(Mode.class).depict("Mode").validator(mode -> mode != Mode.STOP).entry("mode", Mode.FAST));
        b.root();
        return e;
    }

    @Test
    void bindersWriteSuffixesAndReadBackTypedInBothFormats() throws Exception {
        final Path dir = TestFiles.fresh("j16");
        final var toml = SimpleConfig.builder().create(ConfigBuilderTest::declare);
        final var cfg = FrostConfig.create(ConfigBuilderTest::declare);
        // Registering "j16/a" writes a.toml and a.cfg into the folder that fresh emptied.
        SimpleConfig.register(toml.getRight(), "j16/a");
        FrostConfig.register(cfg.getRight(), "j16/a");
        // Loading again reads every value back from the file.
        toml.getRight().load();
        cfg.getRight().load();

        final List<Object> expected = List.of(true, 2, 3L, 1f, 0.5, "s", List.of("a"), List.of(true), List.of(1), List.of(4L),
                List.of(1.5f), List.of(2.5), "a", Mode.FAST);
        for (var pair : List.of(toml.getLeft(), cfg.getLeft()))
            assertEquals(expected, pair.values().stream().map(ConfigEntry::get).toList());
        // These comment lines must appear, trimmed of indentation, in both formats.
        final List<String> comments = List.of("# range: > 1, default: 2", "# range: < 9, default: 3",
                "# range: 0.0 ~ 2.0, default: 1.0", "# Chance [range: 0.0 ~ 1.0, default: 0.5]", "# unit: m, default: s",
                "# default: [1.5]", "# Opt [default: a]", "# Options: a, b, c", "# Mode [default: FAST]", "# Options: FAST, SLOW, STOP");
        for (String name : List.of("a.toml", "a.cfg")) {
            final List<String> lines = Files.readAllLines(dir.resolve(name)).stream().map(String::trim).toList();
            assertTrue(lines.containsAll(comments), name);
            assertTrue(lines.stream().noneMatch(line -> line.startsWith("#") && line.contains("[4]")), name);
        }
        final String tomlText = Files.readString(dir.resolve("a.toml"));
        assertTrue(tomlText.contains("[lists.deep]") && tomlText.contains("[pick]") && tomlText.contains("[x.y]"), tomlText);
        final String cfgText = Files.readString(dir.resolve("a.cfg"));
        // In .cfg, section names are quoted and followed by " {", with a blank line before a child
        // section, which is indented by one tab.
        assertTrue(cfgText.contains("\"lists\" {\n\n\t\"deep\" {") && cfgText.contains("\n\"x\" {\n\n\t\"y\" {"), cfgText);

        final Map<String, ConfigEntry<?>> e = toml.getLeft();
        ((ConfigEntry<Integer>) e.get("int")).set(0);
        ((ConfigEntry<Long>) e.get("long")).set(10L);
        ((ConfigEntry<Float>) e.get("float")).set(2.5f);
        ((ConfigEntry<Double>) e.get("double")).set(1.5);
        ((ConfigEntry<List<Integer>>) e.get("ints")).set(List.of());
        ((ConfigEntry<String>) e.get("option")).set("z");
        // Each set above breaks its entry's rule: 0 is below min 1, 10 is above max 9, 2.5 and 1.5
        // are outside their ranges, ints is empty, and "z" is not an option. Every value stays as
        // it was.
        assertEquals(expected, e.values().stream().map(ConfigEntry::get).toList());
        ((ConfigEntry<Double>) e.get("double")).set(1.0);
        // The upper bound is inclusive: 1.0 is accepted by limitZeroToOne.
        assertEquals(1.0, e.get("double").get());

        // SLOW is read back from both files; STOP fails the validator and resets to FAST.
        for (Mode stored : List.of(Mode.SLOW, Mode.STOP)) {
            // Rewrites the stored mode in place; TOML writes it quoted, while .cfg writes it after
            // the S: type prefix.
            Files.writeString(dir.resolve("a.toml"), Files.readString(dir.resolve("a.toml")).replaceAll("mode = \"\\w+\"", "mode = \"" + stored + "\""));
            Files.writeString(dir.resolve("a.cfg"), Files.readString(dir.resolve("a.cfg")).replaceAll("S:mode=\\w+", "S:mode=" + stored));
            toml.getRight().load();
            cfg.getRight().load();
            final Mode read = stored == Mode.STOP ? Mode.FAST : stored;
            assertEquals(List.of(read, read), List.of(toml.getLeft().get("mode").get(), cfg.getLeft().get("mode").get()));
        }
    }

    @Test
    void builderRefusesBadStacksKeysAndDefaults() {
        final ConfigBuilder toml = new ConfigBuilder(ConfigApi.ConfigPivot.TOML);
        // depict on a builder with nothing yet declared is refused.
        assertThrows(UnsupportedOperationException.class, () -> toml.depict("banner"));
        assertThrows(ConfigStackException.class, toml::out);
        toml.enter("a");
        // out(2) asks for more sections than the one that is open, which is a stack error; a
        // negative count on the next line is an argument error instead.
        assertThrows(ConfigStackException.class, () -> toml.out(2));
        assertThrows(IllegalArgumentException.class, () -> toml.out(-1));
        // build is refused while a section is still open.
        assertThrows(ConfigStackException.class, toml::build);
        // Keys containing '.' or '=' are refused.
        assertThrows(IllegalArgumentException.class, () -> toml.bindInt().entry("a.b", 1));
        assertThrows(IllegalArgumentException.class, () -> toml.bindString().entry("a=b", ""));
        // Defaults are checked when the entry is made: 11 is outside 0~10, -0.1 is outside 0~1,
        // and "y" is not an option.
        assertThrows(IllegalArgumentException.class, () -> toml.bindInt().range(0, 10).entry("c", 11));
        assertThrows(IllegalArgumentException.class, () -> toml.bindDouble().limitZeroToOne().entry("d", -0.1));
        assertThrows(IllegalArgumentException.class, () -> toml.<String>bindOption().addOption("x").entry("o", "y"));
        toml.root();
        // Once root has closed every section, the TOML builder builds a SimpleConfig.
        assertTrue(toml.build() instanceof SimpleConfig);
    }
}
