/*
 * Stand-in for the crash SDK's version record (com.uc.crashsdk): written into every crash log.
 */
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildSeq;
}
