// Stand-in for Minecraft's ComponentContents: the text of one component, without its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {

    String text();

    record Literal(String text) implements ComponentContents {}

    /** Translatable: no language is loaded here, so its text is its key, as on a server. */
    record Translatable(String key) implements ComponentContents {
        @Override
        public String text() {
            return key;
        }
    }
}
