/*
 * Rebuilds a LoginResult from a parcel through its parcel constructor and sizes LoginResult arrays
 * for Android's unparcelling.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginResultCreator implements Parcelable.Creator<ActionRet.LoginResult> {
	@Override
	public ActionRet.LoginResult createFromParcel(Parcel source) {
		return new ActionRet.LoginResult(source);
	}

	@Override
	public ActionRet.LoginResult[] newArray(int size) {
		return new ActionRet.LoginResult[size];
	}
}
