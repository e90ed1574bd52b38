/*
 * Tests the getEnum overloads of NoraLib, which resolve a constant by exact name, with a fallback
 * name, with a fallback constant, or from a config value, and checks that NoraHelper.getEnum gives
 * the same results. The config case writes a TOML file into the config directory and registers a
 * spec before any value is read. confirmNotNull must accept non-null arguments and throw
 * NullPointerException for a null element or a null array.
 */
package net.rendavan.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.rendavan.library.common.NoraHelper;
import org.junit.jupiter.api.Test;

class NoraLibEnumTest {

  enum E { A, B, C }

  @Test
  void getEnumFormsAndHelperForwards() throws Exception {
    final var builder = new ForgeConfigSpec.Builder();
    final ForgeConfigSpec.ConfigValue<String> good = builder.define("good", "B", String.class::isInstance);
    final ForgeConfigSpec.ConfigValue<String> bad = builder.define("bad", "B", String.class::isInstance);
    // Only broken has a default that is not a constant of E, so when its file value is also
    // invalid there is nothing left to fall back to.
    final ForgeConfigSpec.ConfigValue<String> broken = builder.define("broken", "Q", String.class::isInstance);
    final var spec = builder.build();
    final var file = FMLPaths.CONFIGDIR.get().resolve("j3-enum.toml");
    Files.createDirectories(file.getParent());
    // The file overrides the defaults: good reads C, while bad and broken read Z, which is not a
    // constant, so bad falls back to its default B and broken throws.
    Files.writeString(file, "good = \"C\"\nbad = \"Z\"\nbroken = \"Z\"\n");
    ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, spec, "j3-enum.toml");

    assertEquals(E.A, NoraLib.getEnum(E.class, "A"));
    assertThrows(IllegalArgumentException.class, () -> NoraLib.getEnum(E.class, "a"));
    // The fallback name is used only when the first name fails; a valid first name wins even when
    // the fallback is invalid.
    assertEquals(E.C, NoraLib.getEnum(E.class, "Z", "C"));
    assertEquals(E.A, NoraLib.getEnum(E.class, "A", "Z"));
    assertThrows(IllegalArgumentException.class, () -> NoraLib.getEnum(E.class, "Z", "Y"));
    assertEquals(E.B, NoraLib.getEnum(E.class, "Z", E.B));
    assertNull(NoraLib.getEnum(E.class, "Z", (E) null));
    assertThrows(NullPointerException.class, () -> NoraLib.getEnum(E.class, null, E.B));
    assertEquals(E.C, NoraLib.getEnum(E.class, good));
    assertEquals(E.B, NoraLib.getEnum(E.class, bad));
    assertThrows(IllegalArgumentException.class, () -> NoraLib.getEnum(E.class, broken));

    assertEquals(NoraLib.getEnum(E.class, "B"), NoraHelper.getEnum(E.class, "B"));
    assertEquals(NoraLib.getEnum(E.class, "Z", "C"), NoraHelper.getEnum(E.class, "Z", "C"));
    assertEquals(NoraLib.getEnum(E.class, "Z", E.A), NoraHelper.getEnum(E.class, "Z", E.A));
    assertEquals(NoraLib.getEnum(E.class, good), NoraHelper.getEnum(E.class, good));
    assertEquals(NoraLib.getEnum(E.class, bad), NoraHelper.getEnum(E.class, bad));
    assertThrows(IllegalArgumentException.class, () -> NoraHelper.getEnum(E.class, "Z"));
  }

  @Test
  void confirmNotNull() {
    NoraLib.confirmNotNull("a", 1);
    assertThrows(NullPointerException.class, () -> NoraLib.confirmNotNull("a", null, 1));
    assertThrows(NullPointerException.class, () -> NoraLib.confirmNotNull((Object[]) null));
  }
}
