// Stand-in for Minecraft's command dispatcher: commands registered by their first word run with
// the source they are given; every command it is asked to run is kept, in order.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntBiFunction;

public class Commands {

    public record Executed(CommandSourceStack source, String command) {}

    public final List<Executed> executed = new ArrayList<>();
    private final Map<String, ToIntBiFunction<CommandSourceStack, String>> handlers = new HashMap<>();

    public void register(String name, ToIntBiFunction<CommandSourceStack, String> handler) {
        handlers.put(name, handler);
    }

    /** performPrefixedCommand: a leading slash is dropped; an unknown command gives 0. */
    public int m_230957_(CommandSourceStack source, String command) {
        final String line = command.startsWith("/") ? command.substring(1) : command;
        executed.add(new Executed(source, line));
        final var handler = handlers.get(line.split(" ", 2)[0]);
        return handler == null ? 0 : handler.applyAsInt(source, line);
    }
}
