package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.bean.AccessPointModel;

/**
 * An access point at one step of connecting; each step is its own event type.
 */
public class AccessPointNode {
    private final AccessPointModel model;

    public AccessPointNode(AccessPointModel model) {
        this.model = model;
    }

    public AccessPointModel getModel() {
        return model;
    }
}
