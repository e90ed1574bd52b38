// Stand-in for Forge's ModConfig: a spec bound to a TOML file under the config folder, written
// with its comments and read back through night-config.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {

    public enum Type { COMMON, CLIENT, SERVER }

    private final ForgeConfigSpec spec;
    private final Path path;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.path = FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Reads the file (made if missing), puts back defaults for values that fail their rule, and writes it. */
    public void load() {
        path.getParent().toFile().mkdirs();
        final CommentedFileConfig config = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build();
        config.load();
        spec.setConfig(config);
        config.save();
    }
}
