// Stand-in for Minecraft's Component: contents, style and siblings, with the factories the
// project calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component {

    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** getVisualOrderText */
    FormattedCharSequence m_7532_();

    default String getString() {
        final StringBuilder text = new StringBuilder(m_214077_().text());
        m_7360_().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new ComponentContents.Translatable(key));
    }

    /** empty */
    static MutableComponent m_237119_() {
        // Gives a literal with empty text, where the game builds empty() on its own empty
        // contents.
        return m_237113_("");
    }

    /** nullToEmpty */
    static Component m_130674_(String text) {
        return text == null ? m_237119_() : m_237113_(text);
    }
}
