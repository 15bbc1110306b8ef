package com.mobile.freewifi.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.freewifi.WifiApplication;

public class ToastUtils {
    public static void showToast(String message) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(WifiApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No check here; an unknown resId makes getString throw.
     */
    public static void showToast(int resId) {
        Toast.makeText(WifiApplication.getAppContext(),
                WifiApplication.getAppContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }
}
