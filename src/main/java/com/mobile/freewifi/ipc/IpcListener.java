/*
 * Lets an IpcListener remove itself from a process-wide registry of listeners. The registry is a
 * lazily created singleton whose list is guarded by the list's own monitor; it also holds a
 * RemoteService reference and a volatile connected flag.
 */
package com.mobile.freewifi.ipc;

import java.util.ArrayList;

public class IpcListener
{
    public void unregister() {
        ListenerRegistry.getInstance().removeListener(this);
    }

    private static class ListenerRegistry
    {
        private static ListenerRegistry instance = null;

        private ArrayList<IpcListener> listeners = new ArrayList<IpcListener>();

        private RemoteService service = null;

        private volatile boolean connected = false;

        public static ListenerRegistry getInstance() {
            if (instance == null) {
                synchronized (ListenerRegistry.class) {
                    if (instance == null) {
                        instance = new ListenerRegistry();
                    }
                }
            }

            return instance;
        }

        public void removeListener(IpcListener listener) {
            synchronized (listeners) {
                // remove drops only the first equal element, so a listener added twice needs two
                // unregister calls.
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }
}
