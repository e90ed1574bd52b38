// Stand-in for Minecraft's FormattedCharSequence: the text as it is shown.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {

    String text();
}
