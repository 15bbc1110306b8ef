/*
 * Rebuilds a ShareAction, including its share params, from a parcel and sizes ShareAction arrays.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareActionCreator implements Parcelable.Creator<ShareAction> {
	@Override
	public ShareAction createFromParcel(Parcel source) {
		return new ShareAction(source);
	}

	@Override
	public ShareAction[] newArray(int size) {
		return new ShareAction[size];
	}
}
