/*
 * Holds one share request (type, text, image URL, local image path and link) and passes it between
 * components as a Parcelable.
 */
package com.zalrotec.share.framework.platform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share: type 0 text, 1 image, 2 link. The second argument is the text, which a link
 * share reads as its title.
 */
public class ShareParams implements Parcelable {
    private int shareType;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String link;

    /**
     * The shorter constructors delegate to the full one and leave the omitted trailing fields
     * null.
     */
    public ShareParams(int shareType, String text) {
        this(shareType, text, null, null, null);
    }

    public ShareParams(int shareType, String text, String imageUrl, String imagePath) {
        this(shareType, text, imageUrl, imagePath, null);
    }

    public ShareParams(int shareType, String text, String imageUrl, String imagePath, String link) {
        this.shareType = shareType;
        this.text = text;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.link = link;
    }

    /**
     * Java evaluates arguments left to right, so the five reads follow writeToParcel's order:
     * type, text, image URL, image path, link.
     */
    protected ShareParams(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * getDataType returns the same field as getShareType, and getTitle below returns the same
     * field as getText.
     */
    public int getDataType() {
        return shareType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
        dest.writeString(link);
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild a ShareParams.
     */
    public static final Parcelable.Creator<ShareParams> CREATOR = new ShareParamsCreator();
}
