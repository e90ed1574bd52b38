/*
 * Runs registered handlers on Forge server, client and level tick events, each at its own interval
 * measured against a play-time counter. Handlers reach one of four lists either through the add
 * methods or by reflection from annotated static methods via register, and level handlers always
 * go into both level lists. On the first START phase of each tick kind, the matching list is
 * swapped for an unmodifiable copy, so all registration for that kind must happen before its first
 * tick. END phases then call every task whose interval Nth.divisible accepts for the current play
 * time.
 */
package net.rendavan.library.common.event;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.rendavan.library.common.NoraLevel;
import net.rendavan.library.common.NoraWorld;
import net.rendavan.library.util.Nth;

public class NoraEvent {

    /**
     * These named functional types give addListener's reflective lambdas the exact NoraTickEvent
     * subtype to target, while the public add methods accept any Consumer of that subtype.
     */
    @FunctionalInterface
    public interface ServerTickHandler extends Consumer<NoraTickEvent.ServerTick> {
        @Override
        void accept(NoraTickEvent.ServerTick st);
    }

    @FunctionalInterface
    public interface ClientTickHandler extends Consumer<NoraTickEvent.ClientTick> {
        @Override
        void accept(NoraTickEvent.ClientTick ct);
    }

    @FunctionalInterface
    public interface LevelTickHandler extends Consumer<NoraTickEvent.LevelTick> {
        @Override
        void accept(NoraTickEvent.LevelTick lt);
    }

    /**
     * Pairs a handler with its interval; every task's interval is at least 1, since every add path
     * calls verify first.
     */
    private record ScheduledTask<T extends NoraTickEvent>(Consumer<T> handler, int interval) {}

    /**
     * Each list starts as a mutable CopyOnWriteArrayList and is reassigned to an immutable
     * List.copyOf on the first START of its tick kind. The paired flag records that the swap
     * happened, and from then on add calls on that list throw UnsupportedOperationException.
     */
    private static List<ScheduledTask<NoraTickEvent.ServerTick>> serverTasks = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean SERVER_FREEZE = new AtomicBoolean(false);
    private static List<ScheduledTask<NoraTickEvent.ClientTick>> clientTasks = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean CLIENT_FREEZE = new AtomicBoolean(false);
    private static List<ScheduledTask<NoraTickEvent.LevelTick>> serverLevelTasks = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean SERVER_LEVEL_FREEZE = new AtomicBoolean(false);
    private static List<ScheduledTask<NoraTickEvent.LevelTick>> clientLevelTasks = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean CLIENT_LEVEL_FREEZE = new AtomicBoolean(false);

    /**
     * Scans only methods declared in clazz itself, not inherited ones, that are public, static and
     * carry PeriodicTickEvent. The first bad method stops the stream with an exception, and
     * matches handled before it stay registered.
     */
    public static void register(Class<?> clazz) {
        Arrays.stream(clazz.getDeclaredMethods())
                .filter(method -> Modifier.isPublic(method.getModifiers()))
                .filter(method -> Modifier.isStatic(method.getModifiers()))
                .filter(method -> method.isAnnotationPresent(PeriodicTickEvent.class))
                .forEach(NoraEvent::addListener);
    }

    private static void addListener(Method method) {
        PeriodicTickEvent annotation = method.getAnnotation(PeriodicTickEvent.class);
        final int interval = annotation.interval();
        verify(interval);
        // The signature check runs outside the try, so a wrong parameter count or type escapes as
        // a plain IllegalArgumentException. An unsupported NoraTickEvent type, thrown inside the
        // try, arrives wrapped in the RuntimeException below.
        Class<?>[] paramTypes = method.getParameterTypes();
        if (paramTypes.length != 1 || !NoraTickEvent.class.isAssignableFrom(paramTypes[0])) {
            throw new IllegalArgumentException("Method must have one NoraTickEvent parameter");
        }
        // Lets invoke succeed even when the declaring class is not accessible from this package.
        method.setAccessible(true);
        try {
            // Dispatch compares classes with equals, so any parameter type other than these three
            // exact classes is rejected as unsupported.
            if (paramTypes[0].equals(NoraTickEvent.ServerTick.class)) {
                ServerTickHandler handler = st -> {
                    try {
                        // The method is static, so the receiver is null. Any reflective failure,
                        // or any exception the method throws, is rethrown unchecked from inside
                        // the tick loop that called the handler.
                        method.invoke(null, st);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                };
                serverTasks.add(new ScheduledTask<>(handler, interval));
            } else if (paramTypes[0].equals(NoraTickEvent.ClientTick.class)) {
                ClientTickHandler handler = ct -> {
                    try {
                        method.invoke(null, ct);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                };
                clientTasks.add(new ScheduledTask<>(handler, interval));
            } else if (paramTypes[0].equals(NoraTickEvent.LevelTick.class)) {
                LevelTickHandler handler = lt -> {
                    try {
                        method.invoke(null, lt);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                };
                // One wrapped handler feeds both level lists, so an annotated level method runs
                // for client-side and server-side levels alike.
                serverLevelTasks.add(new ScheduledTask<>(handler, interval));
                clientLevelTasks.add(new ScheduledTask<>(handler, interval));
            } else {
                throw new IllegalArgumentException("Unsupported event type: " + paramTypes[0].getName());
            }
        } catch (Exception exception) {
            throw new RuntimeException("Failed to register method: " + method.getName(), exception);
        }
    }

    /**
     * Rejects zero and negatives; for example, interval 0 throws before anything is added.
     */
    private static void verify(final int interval) {
        if (interval < 1)
            throw new IllegalArgumentException("Interval must be >= 1");
    }

    public static void addServerPeriodicTickListener(final int interval, Consumer<NoraTickEvent.ServerTick> handler) {
        addServer(interval, handler);
    }

    public static void addClientPeriodicTickListener(final int interval, Consumer<NoraTickEvent.ClientTick> handler) {
        addClient(interval, handler);
    }

    public static void addLevelPeriodicTickListener(final int interval, Consumer<NoraTickEvent.LevelTick> handler) {
        addLevel(interval, handler);
    }

    /**
     * The overloads without an interval delegate to addServer, addClient or addLevel, which fix
     * the interval at 1.
     */
    public static void addServerPeriodicTickListener(Consumer<NoraTickEvent.ServerTick> handler) {
        addServer(handler);
    }

    public static void addClientPeriodicTickListener(Consumer<NoraTickEvent.ClientTick> handler) {
        addClient(handler);
    }

    public static void addLevelPeriodicTickListener(Consumer<NoraTickEvent.LevelTick> handler) {
        addLevel(handler);
    }

    public static void addServer(Consumer<NoraTickEvent.ServerTick> handler) {
        addServer(1, handler);
    }

    public static void addClient(Consumer<NoraTickEvent.ClientTick> handler) {
        addClient(1, handler);
    }

    public static void addLevel(Consumer<NoraTickEvent.LevelTick> handler) {
        addLevel(1, handler);
    }

    public static void addServer(final int interval, Consumer<NoraTickEvent.ServerTick> handler) {
        verify(interval);
        serverTasks.add(new ScheduledTask<>(handler, interval));
    }

    public static void addClient(final int interval, Consumer<NoraTickEvent.ClientTick> handler) {
        verify(interval);
        clientTasks.add(new ScheduledTask<>(handler, interval));
    }

    /**
     * Adds to the server list first, then the client list. If a list is already frozen its add
     * throws, and a throw from the client list comes after the server task was already stored.
     */
    public static void addLevel(final int interval, Consumer<NoraTickEvent.LevelTick> handler) {
        verify(interval);
        serverLevelTasks.add(new ScheduledTask<>(handler, interval));
        clientLevelTasks.add(new ScheduledTask<>(handler, interval));
    }

    @SubscribeEvent
    public static void server(TickEvent.ServerTickEvent event) {
        // START only freezes the list and handlers run on END. The get/set pair means the copy is
        // taken once, on the first server tick.
        if (event.phase == TickEvent.Phase.START) {
            if (!SERVER_FREEZE.get()) {
                SERVER_FREEZE.set(true);
                serverTasks = List.copyOf(serverTasks);
            }
            return;
        }
        // Returning early when empty avoids building the event object and reading play time when
        // nothing is registered.
        if (serverTasks.isEmpty()) {
            return;
        }
        MinecraftServer ms = event.getServer();
        // The cast requires the object returned by ms.m_129783_() to implement NoraLevel; its
        // playTime is the counter every server task's interval is tested against.
        NoraLevel nl = (NoraLevel) ms.m_129783_();
        long playTime = nl.playTime();
        // A single ServerTick instance is shared by all tasks due on this tick.
        NoraTickEvent.ServerTick st = new NoraTickEvent.ServerTick(ms);
        for (var task : serverTasks) {
            if (Nth.divisible(playTime, task.interval)) {
                task.handler.accept(st);
            }
        }
    }

    @SubscribeEvent
    public static void client(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            if (!CLIENT_FREEZE.get()) {
                CLIENT_FREEZE.set(true);
                clientTasks = List.copyOf(clientTasks);
            }
            return;
        }
        if (clientTasks.isEmpty()) {
            return;
        }
        // The event is built before the world check, but with no world present the tick is
        // skipped, so client tasks never run without a world.
        NoraTickEvent.ClientTick ct = new NoraTickEvent.ClientTick();
        NoraWorld world = (NoraWorld) Minecraft.m_91087_().f_91073_;
        if (world == null) {
            return;
        }
        final long playTime = world.playTime();
        for (var task : clientTasks) {
            if (Nth.divisible(playTime, task.interval)) {
                task.handler.accept(ct);
            }
        }
    }

    @SubscribeEvent
    public static void level(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            // START chooses which list to freeze by event.level.m_5776_(), while END below chooses
            // by NoraWorld.isClientSide(). Each side's list is frozen on that side's own first
            // level tick.
            if (event.level.m_5776_()) {
                if (!CLIENT_LEVEL_FREEZE.get()) {
                    CLIENT_LEVEL_FREEZE.set(true);
                    clientLevelTasks = List.copyOf(clientLevelTasks);
                }
            } else {
                if (!SERVER_LEVEL_FREEZE.get()) {
                    SERVER_LEVEL_FREEZE.set(true);
                    serverLevelTasks = List.copyOf(serverLevelTasks);
                }
            }
            return;
        }
        // Runs once per level per END tick, so with several levels ticking, a level task is called
        // once for each of them, each time with that level's own play time.
        final NoraWorld world = (NoraWorld) event.level;
        final long playTime = world.playTime();
        final NoraTickEvent.LevelTick lt = new NoraTickEvent.LevelTick(world);
        if (world.isClientSide()) {
            if (clientLevelTasks.isEmpty()) {
                return;
            }
            for (var task : clientLevelTasks) {
                if (Nth.divisible(playTime, task.interval)) {
                     task.handler.accept(lt);
                }
            }
        } else {
            if (serverLevelTasks.isEmpty()) {
                return;
            }
            for (var task : serverLevelTasks) {
                if (Nth.divisible(playTime, task.interval)) {
                    task.handler.accept(lt);
                }
            }
        }
    }
}
