/*
 * Stand-in for the analytics SDK's event builder (the real SDK can't be had here):
 * an event is a category, an action and its key/value pairs.
 */
package com.wa.base.wa;

import java.util.LinkedHashMap;
import java.util.Map;

public class WaEventBuilder {
    private String category;
    private String action;
    private final Map<String, String> values = new LinkedHashMap<>();

    public static WaEventBuilder create() {
        return new WaEventBuilder();
    }

    public WaEventBuilder category(String category) {
        this.category = category;
        return this;
    }

    public WaEventBuilder action(String action) {
        this.action = action;
        return this;
    }

    public WaEventBuilder put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return category + "/" + action + values;
    }
}
