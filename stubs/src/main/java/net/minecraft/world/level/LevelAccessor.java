// Stand-in for Minecraft's LevelAccessor, with the members of its super types that the project
// calls gathered here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;

public interface LevelAccessor {

    /** isClientSide */
    boolean m_5776_();

    /** getLevelData */
    LevelData m_6106_();

    /** getServer: null on the client. */
    MinecraftServer m_7654_();

    /** getHeight */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getBrightness */
    int m_45517_(LightLayer layer, BlockPos pos);

    /** getMoonPhase: eight phases, one a day, 0 the full moon. */
    default int m_46941_() {
        return (int) Math.floorMod(Math.floorDiv(m_6106_().m_6792_(), 24000L), 8L);
    }

    /** getDifficulty */
    default Difficulty m_46791_() {
        return m_6106_().getDifficulty();
    }
}
