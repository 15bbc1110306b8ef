/*
 * Stand-in for the analytics SDK's config: a named event of the SDK's own ("fw" is its first-run
 * event), built on request.
 */
package com.wa.base.wa;

public class WaConfig {
    private static final WaConfig instance = new WaConfig();

    public static WaConfig getInstance() {
        return instance;
    }

    public WaEventBuilder get(String name) {
        return WaEventBuilder.create().category("wa").action(name);
    }
}
