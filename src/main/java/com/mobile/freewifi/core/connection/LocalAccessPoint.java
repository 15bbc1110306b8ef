package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The network is connected.
 */
public class LocalAccessPoint extends AccessPointNode {

    public LocalAccessPoint(AccessPointModel model) {
        super(model);
    }
}
