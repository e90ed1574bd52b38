// Stand-in for Minecraft's PrimaryLevelData: the level data as plain fields.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/**
 * Holds public fields that callers set directly, where the game keeps these private and takes
 * several, such as difficulty and hardcore, from its level settings.
 */
public class PrimaryLevelData implements ServerLevelData {

    public long dayTime;
    public long gameTime;
    public boolean raining;
    public boolean thundering;
    public int clearWeatherTime;
    public int rainTime;
    public int thunderTime;
    public boolean hardcore;
    public boolean allowCommands = true;
    public Difficulty difficulty = Difficulty.NORMAL;
    public final GameRules gameRules = new GameRules();

    @Override
    public long m_6792_() {
        return dayTime;
    }

    @Override
    public long m_6793_() {
        return gameTime;
    }

    @Override
    public boolean m_6533_() {
        return raining;
    }

    @Override
    public boolean m_6534_() {
        return thundering;
    }

    @Override
    public boolean m_5466_() {
        return hardcore;
    }

    @Override
    public GameRules m_5470_() {
        return gameRules;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public void m_6253_(long time) {
        gameTime = time;
    }

    @Override
    public boolean m_5468_() {
        return allowCommands;
    }
}
