// Stand-in for Minecraft's Level: level data, dimension, side, heights, light, entities and the
// explosions it was asked for, all as plain state.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;

public abstract class Level implements LevelAccessor {

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** random */
    public final RandomSource f_46441_ = RandomSource.create();
    /** isClientSide */
    public final boolean f_46443_;

    private final LevelData levelData;
    private final ResourceKey<Level> dimension;
    public final Map<BlockPos, Integer> blockLight = new HashMap<>();
    public final Map<BlockPos, Integer> skyLight = new HashMap<>();
    public final Map<Long, Integer> heights = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    protected Level(LevelData levelData, ResourceKey<Level> dimension, boolean isClientSide) {
        this.levelData = levelData;
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public LevelData m_6106_() {
        return levelData;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public MinecraftServer m_7654_() {
        // Always null here, even for a server-side level, unlike Minecraft, where a server level
        // returns its server.
        return null;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // A column with no set height reads 64, not a height from terrain.
        return heights.getOrDefault(((long) x << 32) | (z & 0xFFFFFFFFL), 64);
    }

    public void setHeight(int x, int z, int height) {
        heights.put(((long) x << 32) | (z & 0xFFFFFFFFL), height);
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return (layer == LightLayer.BLOCK ? blockLight : skyLight).getOrDefault(pos, layer == LightLayer.SKY ? 15 : 0);
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    /** explode */
    public Explosion m_254877_(Entity source, DamageSource damage, Object calculator, double x, double y, double z,
            float power, boolean fire, ExplosionInteraction interaction) {
        // Only records the call: the calculator is ignored and nothing breaks or takes damage,
        // unlike Minecraft, which carries out the explosion.
        final Explosion explosion = new Explosion(source, damage, x, y, z, power, fire, interaction);
        explosions.add(explosion);
        return explosion;
    }

    /** One tick of time: game time always, day time while the daylight cycle runs. */
    public void tickTime() {
        if (levelData instanceof PrimaryLevelData data) {
            data.gameTime++;
            if (data.gameRules.m_46207_(GameRules.RULE_DAYLIGHT))
                data.dayTime++;
        }
    }
}
