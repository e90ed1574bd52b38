package net.rendavan.library.event;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * 주민이 플레이어의 평판을 계산했습니다.
 * <p>리스너가 바꾼 수치가 주민의 계산 결과를 대신합니다.</p>
 */
public class VillagerReputationEvent extends PlayerEvent {
    private final Villager villager;

    private int amount;

    /**
     * @param player 평판의 대상인 플레이어
     * @param villager 평판을 계산한 주민
     * @param amount 주민이 계산한 평판
     */
    public VillagerReputationEvent(Player player, Villager villager, int amount) {
        super(player);

        this.villager = villager;
        this.amount = amount;
    }

    /**
     * @return 평판을 계산한 주민
     */
    public Villager getVillager() {
        return this.villager;
    }

    /**
     * @return 현재 평판 수치
     */
    public int getAmount() {
        return this.amount;
    }

    /**
     * @param amount 주민이 돌려줄 평판 수치
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
