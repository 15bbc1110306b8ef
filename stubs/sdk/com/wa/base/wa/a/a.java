/*
 * Stand-in for the analytics SDK's init and its config base class. a(Context, a) keeps the
 * config and lets it set the SDK up (a()); the app's subclass gives crypto, storage and upload.
 */
package com.wa.base.wa.a;

import android.content.Context;

import com.wa.base.wa.component.WaStatService;

import java.io.File;
import java.util.HashMap;

public abstract class a {
    /** The answer of an upload: HTTP code, body, bytes sent. */
    public static class b {
        public int a;
        public byte[] b;
        public int c;
    }

    private static a config;
    private static Context context;
    private int uploadInterval;

    public static void a(Context appContext, a newConfig) {
        context = appContext;
        config = newConfig;
        newConfig.a();
    }

    public static a getConfig() {
        return config;
    }

    public void a(int interval) {
        uploadInterval = interval;
    }

    public abstract void a();

    public abstract byte[] a(byte[] payload);

    public abstract byte[] b(byte[] payload);

    public abstract boolean a(byte[] payload, File file);

    public abstract byte[] a(File file);

    public abstract byte[] c(byte[] payload);

    public abstract String b();

    public abstract void a(String path);

    public abstract boolean c();

    public abstract boolean d();

    public abstract String e();

    public abstract String f();

    public abstract String[] g();

    public abstract HashMap<String, String> h();

    public abstract b a(String uploadUrl, byte[] postData);

    public abstract Class<? extends WaStatService> i();
}
