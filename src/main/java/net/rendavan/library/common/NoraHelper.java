/*
 * Marked deprecated, this class hands each getEnum overload unchanged to NoraLib and exposes
 * NoraLib's StackWalker, so callers get identical results and exceptions.
 */
package net.rendavan.library.common;

import net.minecraftforge.common.ForgeConfigSpec;
import net.rendavan.library.NoraLib;

@Deprecated(since = "0.2.19")
public class NoraHelper {

    /**
     * Refers to the same StackWalker instance as NoraLib.STACK_WALKER.
     */
    public static final StackWalker STACK_WALKER = NoraLib.STACK_WALKER;

    public static <E extends Enum<E>> E getEnum(Class<E> eClass, String value) throws IllegalArgumentException {
        return NoraLib.getEnum(eClass, value);
    }

    public static <E extends Enum<E>> E getEnum(Class<E> eClass, String value, String def) {
        return NoraLib.getEnum(eClass, value, def);
    }

    public static <E extends Enum<E>> E getEnum(Class<E> eClass, String value, E def) {
        return NoraLib.getEnum(eClass, value, def);
    }

    public static <E extends Enum<E>> E getEnum(Class<E> eClass, ForgeConfigSpec.ConfigValue<String> entry) {
        return NoraLib.getEnum(eClass, entry);
    }

}
