// Stand-in for Minecraft's ServerLevelData.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {

    /** setGameTime */
    void m_6253_(long time);

    /** getAllowCommands */
    boolean m_5468_();
}
