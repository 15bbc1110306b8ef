/*
 * Base for listener registries that keep an ordered list with no nulls or duplicates, guarding
 * changes with a lock on the list itself.
 */
package com.mobile.freewifi.listener;

import java.util.ArrayList;

public abstract class ListenerList<T> {
    /**
     * Subclasses reading items should synchronize on it, as add and remove do.
     */
    protected final ArrayList<T> items = new ArrayList<>();

    // 注册监听
    public void add(T listener) {
        if(listener != null) {
            synchronized (items) {
                if(!items.contains(listener)) {
                    items.add(listener);
                }
            }
        }
    }

    // 取消监听
    public void remove(T listener) {
        if(listener != null) {
            synchronized (items) {
                int index = items.indexOf(listener);
                if(index > -1) {
                    items.remove(index);
                }
            }
        }
    }
}
