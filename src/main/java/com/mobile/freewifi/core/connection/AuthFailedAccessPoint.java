package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The supplicant refused the password.
 */
public class AuthFailedAccessPoint extends AccessPointNode {

    public AuthFailedAccessPoint(AccessPointModel model) {
        super(model);
    }
}
