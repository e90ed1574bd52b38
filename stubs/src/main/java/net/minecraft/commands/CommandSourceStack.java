// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission and
// whether its output is shown.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(MinecraftServer server, Vec3 position, int permission, boolean silent) {

    /** withPosition */
    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(server, position, permission, silent);
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(server, position, permission, silent);
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, position, permission, true);
    }
}
