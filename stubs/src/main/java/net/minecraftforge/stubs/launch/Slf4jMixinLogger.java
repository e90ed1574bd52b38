// Stand-in for Forge's mod launcher: passes Mixin's log messages on to slf4j.
package net.minecraftforge.stubs.launch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Mixin logger adapter over slf4j; Mixin's messages already use slf4j's {} placeholders. */
final class Slf4jMixinLogger extends LoggerAdapterAbstract {

    private final Logger logger;

    Slf4jMixinLogger(String name) {
        super(name);
        this.logger = LoggerFactory.getLogger(name);
    }

    @Override
    public String getType() {
        return "slf4j";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        switch (level) {
            // slf4j has no fatal level, so FATAL messages are logged as errors.
            case FATAL, ERROR -> logger.error(message, params);
            case WARN -> logger.warn(message, params);
            case INFO -> logger.info(message, params);
            case DEBUG -> logger.debug(message, params);
            default -> logger.trace(message, params);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        log(level, message, new Object[] {t});
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.DEBUG, "Throwing " + t, t);
        return t;
    }
}
