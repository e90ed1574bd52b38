package net.rendavan.library.event;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * 플레이어가 엔더맨을 응시했습니다.
 * <p>이 이벤트는 {@linkplain Cancelable 취소 가능}합니다.</p>
 */
@Cancelable
public class PlayerStareEndermanEvent extends PlayerEvent {
    /**
     * Stored exactly as passed. The constructor does no null check, so listeners get whatever
     * reference the caller supplied.
     */
    private final EnderMan enderman;

    /**
     * @param player 이벤트를 유발시킨 플레이어
     * @param enderman 플레이어의 응시를 받는 엔더맨
     */
    public PlayerStareEndermanEvent(Player player, EnderMan enderman) {
        super(player);

        this.enderman = enderman;
    }

    /**
     * @return 플레이어가 응시한 엔더맨
     */
    public EnderMan getEnderman() {
        return this.enderman;
    }
}
