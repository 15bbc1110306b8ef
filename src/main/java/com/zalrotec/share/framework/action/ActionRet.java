/*
 * Holds the outcome of an action and carries it across process boundaries as a Parcelable. Result
 * holds the platform, type, id, raw return data and an optional PlatformError. LoginResult adds a
 * UserInfo after the base fields. Each class's parcel constructor reads fields in exactly the
 * order its writeToParcel writes them, so both sides must change together.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotec.share.framework.bean.UserInfo;
import com.zalrotec.share.framework.exception.AbstractException.PlatformError;

/**
 * 表征行为的结果
 */
public final class ActionRet {

	/**
	 * 基础的行为结果
	 */
	public static class Result implements Parcelable {
		public String platformName;
		public int actionType;
		public int actionId;
		public String retData;
		public PlatformError error;

		/**
		 * The read order is name, type, id, data, error, matching writeToParcel, and a different
		 * order would misread every later field.
		 */
		protected Result(Parcel parcelIn) {
			this.platformName = parcelIn.readString();
			this.actionType = parcelIn.readInt();
			this.actionId = parcelIn.readInt();
			this.retData = parcelIn.readString();
			// A null error written by writeParcelable reads back as null, which marks a success.
			this.error = parcelIn.readParcelable(PlatformError.class.getClassLoader());
		}

		private Result(String platformName, int actionType, int actionId, String actionRet, PlatformError error) {
			this.platformName = platformName;
			this.actionType = actionType;
			this.actionId = actionId;
			this.retData = actionRet;
			this.error = error;
		}

		/**
		 * Success results have a null error, which ActService uses to skip the error fields.
		 */
		public static Result createResult(String platformName, int actionType, int actionId, String retData) {
			return new Result(platformName, actionType, actionId, retData, null);
		}

		public static Result createErrorResult(String platformName, int actionType, int actionId, String retData,
				PlatformError error) {
			return new Result(platformName, actionType, actionId, retData, error);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(platformName);
			dest.writeInt(actionType);
			dest.writeInt(actionId);
			dest.writeString(retData);
			dest.writeParcelable(error, flags);
		}

		/**
		 * Android finds this field by name when it unparcels a Result.
		 */
		public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();
	}

	public static class LoginResult extends Result implements Parcelable {
		public UserInfo userInfo;

		/**
		 * The base fields are read first through super, then userInfo, mirroring writeToParcel.
		 */
		protected LoginResult(Parcel parcelIn) {
			super(parcelIn);
			this.userInfo = parcelIn.readParcelable(UserInfo.class.getClassLoader());
		}

		private LoginResult(String platformName, int actionType, int actionId, String actionRet, PlatformError error,
				UserInfo userInfo) {
			// Results built through this constructor always carry a null error, whatever error
			// argument is passed.
			super(platformName, actionType, actionId, actionRet, null);
			this.userInfo = userInfo;
		}

		public static LoginResult createLoginResult(String platformName, int actionType, int actionId, String retData,
				UserInfo userInfo) {
			return new LoginResult(platformName, actionType, actionId, retData, null, userInfo);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeParcelable(userInfo, flags);
		}

		/**
		 * This hides Result.CREATOR, so a parcelled LoginResult comes back as a LoginResult with
		 * its userInfo.
		 */
		public static final Parcelable.Creator<LoginResult> CREATOR = new LoginResultCreator();
	}
}
