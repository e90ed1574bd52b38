/*
 * Pairs an SLF4J Logger with a Marker; each level method sends its message together with the fixed
 * marker to the logger. The factories pick the logger name and marker. get() picks them from the
 * calling class, get(name) uses the caller's simple name as the marker, and the other two take
 * them directly.
 */
package net.rendavan.library.common;

import net.minecraftforge.fml.common.Mod;
import net.rendavan.library.NoraLib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class NoraLogger {

  @Deprecated(forRemoval = true, since = "0.2.16")
  public static final StackWalker STACK_WALKER = NoraLib.STACK_WALKER;

  private final Logger logger;
  private final Marker marker;

  public static NoraLogger get() {
    final var clazz = NoraLib.STACK_WALKER.getCallerClass();
    return clazz.isAnnotationPresent(Mod.class) ? NoraLogger.get(clazz.getAnnotation(Mod.class).value(), "MainClass") : NoraLogger.get(clazz.getName(), "");
  }

  public static NoraLogger get(String name) {
    return new NoraLogger(name, NoraLib.STACK_WALKER.getCallerClass().getSimpleName());
  }

  public static NoraLogger get(String name, Class<?> clazz) {
    return NoraLogger.get(name, clazz.getSimpleName());
  }

  public static NoraLogger get(String name, String marker) {
    return new NoraLogger(name, marker);
  }

  /**
   * Whitespace is removed from both arguments, so "Nora Lib" becomes the logger name "NoraLib".
   */
  private NoraLogger(String name, String marker) {
    //Cached in LoggerFactory
    this.logger = LoggerFactory.getLogger(name.replaceAll("\\s+", ""));
    //Also cached in MarkerFactory
    this.marker = MarkerFactory.getMarker(marker.replaceAll("\\s+", ""));
  }

  public void trace(String string) {
    this.logger.trace(this.marker, string);
  }

  /**
   * SLF4J fills the {} placeholders from args, and a trailing Throwable is logged as the
   * exception.
   */
  public void trace(String message, Object... args) {
    this.logger.trace(this.marker, message, args);
  }

  public void info(String string) {
    this.logger.info(this.marker, string);
  }

  public void info(String message, Object... args) {
    this.logger.info(this.marker, message, args);
  }

  public void debug(String message) {
    this.logger.debug(this.marker, message);
  }

  public void debug(String message, Object... args) {
    this.logger.debug(this.marker, message, args);
  }

  public void warn(String message) {
    this.logger.warn(this.marker, message);
  }

  public void warn(String message, Object... args) {
    this.logger.warn(this.marker, message, args);
  }

  public void error(String message) {
    this.logger.error(this.marker, message);
  }

  public void error(String message, Object... args) {
    this.logger.error(this.marker, message, args);
  }
}
