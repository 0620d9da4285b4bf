/*
 * Stand-in for the SDK's watcher of app foreground and screen power: keeps the listeners; the
 * simulated run has no such system events, so none are sent.
 */
package com.galdarix.uhome.base.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemMonitor {

    private static final SystemMonitor INSTANCE = new SystemMonitor();

    private final List<SystemListener> listeners = new CopyOnWriteArrayList<SystemListener>();

    public static SystemMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(SystemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SystemListener listener) {
        listeners.remove(listener);
    }
}
