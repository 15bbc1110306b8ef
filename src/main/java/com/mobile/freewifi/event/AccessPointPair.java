/*
 * Pairs an AccessPointModel with a ReachabilityState; the constructor sets both fields once, no
 * setter changes them afterwards, and the getters only read them back.
 */
package com.mobile.freewifi.event;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.network.ReachabilityState;

public class AccessPointPair {
    private AccessPointModel accessPointModel;
    private ReachabilityState state;

    public AccessPointModel getAccessPointModel() {
        return accessPointModel;
    }

    public AccessPointPair(AccessPointModel accessPointModel, ReachabilityState state) {
        this.accessPointModel = accessPointModel;
        this.state = state;
    }

    public ReachabilityState getState() {
        return state;
    }
}
