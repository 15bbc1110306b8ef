package com.mobile.freewifi.event;

/**
 * Carries one package name; the fragments match it against their tasks' package names.
 */
public class PackageEvent {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public PackageEvent(String packageName) {
        this.packageName = packageName;
    }
}
