package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The supplicant completed the association (obtaining an address).
 */
public class ActiveAccessPoint extends AccessPointNode {

    public ActiveAccessPoint(AccessPointModel model) {
        super(model);
    }
}
