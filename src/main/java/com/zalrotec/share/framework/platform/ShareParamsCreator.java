/*
 * Parcelable creator for ShareParams that rebuilds instances through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.zalrotec.share.framework.platform;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareParamsCreator implements Parcelable.Creator<ShareParams> {
	@Override
	public final ShareParams createFromParcel(Parcel source) {
		return new ShareParams(source);
	}

	@Override
	public final ShareParams[] newArray(int size) {
		return new ShareParams[size];
	}
}
