/*
 * Rebuilds an Action from a parcel through Action's parcel constructor and sizes Action arrays.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator<Action> {
	@Override
	public Action createFromParcel(Parcel source) {
		return new Action(source);
	}

	@Override
	public Action[] newArray(int size) {
		return new Action[size];
	}
}
