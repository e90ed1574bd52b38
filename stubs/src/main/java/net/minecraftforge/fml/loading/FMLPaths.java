// Stand-in for Forge's FMLPaths: the game folder is "run" under the working folder (or the
// system property noralib.gamedir), and the config folder is "config" inside it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        final Path game = Path.of(System.getProperty("noralib.gamedir", "run")).toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
