package com.mobile.freewifi.event;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.network.ReachabilityState;

/**
 * Pairs an access point with its reachability state. Both are stored as passed, without null
 * checks, and never reassigned.
 */
public class AccessPointPair {
    private AccessPointModel accessPointModel;
    private ReachabilityState connectionInfo;

    public AccessPointModel getAccessPointModel() {
        return accessPointModel;
    }

    public AccessPointPair(AccessPointModel accessPointModel, ReachabilityState connectionInfo) {
        this.accessPointModel = accessPointModel;
        this.connectionInfo = connectionInfo;
    }

    public ReachabilityState getConnectionInfo() {
        return connectionInfo;
    }
}
