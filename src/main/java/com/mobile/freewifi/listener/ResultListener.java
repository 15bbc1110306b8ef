/*
 * Callback that receives a string result or a bare error notification.
 */
package com.mobile.freewifi.listener;

public interface ResultListener {

    void onResult(String result);

    void onError();
}
