/*
 * Tests NoraConfig, which builds a Forge config spec from one chained builder: modifiers such as
 * depict, range, noSuffix or lineBreak apply to the next entry, and layer opens sections.
 * Registering the spec through ModLoadingContext writes a commented TOML file, whose header,
 * banners and suffixes are checked. Registering again after hand edits shows which values are kept
 * and which are corrected. NoraLib.getEnum then reads the stored string back as an enum.
 */
package net.rendavan.library.config.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.rendavan.library.NoraLib;
import net.rendavan.library.config.ConfigStackException;
import net.rendavan.library.config.TestFiles;
import org.junit.jupiter.api.Test;

class NoraConfigTest {

    /** FAST has a body of its own, so its class is an anonymous subclass of Mode. */
    enum Mode { FAST { }, SLOW }

    @Test
    void specIsWrittenAsCommentedTomlAndReadBackCorrected() throws Exception {
        final Path file = TestFiles.fresh("j17").resolve("nora.toml");
        final Map<String, ConfigValue<?>> v = new LinkedHashMap<>();
        final var spec = NoraConfig.create(c -> {
            // header writes the Mod, Version and ConfigType lines; the depict before it becomes
            // the banner text "Shared".
            c.depict("Shared").header("Test", "1.0", ModConfig.Type.COMMON);
            // local's name replaces the description in the comment, giving "# noralib.flag
            // [Default: true]".
            v.put("flag", c.local("noralib.flag").key("noralib.flag").restart().entry("flag", true));
            v.put("count", c.depict("Count").range(0, 10).entry("count", 5));
            c.depict("Numbers").layer("num").nest(() -> {
                // min(3L) with no description gives a comment that starts with the bracket: "#
                // [Range: > 3, Default: 4]".
                v.put("long", c.min(3L).entry("long", 4L));
                // lineBreak puts the range suffix on its own comment line under "# Ratio".
                v.put("ratio", c.lineBreak().depict("Ratio").range(0.0, 1.0).entry("ratio", 0.5));
                // noSuffix leaves only "# Name" above the value.
                v.put("name", c.noSuffix().depict("Name").entry("name", "x"));
            });
            c.layer("more");
            // layer is called twice with no out, so the sections nest as [more.lists].
            c.layer("lists");
            v.put("list", c.list().entry("list", List.of("a")));
            // allowEmpty accepts the empty default and keeps the later ["e"]; list has no
            // allowEmpty, so an edited [] returns to [a].
            v.put("empty", c.allowEmpty().entry("empty", List.of()));
            // Both validators must pass for the list; [1, -3] fails, and the whole list returns to
            // [1, 2].
            v.put("ints", c.validator(Integer.class).validator(i -> (Integer) i > 0).entry("ints", List.of(1, 2)));
            // out closes lists only, so opt, max and mode stay in more, one tab deep.
            c.out();
            v.put("opt", c.depict("Opt").in("a", "b").entry("opt", "a"));
            v.put("max", c.max(10L).entry("max", 2L));
            // An enum default is stored as its name, with the constants written as Options.
            v.put("mode", c.depict("Mode").entry("mode", Mode.FAST));
            c.root();
            return null;
        }).getRight();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, spec, "j17/nora.toml");
        final String text = Files.readString(file);
        final String rule = "=".repeat(128) + "#";
        assertTrue(text.startsWith("#" + rule + "\n# Mod: Test\n# Version: 1.0\n# ConfigType: Common\n"), text);
        assertTrue(text.contains("# Shared\n#" + rule + "\n# noralib.flag [Default: true]\nflag = true\n# Count [Range: 0 ~ 10, Default: 5]\n"), text);
        assertTrue(text.contains("#" + rule + "\n# Numbers\n#" + rule + "\n[num]\n\t# [Range: > 3, Default: 4]\n"), text);
        assertTrue(text.contains("\t# Ratio\n\t# Range: 0.0 ~ 1.0, Default: 0.5\n") && text.contains("\t# Name\n\tname"), text);
        assertTrue(text.contains("\t# Opt [Default: a]\n\t# Options: a, b\n") && text.contains("# [Range: < 10, Default: 2]"), text);
        assertTrue(text.contains("\t# Mode [Default: FAST]\n\t# Options: FAST, SLOW\n") && text.contains("\t[more.lists]\n\t\t# Default: [a]\n"), text);

        Files.writeString(file, text.replace("count = 5", "count = 7").replace("long = 4", "long = 8").replace("ratio = 0.5", "ratio = 2.0")
                .replace("name = \"x\"", "name = \"y\"").replace("opt = \"a\"", "opt = \"z\"").replace("mode = \"FAST\"", "mode = \"SLOW\"")
                .replace("list = [\"a\"]", "list = []").replace("empty = []", "empty = [\"e\"]").replace("ints = [1, 2]", "ints = [1, -3]"));
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, spec, "j17/nora.toml");
        // Checked in order: 7 and 8 are within their bounds and kept, ratio 2.0 returns to 0.5,
        // "z" returns to "a", and mode holds the string "SLOW".
        assertEquals(List.of(true, 7, 8L, 0.5, "y", List.of("a"), List.of("e"), List.of(1, 2), "a", 2L, "SLOW"),
                v.values().stream().map(ConfigValue::get).toList());
        // The corrected ratio is written back to the file.
        assertTrue(Files.readString(file).contains("ratio = 0.5"));

        final ConfigValue<String> mode = (ConfigValue<String>) v.get("mode");
        assertEquals(Mode.SLOW, NoraLib.getEnum(Mode.class, mode));
        mode.set("WARP");
        // "WARP" names no constant, so getEnum gives FAST.
        assertEquals(Mode.FAST, NoraLib.getEnum(Mode.class, mode));

        // create fails if a layer is still open when the builder function returns.
        assertThrows(ConfigStackException.class, () -> NoraConfig.create(c -> c.layer("open")));
        assertThrows(IllegalArgumentException.class, () -> NoraConfig.create(c -> c.in("a", "b").entry("o", "c")));
    }
}
