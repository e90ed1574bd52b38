package net.rendavan.library.common;

import net.minecraft.commands.CommandRuntimeException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerFunctionManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;
import net.rendavan.library.NoraLib;

/**
 * Common class to help with level-related tasks.
 * <p>
 * A sister of {@link NoraWorld}
 */
@SuppressWarnings("unused")
public interface NoraLevel extends NoraWorld {
    /**
     * Interface fields are static and final, so every implementer shares one logger, and its
     * marker is NoraLevel because that is the class calling logger().
     */
    NoraLogger LOGGER = NoraLib.logger();

    @Override
    default ServerLevel level() {
        // Implementers must be ServerLevel instances; otherwise every default method here fails
        // with ClassCastException.
        return (ServerLevel) this;
    }

    @Override
    default ServerLevelAccessor levelAccessor() {
        // Same rule as level(): this object must also be a ServerLevelAccessor.
        return (ServerLevelAccessor) this;
    }

    /**
     * getCmdSource, sendMessage and function get the server here. command reads it through
     * levelAccessor() instead and is the only place that checks it for null.
     */
    default MinecraftServer server() {
        return level().m_7654_();
    }

    @Override
    default ServerLevelData levelData() {
        // The cast assumes the level data is ServerLevelData and fails otherwise.
        return (ServerLevelData) level().m_6106_();
    }

    /**
     * Set the world time to target.
     * @param target Target time.
     */
    default void worldTime(long target) {
        level().m_8615_(target);
    }

    /**
     * Set the calculated time to target.
     * @param target Target time.
     */
    default void dayTime(int target) {
        // This keeps the current day and replaces the time within it. On day 3 with target 6000 it
        // sets 3 * 24000 + 6000 = 78000. The 24000L literal keeps the product in long, and a
        // target above 24000 is not clamped, so it lands in a later day.
        level().m_8615_((day() * 24000L + target));
    }

    /**
     * Set the play time to target.
     * @param target Target time.
     */
    default void playTime(long target) {
        // Unlike worldTime, this writes through levelData(), so it depends on that cast.
        this.levelData().m_6253_(target);
    }

    /**
     * Set the day to target.
     * @param target The target day.
     */
    default void day(int target) {
        // the day time ticks by 24000, so d=t/24000 where d represents day number
        level().m_8615_(target * 24000L);
    }

    /**
     * Set the sunny for how long.
     * @param time Time for sunny.
     */
    default void setSunny(int time) {
        // The three weather setters differ only in these four arguments: sunny uses (time, 0,
        // false, false), rain uses (0, time, true, false) and thunder uses (0, time, true, true).
        level().m_8606_(time, 0, false, false);
    }

    /**
     * Set the rain for how long.
     * @param time Time for rain.
     */
    default void setRain(int time) {
        level().m_8606_(0, time, true, false);
    }

    /**
     * Set the thunder for how long.
     * @param time Time for thunder.
     */
    default void setThunder(int time) {
        level().m_8606_(0, time, true, true);
    }

    /**
     * 检查当前世界的世界类型是不是超平坦<br>
     * Check to see if the world type of the freshly current world is superflat.
     * @return boolean
     */
    default boolean isFlat() {
        return level().m_8584_();
    }

    default boolean booleanRule(GameRules.Key<GameRules.BooleanValue> rule) {
        // Rules are read from and written to the rule set held by levelData(), so both getters and
        // setters depend on that cast.
        return levelData().m_5470_().m_46207_(rule);
    }

    default void booleanRule(GameRules.Key<GameRules.BooleanValue> rule, boolean value) {
        levelData().m_5470_().m_46170_(rule).m_46246_(value, this.levelAccessor().m_7654_());
    }

    default int intRule(GameRules.Key<GameRules.IntegerValue> rule) {
        return levelData().m_5470_().m_46215_(rule);
    }

    default void intRule(GameRules.Key<GameRules.IntegerValue> rule, int value) {
        levelData().m_5470_().m_46170_(rule).m_151489_(value, this.levelAccessor().m_7654_());
    }

    /**
     * It will return {@code false} if cheating is disabled.<br>
     * 如果禁用作弊，则返回{@code false}。
     */
    default boolean allowCommand() {
        // This casts the data from levelAccessor() itself instead of calling levelData().
        return ((ServerLevelData) this.levelAccessor().m_6106_()).m_5468_();
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     * @param x       X location at which the command should be executed. (the default value is 0)
     * @param y       Y location at which the command should be executed. (the default value is 0)
     * @param z       Z location at which the command should be executed. (the default value is 0)
     * @param level   The level at which the command should be executed. (the default value is 4)
     */
    default void command(String command, double x, double y, double z, int level) {
        // Every command overload ends in command(String, Vec3, int, boolean). A missing isSilent
        // becomes true, a missing level becomes 4, and a missing position becomes Vec3.f_82478_.
        command(command, new Vec3(x, y, z), level, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     * @param x       X location at which the command should be executed. (the default value is 0)
     * @param y       Y location at which the command should be executed. (the default value is 0)
     * @param z       Z location at which the command should be executed. (the default value is 0)
     */
    default void command(String command, double x, double y, double z) {
        command(command, new Vec3(x, y, z), 4, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     * @param level   The level at which the command should be executed. (the default value is 4)
     */
    default void command(String command, int level) {
        command(command, Vec3.f_82478_, level, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     */
    default void command(String command) {
        command(command, Vec3.f_82478_, 4, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, double x, double y, double z, int level, boolean isSilent) {
        command(command, new Vec3(x, y, z), level, isSilent);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, double x, double y, double z, boolean isSilent) {
        command(command, new Vec3(x, y, z), 4, isSilent);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, int level, boolean isSilent) {
        command(command, Vec3.f_82478_, level, isSilent);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, boolean isSilent) {
        command(command, Vec3.f_82478_, 4, isSilent);
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     * @param pos     Vec3
     */
    default void command(String command, Vec3 pos) {
        command(command, pos, 4, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * <p>
     * This method also silent execute command, that means the command will not display system output.
     * @param command Command
     * @param pos     Vec3 of command running
     * @param level   The level at which the command should be executed. (the default value is 4)
     */
    default void command(String command, Vec3 pos, int level) {
        command(command, pos, level, true);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param pos      Vec3 of command running
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, Vec3 pos, boolean isSilent) {
        command(command, pos, 4, isSilent);
    }

    /**
     * Execute a command on server immediately at the given world.
     * @param command  Command
     * @param pos      Vec3 of command running
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void command(String command, Vec3 pos, int level, boolean isSilent) {
        MinecraftServer server = levelAccessor().m_7654_();
        // With no server the call returns without running or logging anything.
        if (server == null) return;

        CommandSourceStack source;

        // The silent and non-silent sources differ only by the trailing m_81324_; position and
        // level are applied in the same order in both.
        if (isSilent) {
            source = getCmdSource().m_81348_(pos).m_81325_(level).m_81324_();
        } else {
            source = getCmdSource().m_81348_(pos).m_81325_(level);
        }

        try {
            // Only CommandRuntimeException is caught and logged with the command text; any other
            // exception from dispatch reaches the caller.
            server.m_129892_().m_230957_(source, command);
        } catch (CommandRuntimeException e) {
            LOGGER.error("Failed to execute command: {}", command, e);
        }
    }

    /**
     * This is private, so implementers cannot replace the base source; command and function both
     * start from it, bound to this level.
     */
    private CommandSourceStack getCmdSource() {
        return server().m_129893_().m_81327_(level());
    }

    /**
     * Sends a message to your chat bar by plain text.
     * @param content Message
     */
    default void sendMessage(String content) {
        sendMessage(content, false);
    }

    /**
     * Sends a message to your chat bar by plain text.
     * @param content  Message
     * @param isSystem false will send the message to the chat bar, and true will send the message to the action bar.
     */
    default void sendMessage(String content, boolean isSystem) {
        this.sendMessage(Component.m_237113_(content), isSystem);
    }

    /**
     * Sends a message to your chat bar by text component.
     * @param content Message
     */
    default void sendMessage(Component content) {
        sendMessage(content, false);
    }

    /**
     * Sends a message to your chat bar by text component.
     * @param content  Message
     * @param isSystem false will send the message to the chat bar, and true will send the message to the action bar.
     */
    default void sendMessage(Component content, boolean isSystem) {
        // Only the server is used here, so calling this on any level of the same server gives the
        // same result.
        this.server().m_6846_().m_240416_(content, isSystem);
    }

    /**
     * Sends a title component to your screen.
     * @param title Content
     */
    default void sendTitle(String title) {
        sendTitle(title, false);
    }

    /**
     * Sends a title component to your screen.
     * @param subtitle Is the content title or subtitle.
     * @param title Content
     */
    default void sendTitle(String title, boolean subtitle) {
        sendTitle(Component.m_237113_(title), subtitle);
    }

    /**
     * Sends a title component to your screen.
     * @param title Content
     */
    default void sendTitle(Component title) {
        sendTitle(title, false);
    }

    /**
     * Sends a title component to your screen.
     * @param subtitle Is the content title or subtitle.
     * @param title Content
     */
    default void sendTitle(Component title, boolean subtitle) {
        Component titleText;
        Component subtitleText;

        // The unused slot gets Component.m_237119_(), so both packets are always sent even when
        // only one text is given.
        if (subtitle) {
            titleText = Component.m_237119_();
            subtitleText = title;
        } else {
            titleText = title;
            subtitleText = Component.m_237119_();
        }

        this.sendTitle(titleText, subtitleText);
    }

    /**
     * Sends a title and subtitle component to your screen.
     * @param title Title's Content.
     * @param subtitle Subtitle's Content.
     */
    default void sendTitle(String title, String subtitle) {
        this.sendTitle(Component.m_237113_(title), Component.m_237113_(subtitle));
    }

    /**
     * Sends a title and subtitle component to your screen.
     * @param title Title's Content.
     * @param subtitle Subtitle's Content.
     */
    default void sendTitle(Component title, String subtitle) {
        this.sendTitle(title, Component.m_237113_(subtitle));
    }

    /**
     * Sends a title and subtitle component to your screen.
     * @param title Title's Content.
     * @param subtitle Subtitle's Content.
     */
    default void sendTitle(String title, Component subtitle) {
        this.sendTitle(Component.m_237113_(title), subtitle);
    }

    /**
     * Sends a title and subtitle component to your screen.
     * @param title Title's Content.
     * @param subtitle Subtitle's Content.
     */
    default void sendTitle(Component title, Component subtitle) {
        // The same two packet objects are reused for every player, and each player gets the title
        // packet before the subtitle packet.
        ClientboundSetTitleTextPacket titlePacket = new ClientboundSetTitleTextPacket(title);
        ClientboundSetSubtitleTextPacket subtitlePacket = new ClientboundSetSubtitleTextPacket(subtitle);
        level().m_7654_().m_6846_().m_11314_().forEach(serverPlayer -> {
            serverPlayer.f_8906_.m_9829_(titlePacket);
            serverPlayer.f_8906_.m_9829_(subtitlePacket);
        });
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     */
    default void function(String function) {
        // The function overloads fill in defaults the same way as command: silent true, level 4,
        // position Vec3.f_82478_.
        function(function, Vec3.f_82478_, 4, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param level The level at which the command should be executed. (the default value is 4)
     */
    default void function(String function, int level) {
        function(function, Vec3.f_82478_, level, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     */
    default void function(String function, double x, double y, double z) {
        function(function, new Vec3(x, y, z), 4, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     * @param level    The level at which the command should be executed. (the default value is 4)
     */
    default void function(String function, double x, double y, double z, int level) {
        function(function, new Vec3(x, y, z), level, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, boolean isSilent) {
        function(function, Vec3.f_82478_, 4, isSilent);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, int level, boolean isSilent) {
        function(function, Vec3.f_82478_, level, isSilent);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, double x, double y, double z, boolean isSilent) {
        function(function, new Vec3(x, y, z), 4, isSilent);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param x        X location at which the command should be executed. (the default value is 0)
     * @param y        Y location at which the command should be executed. (the default value is 0)
     * @param z        Z location at which the command should be executed. (the default value is 0)
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, double x, double y, double z, int level, boolean isSilent) {
        function(function, new Vec3(x, y, z), level, isSilent);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param pos      Vec3 of command running
     */
    default void function(String function, Vec3 pos) {
        function(function, pos, 4, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param pos      Vec3 of command running
     * @param level    The level at which the command should be executed. (the default value is 4)
     */
    default void function(String function, Vec3 pos, int level) {
        function(function, pos, level, true);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param pos      Vec3 of command running
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, Vec3 pos, boolean isSilent) {
        function(function, pos, 4, isSilent);
    }

    /**
     * Run a mcfunction file on a server immediately.
     * @param function Function id, as in {@code namespace:path}.
     * @param pos      Vec3 of command running
     * @param level    The level at which the command should be executed. (the default value is 4)
     * @param isSilent Whether the command output is suppressed.
     */
    default void function(String function, Vec3 pos, int level, boolean isSilent) {
        // The source is built before the id is parsed, so it is created even when the function is
        // not found.
        CommandSourceStack source;

        if (isSilent) {
            source = getCmdSource().m_81348_(pos).m_81325_(level).m_81324_();
        } else {
            source = getCmdSource().m_81348_(pos).m_81325_(level);
        }

        ServerFunctionManager functionManager = server().m_129890_();
        ResourceLocation resource = ResourceLocation.m_135820_(function);
        // If m_135820_ gives null, the method returns without logging; an id that names no
        // function is skipped just as quietly by ifPresent.
        if (resource == null) return;
        functionManager.m_136118_(resource).ifPresent(func -> {
            try {
                // As in command, only CommandRuntimeException is caught; other failures reach the
                // caller.
                functionManager.m_136112_(func, source);
            } catch (CommandRuntimeException e) {
                LOGGER.error("Failed to execute function: {}", function, e);
            }
        });
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without fire, without Entity source and without damage source.</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x     X
     * @param y     Y
     * @param z     Z
     * @param power power
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power) {
        // These overloads fill in false for fire and null for any entity or damage source not
        // given. A bare null as the fifth or sixth argument does not compile, because the Entity
        // and DamageSource overloads both match; cast it to pick one.
        return this.explode(x, y, z, power, false, null , null);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without Entity source and without damage source.</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param isFire isFire
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, boolean isFire) {
        return this.explode(x, y, z, power, isFire, null, null);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without fire(isNotFire).</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param entity Entity
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, Entity entity) {
        return this.explode(x, y, z, power, false, entity, null);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without fire(isNotFire) and without Entity source.</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param damage damage
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, DamageSource damage) {
        return this.explode(x, y, z, power, false, null, damage);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without damage source.</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param isFire isFire
     * @param entity Entity source
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, boolean isFire, Entity entity) {
        return this.explode(x, y, z, power, isFire, entity, null);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without Entity source.</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param isFire isFire
     * @param damage damage
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, boolean isFire, DamageSource damage) {
        return this.explode(x, y, z, power, isFire, null, damage);
    }

    /**
     * Creates an explosion for your operation.
     * <p>Explode without fire(isNotFire).</p>
     * <p>If you want to add some effects to explosion, you can go to {@link Explode} to see more.</p>
     * @param x      X
     * @param y      Y
     * @param z      Z
     * @param power  power
     * @param entity Entity source
     * @param damage damage
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, Entity entity, DamageSource damage) {
        return this.explode(x, y, z, power, false, entity, damage);
    }

    /**
     * Prepares an explosion; it happens through {@link Level#m_254877_} once one of the
     * {@link Explode} methods is called.
     * <p></p>
     * {@link Level#m_254877_}<br>
     * <code>public Explosion <b>explode</b>(@Nullable Entity entity, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float explodeRange, boolean fireAfterExplode, Level.ExplosionInteraction explosionInteractionRange)</code><br>
     * @param x          X
     * @param y          Y
     * @param z          Z
     * @param power      power
     * @param isFire     isFire
     * @param entity     Entity source
     * @param damage     damage
     * @return {@link Explode}
     */
    default Explode explode(double x, double y, double z, float power, boolean isFire, Entity entity, DamageSource damage) {
        // Nothing explodes here; one of the four Explode methods must be called on the result.
        return new Explode(level(), x, y, z, power, isFire, entity, damage);
    }

    /**
     * <p>Each {@link NoraLevel#explode(double, double, double, float, boolean, Entity, DamageSource)} function returns {@link Explode}.</p>
     *
     * <p>If you get {@link Explode}, you can execute {@link Explode} to create Explosion.</p>
     * <p>Four execution methods,</p>
     * <p>
     * <ul>
     * <li>{@link Explode#none()}</li>
     * <li>{@link Explode#block()}</li>
     * <li>{@link Explode#mob()}</li>
     * <li>{@link Explode#tnt()}</li>
     * </ul>
     */
    @SuppressWarnings("ClassEscapesDefinedScope")
    class Explode {
        private final ServerLevel level;
        private final double x;
        private final double y;
        private final double z;
        private final float power;
        private final boolean fire;
        private final Entity source;
        private final DamageSource damage;

        /**
         * Private, so only code inside NoraLevel can create an Explode.
         */
        private Explode(ServerLevel level, double x, double y, double z, float power, boolean fire, Entity source, DamageSource damage) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.power = power;
            this.fire = fire;
            this.source = source;
            this.damage = damage;
        }

        /**
         * An instance from this constructor has a null level, so each of the four methods returns
         * without doing anything.
         */
        private Explode() {
            this.level = null;
            this.x = 0;
            this.y = 0;
            this.z = 0;
            this.power = 0;
            this.fire = false;
            this.source = null;
            this.damage = null;
        }

        /**
         * It will explode.<br>
         * <p>It won't destroy.</p>
         */
        public void none() {
            // The level is null only for instances from the no-argument constructor; level() casts
            // this and so never returns null.
            if (level == null) return;
            // The four methods differ only in the last argument.
            level.m_254877_(source, damage, null, x, y, z, power, fire, Level.ExplosionInteraction.NONE);
        }

        /**
         * It will explode.<br>
         * <p>It will destroy.</p>
         */
        public void block() {
            if (level == null) return;
            level.m_254877_(source, damage, null, x, y, z, power, fire, Level.ExplosionInteraction.BLOCK);
        }

        /**
         * It will explode.<br>
         * <p>It will destroy.</p>
         */
        public void mob() {
            if (level == null) return;
            level.m_254877_(source, damage, null, x, y, z, power, fire, Level.ExplosionInteraction.MOB);
        }

        /**
         * It will explode.<br>
         * It will destroy.
         */
        public void tnt() {
            if (level == null) return;
            level.m_254877_(source, damage, null, x, y, z, power, fire, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * Creates an lightning for your operation.
     * <p>Creates lightning, but it just lightning, won't explode anything.
     * @param pos Vec3
     */
    default void lightning(Vec3 pos) {
        lightning(pos, false);
    }

    /**
     * Creates an lightning for your operation.
     * <p>Creates lightning, but it just lightning, won't explode anything.
     * @param pos Vec3
     * @param effectOnly No damage anything
     */
    default void lightning(Vec3 pos, boolean effectOnly) {
        lightning(pos.f_82479_, pos.f_82480_, pos.f_82481_, effectOnly);
    }

    /**
     * Creates an lightning for your operation.
     * <p>Creates lightning, but it just lightning, won't explode anything.
     * @param x X
     * @param y Y
     * @param z Z
     */
    default void lightning(double x, double y, double z) {
        lightning(x, y, z, false);
    }

    /**
     * Creates an lightning for your operation.
     * <p>Creates lightning, but it just lightning, won't explode anything.
     * @param x X
     * @param y Y
     * @param z Z
     * @param effectOnly No damage anything
     */
    default void lightning(double x, double y, double z, boolean effectOnly) {
        LightningBolt entity = EntityType.f_20465_.m_20615_(level());
        // If m_20615_ gives null, no bolt is placed and nothing is reported.
        if (entity == null) return;
        // Position and the effectOnly flag are set before m_7967_, so the entity is fully
        // configured before it is handed to the level.
        entity.m_6034_(x, y, z);
        entity.m_20874_(effectOnly);
        level().m_7967_(entity);
    }
}
