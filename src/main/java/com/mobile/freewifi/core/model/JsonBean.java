/*
 * Model base whose toString prints the simple class name, a colon, and the object's Gson JSON.
 */
package com.mobile.freewifi.core.model;

import com.google.gson.Gson;

/**
 * json结构jsonBean基类，toString输出类名及其json内容
 */
public class JsonBean {

    @Override
    public String toString() {
        Gson gson = new Gson();
        return getClass().getSimpleName() + ":" + gson.toJson(this);
    }

}
