package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The supplicant refused the password.
 */
public class PendingAccessPoint extends AccessPointNode {

    public PendingAccessPoint(AccessPointModel model) {
        super(model);
    }
}
