/*
 * Serves as the mod's entry point and as a home for shared static helpers. Construction registers
 * NoraEvent on the Forge bus, keeps the mod event bus in a static field and then runs
 * NoraLootModifier.init(). The logger() methods let NoraLogger name the logger, passing in the
 * calling class that the shared StackWalker finds. The getEnum overloads turn a string into an
 * enum constant, each with a different fallback.
 */
package net.rendavan.library;

import java.util.Objects;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.rendavan.library.common.NoraLogger;
import net.rendavan.library.common.event.NoraEvent;
import net.rendavan.library.common.loot.NoraLootModifier;

@Mod("noralib")
public class NoraLib {

  public static final String MOD_ID = "noralib";

  public static final String MOD_NAME = "Nora Lib";

  public static final String VERSION = "0.2.19";

  /**
   * RETAIN_CLASS_REFERENCE is required for getCallerClass(); without it that call throws
   * UnsupportedOperationException.
   */
  public static final StackWalker STACK_WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  /**
   * Assigned only in the constructor, so it is null until the mod has been constructed.
   */
  public static IEventBus eventBus;

  public NoraLib() {
    this(FMLJavaModLoadingContext.get());
  }

  public NoraLib(FMLJavaModLoadingContext context) {
    MinecraftForge.EVENT_BUS.register(NoraEvent.class);
    eventBus = context.getModEventBus();
    NoraLootModifier.init();
  }

  public static NoraLogger logger() {
    // getCallerClass() yields the class that called logger(), and NoraLogger uses its simple name
    // as the marker.
    return NoraLogger.get("Nora Lib", STACK_WALKER.getCallerClass());
  }

  public static NoraLogger logger(String modid) {
    return NoraLogger.get(modid, STACK_WALKER.getCallerClass());
  }

  /**
   * Throws NullPointerException at the first null element. An empty call does nothing.
   */
  public static void confirmNotNull(Object... obj) {
    for (final var object : obj)
      Objects.requireNonNull(object);
  }

  public static <E extends Enum<E>> E getEnum(Class<E> clazz, String value) throws IllegalArgumentException {
    return Enum.valueOf(clazz, value);
  }

  /**
   * If other does not name a constant either, that second IllegalArgumentException is not caught
   * and reaches the caller.
   */
  public static <E extends Enum<E>> E getEnum(Class<E> clazz, String value, String other) {
    try {
      return Enum.valueOf(clazz, value);
    } catch (IllegalArgumentException exception) {
      return Enum.valueOf(clazz, other);
    }
  }

  public static <E extends Enum<E>> E getEnum(Class<E> clazz, String value, E other) {
    try {
      return Enum.valueOf(clazz, value);
    } catch (IllegalArgumentException exception) {
      return other;
    }
  }

  /**
   * Falls back to the config entry's default, which throws in turn if the default is not a valid
   * constant name.
   */
  public static <E extends Enum<E>> E getEnum(Class<E> clazz, ForgeConfigSpec.ConfigValue<String> entry) {
    try {
      return Enum.valueOf(clazz, entry.get());
    } catch (IllegalArgumentException exception) {
      return Enum.valueOf(clazz, entry.getDefault());
    }
  }

}
