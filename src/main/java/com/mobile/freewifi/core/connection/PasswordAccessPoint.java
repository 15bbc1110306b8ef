package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The network disconnected after a connect.
 */
public class PasswordAccessPoint extends AccessPointNode {

    public PasswordAccessPoint(AccessPointModel model) {
        super(model);
    }
}
