// Stand-in for Minecraft's Player: a named living entity.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    /**
     * This type's create makes a Player named "player", unlike Minecraft's player type, whose
     * create gives null.
     */
    public static final EntityType<Player> TYPE = new EntityType<>((type, level) -> new Player(level, "player"));

    public final String name;

    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
