/*
 * Supplies default methods to a level class that implements this interface. level() and
 * levelAccessor() cast this, so an implementor that is not a Level or LevelAccessor gets a
 * ClassCastException. The other methods build on those casts to read time, weather, difficulty,
 * light, height, dimension and player count.
 */
package net.rendavan.library.common;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraftforge.server.ServerLifecycleHooks;

public interface NoraWorld {

    default Level level() {
        return (Level) this;
    }

    default LevelAccessor levelAccessor() {
        return (LevelAccessor) this;
    }

    default boolean isClientSide() {
        return levelAccessor().m_5776_();
    }

    default LevelData levelData() {
        return levelAccessor().m_6106_();
    }

    default RandomSource random() {
        return level().f_46441_;
    }

    default long worldTime() {
        return levelData().m_6792_();
    }

    /**
     * Example: a worldTime of 50000 gives 2000 here and 2 from day(), and -1000 gives 23000 and
     * -1, because floorMod and floorDiv round toward negative infinity.
     */
    default int dayTime() {
        return Math.toIntExact(Math.floorMod(worldTime(), 24000L));
    }

    default long playTime() {
        return levelData().m_6793_();
    }

    default int day() {
        // toIntExact throws ArithmeticException if the day count exceeds the int range.
        return Math.toIntExact(Math.floorDiv(worldTime(), 24000L));
    }

    /**
     * True only when m_46941_() returns exactly 0.
     */
    default boolean isFullMoon() {
        return levelAccessor().m_46941_() == 0;
    }

    default int worldSurface(int x, int z) {
        // Coordinates beyond 3e7 in magnitude return 0 without querying the heightmap.
        if (Math.abs(x) > 3e7 || Math.abs(z) > 3e7)
            return 0;
        return levelAccessor().m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    default Brightness brightness(double x, double y, double z) {
        return new Brightness(levelAccessor(), BlockPos.m_274561_(x, y, z));
    }

    default Brightness brightness(BlockPos pos) {
        return new Brightness(levelAccessor(), pos);
    }

    /**
     * Both values are read once in the constructor, so a Brightness is a snapshot that does not
     * follow later light changes; the private constructor means only the brightness methods create
     * one.
     */
    @SuppressWarnings("ClassCanBeRecord")
    class Brightness {

        public final int block;
        public final int sky;

        private Brightness(LevelAccessor level, BlockPos pos) {
            this.block = level.m_45517_(LightLayer.BLOCK, pos);
            this.sky = level.m_45517_(LightLayer.SKY, pos);
        }

    }

    /**
     * Any exception while reading the key, including one from the cast in level(), yields
     * "minecraft:overworld".
     */
    default String dimensionID() {
        try {
            return level().m_46472_().m_135782_().toString();
        } catch (Exception exception) {
            //Note: dimension ID은 항상 <modid>:<name> 형식을 따름
            return "minecraft:overworld";
        }
    }

    default boolean raining(){
        return levelData().m_6533_();
    }

    default boolean thundering(){
        return levelData().m_6534_();
    }

    default boolean isPeaceful(){
        return levelAccessor().m_46791_() == Difficulty.PEACEFUL;
    }

    default boolean isEasy(){
        return levelAccessor().m_46791_() == Difficulty.EASY;
    }

    default boolean isNormal(){
        return levelAccessor().m_46791_() == Difficulty.NORMAL;
    }

    default boolean isHard(){
        return levelAccessor().m_46791_() == Difficulty.HARD;
    }

    default boolean isHardcore(){
        return levelData().m_5466_();
    }

    default int playerCount(){
        // On the client, NullPointerException is thrown if m_91403_() returns null; on the server,
        // the count comes from the running server.
        return level().m_5776_() ? Objects.requireNonNull(Minecraft.m_91087_().m_91403_()).m_105142_().size() : ServerLifecycleHooks.getCurrentServer().m_7416_();
    }

}
