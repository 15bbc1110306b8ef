package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The network is connected.
 */
public class ConnectedAccessPoint extends AccessPointNode {

    public ConnectedAccessPoint(AccessPointModel model) {
        super(model);
    }
}
