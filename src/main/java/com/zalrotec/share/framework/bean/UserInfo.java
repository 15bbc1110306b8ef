/*
 * Parcelable holder for a user's profile on a platform: platform type, id, full and split names,
 * and avatar URL. Each field travels through a Parcel as a string in one fixed order, so the
 * Parcel constructor and writeToParcel must stay in step.
 */
package com.zalrotec.share.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private String platformType;
    private String userId;
    private String name;
    private String first_name;
    private String last_name;
    private String avatarUrl;

    public UserInfo() {
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field here without the same change there shifts every later value into the
     * wrong field.
     */
    protected UserInfo(Parcel in) {
        platformType = in.readString();
        userId = in.readString();
        name = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        avatarUrl = in.readString();
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getName() {
        return name;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public String toString() {
        return "UserInfo{" +
                "platformType='" + platformType + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is platformType, userId, name, first_name, last_name, avatarUrl; a null field is
     * written as a null string and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformType);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(avatarUrl);
    }

    /**
     * The Parcel machinery uses this creator to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new UserInfoCreator();
}
