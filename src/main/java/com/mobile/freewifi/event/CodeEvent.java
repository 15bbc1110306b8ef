package com.mobile.freewifi.event;

/**
 * Carries an int code in a public, mutable field; BaseFragment posts code 0.
 */
public class CodeEvent {
    public int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
