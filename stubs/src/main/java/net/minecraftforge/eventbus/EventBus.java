// Stand-in for Forge's event bus: a small reflective bus. register takes a class (its static
// @SubscribeEvent methods) or an object (its instance ones); addListener resolves the event type of
// a lambda or method reference with typetools and, as Forge does, refuses a generic event.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private record Listener(Class<?> type, Predicate<Event> filter, Consumer<Event> handler) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        final boolean isClass = target instanceof Class<?>;
        final Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        for (Method method : clazz.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass)
                continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + method + " must take exactly one Event");
            final Object instance = isClass ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> true, event -> invoke(method, instance, event)));
        }
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime)
                throw runtime;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        final Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class)
            throw new IllegalStateException("Could not resolve the event type of " + consumer);
        if (GenericEvent.class.isAssignableFrom(type))
            throw new IllegalArgumentException("Cannot register a generic event listener with addListener, use addGenericListener");
        listeners.add(new Listener(type, event -> true, event -> consumer.accept((T) event)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        final Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class)
            throw new IllegalStateException("Could not resolve the event type of " + consumer);
        listeners.add(new Listener(type, event -> ((GenericEvent<?>) event).getGenericType() == genericClassFilter,
                event -> consumer.accept((T) event)));
    }

    /**
     * Listeners run in the order they were added, and the loop stops at the first cancel. Forge
     * orders them by EventPriority and still calls the ones subscribed with receiveCanceled set to
     * true.
     */
    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled())
                break;
            if (listener.type.isInstance(event) && listener.filter.test(event))
                listener.handler.accept(event);
        }
        return event.isCanceled();
    }
}
