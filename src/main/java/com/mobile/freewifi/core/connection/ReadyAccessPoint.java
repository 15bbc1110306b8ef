package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * The password dialog closed without a result.
 */
public class ReadyAccessPoint extends AccessPointNode {

    public ReadyAccessPoint(AccessPointModel model) {
        super(model);
    }
}
