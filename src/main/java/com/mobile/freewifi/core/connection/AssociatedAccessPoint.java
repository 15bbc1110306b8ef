package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The supplicant completed the association (obtaining an address).
 */
public class AssociatedAccessPoint extends AccessPointNode {

    public AssociatedAccessPoint(AccessPointModel model) {
        super(model);
    }
}
