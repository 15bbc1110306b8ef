package com.mobile.freewifi.event;

/**
 * The index of the main tab to select, in a public, mutable field; BaseFragment posts tab 0.
 */
public class TabEvent {
    public int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }
}
