/*
 * Parcelable creator for UserInfo: rebuilds one instance through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.zalrotec.share.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator<UserInfo> {
    @Override
    public final UserInfo createFromParcel(Parcel source) {
        return new UserInfo(source);
    }

    @Override
    public final UserInfo[] newArray(int size) {
        return new UserInfo[size];
    }
}
