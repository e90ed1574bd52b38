/*
 * Resolves a test's folder inside the config directory given by FMLPaths, the same place the
 * config tests' register paths are written to, and empties it before use.
 */
package net.rendavan.library.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/** Test helper: a fresh, empty folder under the stand-in config folder. */
public final class TestFiles {

    public static Path fresh(String name) throws IOException {
        final Path dir = FMLPaths.CONFIGDIR.get().resolve(name);
        if (Files.exists(dir))
            try (Stream<Path> walk = Files.walk(dir)) {
                // Reverse order puts each path after everything it contains, so each folder is
                // already empty when it is deleted; failed deletes are ignored.
                walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        return Files.createDirectories(dir);
    }
}
