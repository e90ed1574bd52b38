// Stand-in for Minecraft's ServerLevel: a level of a server, with its own time and weather setters.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.PrimaryLevelData;

public class ServerLevel extends Level implements ServerLevelAccessor {

    private final MinecraftServer server;
    private final PrimaryLevelData data;
    private final boolean flat;

    public ServerLevel(MinecraftServer server, PrimaryLevelData data, ResourceKey<Level> dimension, boolean flat) {
        super(data, dimension, false);
        this.server = server;
        this.data = data;
        this.flat = flat;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** setDayTime */
    public void m_8615_(long time) {
        data.dayTime = time;
    }

    /** setWeatherParameters */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        data.clearWeatherTime = clearTime;
        data.rainTime = weatherTime;
        data.thunderTime = weatherTime;
        data.raining = raining;
        data.thundering = thundering;
    }

    /** isFlat */
    public boolean m_8584_() {
        // Returns the flag given to the constructor, where the game reads it from the server's
        // world data.
        return flat;
    }
}
