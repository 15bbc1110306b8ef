/*
 * Holds the BSSID, SSID and two password strings for an access point, and carries them through
 * Parcel as four strings in a fixed order.
 */
package com.mobile.freewifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 名称： AccessPointResult# <br>
 */
public class AccessPointResult implements Parcelable {
    public String bssid;
    /** wifi 热点名称*/
    public String ssid;
    /** wifi  主机密码*/
    public String hpws;
    /** wifi  密码*/
    public String pw;

    /**
     * Fields are read in the same order writeToParcel writes them. Any new field must be added to
     * both methods at the same position.
     */
    protected AccessPointResult(Parcel in) {
        bssid = in.readString();
        ssid = in.readString();
        hpws = in.readString();
        pw = in.readString();
    }

    public AccessPointResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bssid);
        dest.writeString(ssid);
        dest.writeString(hpws);
        dest.writeString(pw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessPointResult> CREATOR = new Creator<AccessPointResult>() {
        @Override
        public AccessPointResult createFromParcel(Parcel in) {
            return new AccessPointResult(in);
        }

        @Override
        public AccessPointResult[] newArray(int size) {
            return new AccessPointResult[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out bssid, and prints "null" for any field that is unset.
        return "ssid:" + ssid + "\n hpws:" + hpws + "\n pw:" + pw;
    }
}
