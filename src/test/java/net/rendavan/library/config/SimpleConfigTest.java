/*
 * Tests SimpleConfig's TOML files. make declares four entries through a SimpleConfig.Builder, with
 * the list inside section sec. register writes the defaults; load corrects a hand-edited file and
 * notifies listeners; save writes only dirty entries; unreadable files are backed up and
 * regenerated. Builder options change the layout of the written file.
 */
package net.rendavan.library.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class SimpleConfigTest {

    private static Pair<Map<String, ConfigEntry<?>>, SimpleConfig> make(SimpleConfig.Builder builder) {
        return builder.create(b -> Map.of(
                "flag", b.bindBoolean().depict("A flag").entry("flag", true),
                "count", b.bindInt().depict("Count").range(0, 10).entry("count", 5),
                "name", b.bindString().entry("name", "x"),
                "list", b.enter("sec").nest(() -> b.bindIntList().depict("Ints").entryVerify(i -> i > 0).entry("list", List.of(1, 2)))));
    }

    private static List<Object> values(Map<String, ConfigEntry<?>> e) {
        return List.of(e.get("flag").get(), e.get("count").get(), e.get("name").get(), e.get("list").get());
    }

    @Test
    void registerWritesDefaultsAndLoadReadsCorrectsAndNotifies() throws Exception {
        final Path file = TestFiles.fresh("j14").resolve("a.toml");
        final var pair = make(SimpleConfig.builder());
        final Map<String, ConfigEntry<?>> e = pair.getLeft();
        final List<Object> seen = new ArrayList<>();
        // The listener records name; the expected [x, edited] shows one call at register and one
        // at load.
        pair.getRight().addListener(config -> seen.add(e.get("name").get()));

        assertTrue(SimpleConfig.register(pair.getRight(), "j14/a"));
        // An entry with no depict gets only its suffix ("# default: x"); entries inside a section
        // are indented by one tab.
        assertEquals(List.of("# A flag [default: true]", "flag = true", "# Count [range: 0 ~ 10, default: 5]", "count = 5",
                "# default: x", "name = \"x\"", "", "[sec]", "\t# Ints [default: [1, 2]]", "\tlist = [1, 2]"), Files.readAllLines(file));

        // count fails its range, flag is missing, extra is undeclared, name's comment is wrong.
        Files.writeString(file, "count = 50\nextra = 1\n# old\nname = \"edited\"\n[sec]\nlist = [4, -1]\n");
        pair.getRight().load();
        // count 50 returns to 5, the missing flag gets its default true, and -1 is dropped from
        // the list.
        assertEquals(List.of(true, 5, "edited", List.of(4)), values(e));
        assertEquals(List.of("x", "edited"), seen);
        final String text = Files.readString(file);
        // Entries already in the file keep their order, and the missing flag is written after
        // them, before the section.
        assertTrue(text.contains("count = 5\n# default: x\nname = \"edited\"\n# A flag [default: true]\nflag = true\n"), text);
        assertTrue(!text.contains("extra") && !text.contains("old"), text);
    }

    @Test
    void saveWritesOnlyChangedEntriesAndLoadsAgain() throws Exception {
        final Path file = TestFiles.fresh("j14s").resolve("a.toml");
        final var pair = make(SimpleConfig.builder());
        final Map<String, ConfigEntry<?>> e = pair.getLeft();
        SimpleConfig.register(pair.getRight(), "j14s/a");

        ((ConfigEntry<Integer>) e.get("count")).set(3);
        ((ConfigEntry<Integer>) e.get("count")).set(30);
        // count was set to 3 and then to 30; 30 is outside 0~10, so the entry keeps 3, which still
        // differs from 5 and is dirty.
        Files.writeString(file, Files.readString(file).replace("flag = true", "flag = false"));
        pair.getRight().save();
        // Saving clears the dirty mark.
        assertEquals(false, e.get("count").isDirty());
        pair.getRight().load();
        // The hand edit made before the save survives it; the changed entry is written.
        assertEquals(List.of(false, 3, "x", List.of(1, 2)), values(e));
    }

    @Test
    void brokenFileIsBackedUpAndRegenerated() throws Exception {
        final Path dir = TestFiles.fresh("j14b");
        final var pair = make(SimpleConfig.builder());
        SimpleConfig.register(pair.getRight(), "j14b/a");
        ((ConfigEntry<Integer>) pair.getLeft().get("count")).set(7);
        pair.getRight().save();

        for (int i = 1; i <= 2; i++) {
            // "flag = = i" cannot be parsed, so each load backs the text up under the next number
            // and regenerates the file.
            Files.writeString(dir.resolve("a.toml"), "flag = = " + i);
            pair.getRight().load();
            assertEquals("flag = = " + i, Files.readString(dir.resolve("a" + i + ".toml.bak")));
        }
        // Regeneration uses the declared defaults, so count is 5 even though 7 had been saved.
        assertEquals(List.of(true, 5, "x", List.of(1, 2)), values(pair.getLeft()));
        assertTrue(Files.readString(dir.resolve("a.toml")).contains("count = 5"));
    }

    @Test
    void builderOptionsShapeTheFile() throws Exception {
        final Path dir = TestFiles.fresh("j14o");
        // beautify puts array elements one per line and adds a blank line between entries;
        // removeAllSuffix keeps only the descriptions; suffixAlwaysNewLine moves each suffix to
        // its own comment line.
        SimpleConfig.register(make(SimpleConfig.builder().beautify()).getRight(), "j14o/beautify");
        SimpleConfig.register(make(SimpleConfig.builder().removeAllSuffix()).getRight(), "j14o/plain");
        SimpleConfig.register(make(SimpleConfig.builder().suffixAlwaysNewLine()).getRight(), "j14o/row");

        final String beautified = Files.readString(dir.resolve("beautify.toml"));
        assertTrue(beautified.contains("\tlist = [\n\t\t1,\n\t\t2\n\t]\n"), beautified);
        assertTrue(beautified.contains("flag = true\n\n# Count"), beautified);
        final String plain = Files.readString(dir.resolve("plain.toml"));
        assertTrue(plain.startsWith("# A flag\nflag = true\n# Count\ncount = 5\n"), plain);
        final String row = Files.readString(dir.resolve("row.toml"));
        assertTrue(row.startsWith("# A flag\n# default: true\nflag = true\n# Count\n# range: 0 ~ 10, default: 5\n"), row);
    }
}
