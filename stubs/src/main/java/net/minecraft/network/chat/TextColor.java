// Stand-in for Minecraft's TextColor: an RGB value.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** fromLegacyFormat */
    public static TextColor m_131270_(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getColor()) : null;
    }
}
