/*
 * Unchecked exception for configuration stack errors; logAndThrow writes the formatted message to
 * a logger (ConfigApi.LOGGER by default) and then throws.
 */
package net.rendavan.library.config;

import net.rendavan.library.common.NoraLogger;

public class ConfigStackException extends RuntimeException {
    public ConfigStackException() {

    }

    public ConfigStackException(String message) {
        super(message);
    }

    public static void logAndThrow(String message, Object... args) throws ConfigStackException {
        logAndThrow(ConfigApi.LOGGER, message, args);
    }

    public static void logAndThrow(NoraLogger logger, String message, Object... args) throws ConfigStackException {
        logger.error(message, args);
        // The message goes only to the log; the thrown exception is built with no message, and the
        // void method never returns normally.
        throw new ConfigStackException();
    }
}
