// Stand-in for Minecraft's ServerFunctionManager: functions by id, run line by line through the
// server's command dispatcher.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandFunction;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ServerFunctionManager {

    private final MinecraftServer server;
    private final Map<ResourceLocation, CommandFunction> functions = new HashMap<>();

    public ServerFunctionManager(MinecraftServer server) {
        this.server = server;
    }

    public void add(CommandFunction function) {
        functions.put(function.id(), function);
    }

    /** get */
    public Optional<CommandFunction> m_136118_(ResourceLocation id) {
        return Optional.ofNullable(functions.get(id));
    }

    /** execute */
    public int m_136112_(CommandFunction function, CommandSourceStack source) {
        int result = 0;
        // Runs each line at once and sums the results, with no queue or chain-length limit as in
        // the game's function runner.
        for (String line : function.lines())
            result += server.m_129892_().m_230957_(source, line);
        return result;
    }
}
