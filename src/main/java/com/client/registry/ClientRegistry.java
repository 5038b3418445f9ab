package com.client.registry;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide set of the objects (screens, fragments) that own network clients. Held weakly, so
 * a client owner that is never unregistered does not leak.
 */
public class ClientRegistry {
    private static ClientRegistry instance;

    private final Set<Object> clients = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private ClientRegistry() {
    }

    public static synchronized ClientRegistry getInstance() {
        if (instance == null) {
            instance = new ClientRegistry();
        }
        return instance;
    }

    /**
     * Called when the owner is destroyed.
     */
    public synchronized void unregister(Object client) {
        clients.remove(client);
    }
}
