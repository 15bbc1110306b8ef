package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The network disconnected after a connect.
 */
public class DisconnectedAccessPoint extends AccessPointNode {

    public DisconnectedAccessPoint(AccessPointModel model) {
        super(model);
    }
}
