/*
 * Unchecked exception for config parse failures; the static helpers log the message before
 * creating or throwing it.
 */
package net.rendavan.library.config;

public class ConfigParseException extends RuntimeException {
    public ConfigParseException() {

    }

    public ConfigParseException(String message) {
        super(message);
    }

    public static void logAndThrow(String message, Object... args) throws ConfigParseException {
        throw logAndNew(message, args);
    }

    /**
     * The message and args go only to the logger; the returned exception carries no message.
     */
    public static ConfigParseException logAndNew(String message, Object... args) {
        FrostConfig.LOGGER.error(message, args);
        return new ConfigParseException();
    }

}
