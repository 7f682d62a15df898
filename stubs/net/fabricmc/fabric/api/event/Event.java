/* Stand-in for Fabric API: an event keeps its listeners in the order they registered. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Used by the stand-in client to run the listeners. */
    public List<T> listeners() {
        return listeners;
    }
}
