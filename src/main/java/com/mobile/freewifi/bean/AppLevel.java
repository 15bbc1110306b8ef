package com.mobile.freewifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of AppDetails' "level" array, carried through AppDetails' Parcel.
 */
public class AppLevel implements Parcelable {
    private String name;
    private int level;

    public AppLevel() {
    }

    protected AppLevel(Parcel in) {
        name = in.readString();
        level = in.readInt();
    }

    public static final Creator<AppLevel> CREATOR = new Creator<AppLevel>() {
        @Override
        public AppLevel createFromParcel(Parcel in) {
            return new AppLevel(in);
        }

        @Override
        public AppLevel[] newArray(int size) {
            return new AppLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(level);
    }
}
