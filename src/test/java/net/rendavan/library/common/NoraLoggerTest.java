/*
 * Tests NoraLogger names and markers by capturing what slf4j-simple writes to stderr. A logger
 * from get() with no arguments in a class carrying @Mod takes the mod value with whitespace
 * removed as its name, while one from a class without @Mod takes the class name and no marker.
 */
package net.rendavan.library.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.fml.common.Mod;
import net.rendavan.library.NoraLib;
import org.junit.jupiter.api.Test;

@Mod("j2 mod")
class NoraLoggerTest {

  static class Plain {
    static NoraLogger make() {
      return NoraLogger.get();
    }
  }

  /** Runs the logging calls with stderr captured and returns the printed lines. */
  static List<String> capture(Runnable calls) {
    final var old = System.err;
    final var out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    try {
      calls.run();
    } finally {
      System.setErr(old);
    }
    // Cutting after the first "] " drops the bracketed prefix, so each kept line starts with the
    // level.
    return out.toString().lines().map(line -> line.substring(line.indexOf("] ") + 2)).toList();
  }

  @Test
  void everyLevelLogsWithTheMarker() {
    // The agent has already started slf4j-simple, so the level is set for this logger's name.
    System.setProperty("org.slf4j.simpleLogger.log.j2mod", "trace");
    final var log = NoraLogger.get();
    final var lines = capture(() -> {
      log.trace("t");
      log.trace("t{}", 1);
      log.debug("d");
      log.debug("d{}", 2);
      log.info("i");
      log.info("i{}", 3);
      log.warn("w");
      log.warn("w{}", 4);
      log.error("e");
      log.error("e{}", 5);
    });
    // slf4j-simple prints "LEVEL logger - ", then each marker and a space, then the message.
    assertEquals(List.of("TRACE j2mod -  MainClass t", "TRACE j2mod -  MainClass t1", "DEBUG j2mod -  MainClass d",
        "DEBUG j2mod -  MainClass d2", "INFO j2mod -  MainClass i", "INFO j2mod -  MainClass i3",
        "WARN j2mod -  MainClass w", "WARN j2mod -  MainClass w4", "ERROR j2mod -  MainClass e",
        "ERROR j2mod -  MainClass e5"), lines);
  }

  @Test
  void namesAndMarkers() {
    // Whitespace is removed from names and marker text, so my\tmod gives mymod and " a b " gives
    // ab; a class argument yields its simple name as marker, and the forms without one mark with
    // NoraLoggerTest, the calling class.
    final List<Supplier<NoraLogger>> makers = List.of(NoraLib::logger, () -> NoraLib.logger("my\tmod"),
        () -> NoraLogger.get(" a b "), () -> NoraLogger.get("c", String.class), () -> NoraLogger.get("d", "my marker"),
        Plain::make);
    final var lines = capture(() -> makers.forEach(maker -> maker.get().info("x")));
    assertEquals(List.of("INFO NoraLib -  NoraLoggerTest x", "INFO mymod -  NoraLoggerTest x",
        "INFO ab -  NoraLoggerTest x", "INFO c -  String x", "INFO d -  mymarker x",
        "INFO " + Plain.class.getName() + " -   x"), lines);
  }
}
