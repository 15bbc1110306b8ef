package com.mobile.freewifi.core.connection;

import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.FrequencyPasswordRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's list of frequently used passwords, kept in memory for the decode path of
 * WifiConnectionManager.
 */
public class FrequencyPasswordCache implements BaseRequestWrapper.ResponseListener<List<String>> {
    private static FrequencyPasswordCache instance;
    private final List<String> passwords = new CopyOnWriteArrayList<>();

    public static synchronized FrequencyPasswordCache getInstance() {
        if (instance == null) {
            instance = new FrequencyPasswordCache();
        }
        return instance;
    }

    public void requestPasswords() {
        FrequencyPasswordRequest.createRequest(this).sendRequest();
    }

    public List<String> getPasswords() {
        return passwords;
    }

    @Override
    public void onResponseSuccess(List<String> result, Object tag, boolean fromCache) {
        if (result != null && !result.isEmpty()) {
            passwords.clear();
            passwords.addAll(result);
        }
    }

    @Override
    public void onResponseFailure(Exception e, Object tag) {
    }
}
