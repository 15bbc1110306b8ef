/*
 * Carries one request's type, platform name and sequence number between components as a
 * Parcelable.
 */
package com.zalrotec.share.framework.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One login (type 0) or share (type 1) request on a platform, known by the sequence number that
 * links it to its listener.
 */
public class Action implements Parcelable {
    private int actionType;
    private String platformName;
    private int seqNum;

    public Action(int actionType, String platformName, int seqNum) {
        this.actionType = actionType;
        this.platformName = platformName;
        this.seqNum = seqNum;
    }

    /**
     * Reads in writeToParcel's order (int type, string platform, int sequence); changing one order
     * without the other mixes up the fields.
     */
    protected Action(Parcel in) {
        actionType = in.readInt();
        platformName = in.readString();
        seqNum = in.readInt();
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * getActionId and getType return the same field as getActionType, just as getCallbackId and
     * getId return the sequence number.
     */
    public int getActionId() {
        return actionType;
    }

    public int getType() {
        return actionType;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getCallbackId() {
        return seqNum;
    }

    public int getId() {
        return seqNum;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Only the platform name decides validity; the type and sequence number are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(platformName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionType);
        dest.writeString(platformName);
        dest.writeInt(seqNum);
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild an Action.
     */
    public static final Parcelable.Creator<Action> CREATOR = new ActionCreator();
}
