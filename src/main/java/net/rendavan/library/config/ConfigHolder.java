package net.rendavan.library.config;

import java.io.File;
import java.util.Map;
import java.util.Optional;

import net.rendavan.library.common.NoraLogger;

/**
 * General class used to recored all entries and configuration data.
 * <p>
 * When use this class, for the protection of data and distinction of data, modification and writing
 * operations for {@link ConfigEntry} are not provided, they should be realized by classes
 * themselves.
 */
public abstract class ConfigHolder {

    /**
     * A map to store all entries.
     */
    protected final Map<String, ConfigEntry<?>> entries;
    /**
     * correct() reads this file's path, so it must be set before any entry can reset.
     */
    protected File file;
    /**
     * Set by the first correct() call and never cleared here, so the warning appears at most once
     * per holder.
     */
    protected boolean correct;

    /**
     * Construct this class with entry collections
     *
     * @param entries Collection of entries to construct the create mapping
     */
    protected ConfigHolder(Map<String, ConfigEntry<?>> entries) {
        // Entries are looked up by their key, the same string that defines ConfigEntry identity.
        this.entries = entries;
    }

    /**
     * If this is the first time that the config file is corrected, print this log.
     * <p>
     * If this is not the first correction, nothing happen.
     */
    protected final void correct() {
        // Later corrections still happen; only the warning is suppressed.
        if (!correct) {
            correct = true;
            getLogger().warn("Configuration file {} is incorrect, correcting", file.getPath());
        }
    }

    /**
     * Read the configuration file.
     */
    protected void init() {
        load();
    }

    /**
     * The {@link NoraLogger} instance used to recored settings during initialization of config
     * file. The default is {@link ConfigApi#LOGGER}
     *
     * @return The logger of this class
     */
    protected NoraLogger getLogger() {
        return ConfigApi.LOGGER;
    }

    /**
     * Read and load configuration properties from the config file.
     */
    abstract void load();

    /**
     * Save all the configuration properties to the config file.
     */
    abstract void save();

    /**
     * Set a new value to the target key.
     *
     * @param key    Key of the value to be set
     * @param object Value will be set
     */
    abstract void set(String key, Object object);

    /**
     * Get the value of the target key, if present.
     *
     * @param <T> The type of result will be returned
     * @param key The key of the value will be returned
     * @return The value of the target key, or empty
     */
    abstract <T> Optional<T>
    getOptional(String key);
}
