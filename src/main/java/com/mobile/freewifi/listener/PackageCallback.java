/*
 * Callback receiving a package name, package info and a final done signal.
 */
package com.mobile.freewifi.listener;

import android.content.pm.PackageInfo;

public interface PackageCallback {

    void onPackageName(String pkname);

    void onPackageInfo(PackageInfo packageInfo);

    void onDone();
}
