package com.mobile.freewifi.core.network;

/**
 * Listener for the network reachability state.
 */
public interface ReachabilityListener {
    /**
     * Called when the network's state changed.
     *
     * @param state the new state.
     */
    void onStateChanged(ReachabilityState state);
}
