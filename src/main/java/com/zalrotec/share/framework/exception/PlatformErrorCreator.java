/*
 * Parcelable creator for AbstractException.PlatformError; createFromParcel can call the protected
 * Parcel constructor because this class shares its package.
 */
package com.zalrotec.share.framework.exception;

import android.os.Parcel;
import android.os.Parcelable;

final class PlatformErrorCreator implements Parcelable.Creator<AbstractException.PlatformError> {
    @Override
    public final AbstractException.PlatformError createFromParcel(Parcel source) {
        return new AbstractException.PlatformError(source);
    }

    @Override
    public final AbstractException.PlatformError[] newArray(int size) {
        return new AbstractException.PlatformError[size];
    }
}
