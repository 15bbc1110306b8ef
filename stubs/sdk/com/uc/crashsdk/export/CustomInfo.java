/*
 * Stand-in for the crash SDK's settings (com.uc.crashsdk), with the fields the app sets.
 */
package com.uc.crashsdk.export;

public class CustomInfo {
    /** The crash log files' name prefix. */
    public String mCrashLogPrefix = "crash";
    public boolean mUnexpOnlyAnr;
    public boolean mUploadUcebuCrashLog;
    public boolean mCopyCrashLogToSdcard;
    public boolean mZipLog;
    public boolean mOverrideLibcMalloc;
    public boolean mDebugCrashSDK;
}
