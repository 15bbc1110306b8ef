/*
 * A share action is an Action with ShareParams attached. The params are parcelled after the base
 * Action fields and read back in the same order. The action counts as valid only when the base
 * checks pass and params are present, so ActionManager never starts a share without them.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotec.share.framework.platform.ShareParams;

/**
 * 表征分享行为，是分享动作
 */
public class ShareAction extends Action {
	private ShareParams shareParams = null;

	public ShareAction(int actionId, String platformName, int seqNum, ShareParams sp) {
		super(actionId, platformName, seqNum);
		shareParams = sp;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	protected ShareAction(Parcel dataIn) {
		super(dataIn);
		// This is read after super has consumed the base fields, mirroring writeToParcel.
		shareParams = dataIn.readParcelable(ShareParams.class.getClassLoader());
	}

    @Override
	public void writeToParcel(Parcel destParcel, int flags) {
		super.writeToParcel(destParcel, flags);
		destParcel.writeParcelable(shareParams, flags);
	}

	public static final Parcelable.Creator<ShareAction> CREATOR = new ShareActionCreator();

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Property Related

	@Override
	public final boolean isValid() {
		// ActService passes the "shareParam" extra here unchecked, so a missing extra makes the
		// action invalid and it is dropped.
		return (super.isValid() && shareParams != null);
	}

	public final ShareParams getShareParams() {
		return shareParams;
	}
}
