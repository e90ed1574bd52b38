// Stand-in for Minecraft's CommandRuntimeException.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public class CommandRuntimeException extends RuntimeException {

    public CommandRuntimeException(Component message) {
        // Only the text is kept; the game's exception also keeps the Component.
        super(message.getString());
    }
}
