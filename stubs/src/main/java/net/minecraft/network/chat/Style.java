// Stand-in for Minecraft's Style: colour, bold, italic and insertion, each unset (null) until given.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Boolean bold, Boolean italic, String insertion) {

    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null);

    /** withBold */
    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, insertion);
    }

    /** withItalic */
    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic, insertion);
    }

    /** withColor(int) */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor color) {
        return new Style(color, bold, italic, insertion);
    }

    /** withInsertion */
    public Style m_131138_(String insertion) {
        return new Style(color, bold, italic, insertion);
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> m_131148_(TextColor.m_131270_(format));
        };
    }

    /** applyTo: this style's set values over the other's. */
    public Style m_131146_(Style other) {
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold,
                italic != null ? italic : other.italic, insertion != null ? insertion : other.insertion);
    }
}
