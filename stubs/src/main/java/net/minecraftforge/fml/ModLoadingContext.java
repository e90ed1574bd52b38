// Stand-in for Forge's ModLoadingContext: registering a config loads it at once.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * The file is read and written at once, whereas Forge loads registered configs later, during
     * its loading stages.
     */
    public ModConfig registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        final ModConfig config = new ModConfig(type, spec, fileName);
        config.load();
        return config;
    }
}
