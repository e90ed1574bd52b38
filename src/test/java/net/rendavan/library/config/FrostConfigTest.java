/*
 * Tests FrostConfig's .cfg format. make declares a flag, an int list in section sec, and a ranged
 * int in sec.in, reached by entering sec a second time. The tests check the exact text that
 * register writes, how load corrects a hand-edited file and notifies listeners, that save writes
 * only changed entries, and that unreadable files are backed up and regenerated.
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

class FrostConfigTest {

    private static Pair<Map<String, ConfigEntry<?>>, FrostConfig> make() {
        // Map.of keeps no order, so values reads each entry by key.
        return FrostConfig.create(b -> Map.of(
                "flag", b.bindBoolean().depict("A flag").entry("flag", true),
                "list", b.depict("Section").enter("sec").nest(() -> b.bindIntList().entry("list", List.of(1, 2))),
                "count", b.enter("sec").nest(() -> b.enter("in").nest(() -> b.bindInt().range(0, 10).entry("count", 5)))));
    }

    private static List<Object> values(Map<String, ConfigEntry<?>> e) {
        return List.of(e.get("flag").get(), e.get("list").get(), e.get("count").get());
    }

    @Test
    void registerWritesStacksAndLoadReadsCorrectsAndNotifies() throws Exception {
        final Path file = TestFiles.fresh("j15").resolve("a.cfg");
        final var pair = make();
        final Map<String, ConfigEntry<?>> e = pair.getLeft();
        final List<Object> seen = new ArrayList<>();
        // Records flag on each notification; the expected [true, false] shows one call at register
        // and one at load.
        pair.getRight().addListener(config -> seen.add(e.get("flag").get()));
        assertTrue(FrostConfig.register(pair.getRight(), "j15/a"));

        final String rule = "=".repeat(128);
        // Each value line has a type letter (B:, I:), and list elements sit one per line between
        // "<" and ">".
        assertEquals(String.join("\n", "# Configuration file", "", "# A flag [default: true]", "B:flag=true", "", "",
                "#" + rule + "#", "# sec", "#" + "-".repeat(128) + "#", "# Section", "#" + rule + "#", "",
                "\"sec\" {", "\t# default: [1, 2]", "\tI:list <", "\t\t1", "\t\t2", "\t>", "", "",
                "\t\"in\" {", "\t\t# range: 0 ~ 10, default: 5", "\t\tI:count=5", "\t}", "}", ""), Files.readString(file));

        // flag is edited, list is edited with an element that fails, count fails its range,
        // extra is undeclared and the list's comment is wrong.
        Files.writeString(file, "# Configuration file\nB:flag=false\nL:extra=4\n\"sec\" {\n#\n# old\nI:list <\n3\n-1\nx\n>\n\"in\" {\nI:count=50\n}\n}\n");
        pair.getRight().load();
        // The list keeps 3 and -1 and drops "x", which is not an int; count 50 is outside 0~10 and
        // returns to 5.
        assertEquals(List.of(false, List.of(3, -1), 5), values(e));
        assertEquals(List.of(true, false), seen);
        final String text = Files.readString(file);
        // The written list is re-indented and its wrong comment is replaced by the default
        // comment.
        assertTrue(text.contains("B:flag=false") && text.contains("# default: [1, 2]\n\tI:list <\n\t\t3\n\t\t-1\n\t>") && text.contains("I:count=5"), text);
        assertTrue(!text.contains("extra") && !text.contains("old"), text);

        // A missing entry gets its default.
        Files.writeString(file, text.replace("B:flag=false", ""));
        // With flag's line removed, load restores the default and writes it back.
        pair.getRight().load();
        assertEquals(true, e.get("flag").get());
        assertTrue(Files.readString(file).contains("B:flag=true"));
    }

    @Test
    void saveWritesOnlyChangedEntries() throws Exception {
        final Path file = TestFiles.fresh("j15s").resolve("a.cfg");
        final var pair = make();
        FrostConfig.register(pair.getRight(), "j15s/a");

        ((ConfigEntry<List<Integer>>) pair.getLeft().get("list")).set(List.of(9));
        // Hand edit made after the in-memory set; save must write only the changed list, so
        // flag=false survives.
        Files.writeString(file, Files.readString(file).replace("B:flag=true", "B:flag=false"));
        pair.getRight().save();
        pair.getRight().load();
        assertEquals(List.of(false, List.of(9), 5), values(pair.getLeft()));
    }

    @Test
    void brokenFileIsBackedUpAndRegenerated() throws Exception {
        final Path dir = TestFiles.fresh("j15b");
        final var pair = make();
        FrostConfig.register(pair.getRight(), "j15b/a");

        // The first text leaves a section unclosed and the second has a different header line;
        // each one is backed up under the next number (a1, a2) and replaced.
        for (String broken : List.of("# Configuration file\n\"sec\" {\nI:count=1", "# other head\nB:flag=false")) {
            Files.writeString(dir.resolve("a.cfg"), broken);
            pair.getRight().load();
        }
        assertEquals("# Configuration file\n\"sec\" {\nI:count=1", Files.readString(dir.resolve("a1.cfg.bak")));
        assertEquals("# other head\nB:flag=false", Files.readString(dir.resolve("a2.cfg.bak")));
        // The regenerated file holds defaults, so every value returns to its declared default.
        assertEquals(List.of(true, List.of(1, 2), 5), values(pair.getLeft()));
        assertTrue(Files.readString(dir.resolve("a.cfg")).contains("\t\tI:count=5"));
    }
}
