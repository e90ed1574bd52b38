// Stand-in for Forge's event that carries a generic type, filtered by addGenericListener.
package net.minecraftforge.eventbus.api;

public class GenericEvent<T> extends Event {

    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Class<T> getGenericType() {
        return type;
    }
}
