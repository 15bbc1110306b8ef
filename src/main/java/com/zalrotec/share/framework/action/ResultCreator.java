/*
 * Rebuilds a base Result from a parcel through its parcel constructor and sizes Result arrays for
 * Android's Parcelable machinery.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于创建Result的Creator
 */
final class ResultCreator implements Parcelable.Creator<ActionRet.Result> {
	@Override
	public ActionRet.Result createFromParcel(Parcel source) {
		return new ActionRet.Result(source);
	}

	@Override
	public ActionRet.Result[] newArray(int size) {
		return new ActionRet.Result[size];
	}
}
