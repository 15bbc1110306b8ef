package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The password dialog closed without a result.
 */
public class CancelledAccessPoint extends AccessPointNode {

    public CancelledAccessPoint(AccessPointModel model) {
        super(model);
    }
}
