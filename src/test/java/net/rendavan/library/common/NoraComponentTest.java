/*
 * Checks that a NoraComponent chain builds one component whose text joins the appended parts and
 * whose style collects every call, and that the of factories set the text and an optional colour
 * or style.
 */
package net.rendavan.library.common;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

@SuppressWarnings("removal")
class NoraComponentTest {

    @BeforeAll
    static void load() throws Exception {
        ModLoader.loadMods();
    }

    @Test
    void chainBuildsOneComponentWithTheAskedTextAndStyle() {
        // insertion and italic come after append yet land on the outer component's style, while
        // the appended child keeps only its own colour, with no bold or italic.
        final NoraComponent line = NoraComponent.line("a").red().bold()
                .append(NoraComponent.line("b").color(0x123456)).insertion("ins").italic();
        assertEquals("ab", line.getString());
        assertEquals(new Style(TextColor.m_131266_(0xFF5555), true, true, "ins"), line.m_7383_());
        assertEquals(new Style(new TextColor(0x123456), null, null, null), line.m_7360_().get(0).m_7383_());
        // A later colour call replaces the one set by red().
        assertEquals(new TextColor(5), NoraComponent.line().red().color(new TextColor(5)).m_7383_().color());
        assertEquals(TextColor.m_131270_(ChatFormatting.GOLD), NoraComponent.line().color(ChatFormatting.GOLD).m_7383_().color());

        assertEquals("t", NoraComponent.of("t").getString());
        // A null text gives an empty string.
        assertEquals("", NoraComponent.of(null).getString());
        final Component blue = NoraComponent.of("t", ChatFormatting.BLUE);
        assertEquals("t", blue.getString());
        assertEquals(TextColor.m_131270_(ChatFormatting.BLUE), blue.m_7383_().color());
        final Style style = Style.f_131099_.m_131155_(true).m_131138_("i");
        assertEquals(style, NoraComponent.of("t", style).m_7383_());
    }
}
