package com.mobile.freewifi.net;

import b.ab;
import b.t;
import b.z;

import com.mobile.freewifi.util.Logger;

import java.io.IOException;

public class LoggingInterceptor implements t {
    private static final String TAG = "LoggingInterceptor";

    private static final String F_TIME = " in %.1fms";
    private static final String F_URL = " %s";
    private static final String F_BREAK = " %n";
    private static final String F_REQUEST_BODY = "Method: %s %n" + F_URL + F_BREAK + F_TIME;
    private static final String F_METHOD = "Method: %s";
    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        z request = chain.a();
        long t1 = System.nanoTime();
        // Timing brackets only the chain call, and nothing is logged if it throws.
        ab response = chain.a(request);
        long t2 = System.nanoTime();
        // Nanoseconds to milliseconds, e.g. 12,345,678 ns gives "in 12.3ms".
        double time = (t2 - t1) / 1e6d;

        String logString = String.format(F_REQUEST_BODY, request.b(), request.a(), time);
        Logger.logInfo(TAG, logString);
        return response;
    }
}
