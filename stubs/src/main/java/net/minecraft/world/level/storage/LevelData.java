// Stand-in for Minecraft's LevelData.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public interface LevelData {

    /** getDayTime */
    long m_6792_();

    /** getGameTime */
    long m_6793_();

    /** isRaining */
    boolean m_6533_();

    /** isThundering */
    boolean m_6534_();

    /** isHardcore */
    boolean m_5466_();

    /** getGameRules */
    GameRules m_5470_();

    Difficulty getDifficulty();
}
