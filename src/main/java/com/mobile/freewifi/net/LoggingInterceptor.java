package com.mobile.freewifi.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.freewifi.util.Logger;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    private static final String F_TIME = " in %.1fms";
    private static final String F_URL = " %s";
    private static final String F_BREAK = " %n";
    private static final String F_REQUEST_BODY = "Method: %s %n" + F_URL + F_BREAK + F_TIME;
    private static final String F_METHOD = "Method: %s";
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        // Timing brackets only the chain call, and nothing is logged if it throws.
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // Nanoseconds to milliseconds, e.g. 12,345,678 ns gives "in 12.3ms".
        double time = (t2 - t1) / 1e6d;

        String logString = String.format(F_REQUEST_BODY, request.method(), request.url(), time);
        Logger.logInfo(TAG, logString);
        return response;
    }
}
