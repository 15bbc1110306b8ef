/*
 * Base runtime exception that carries a Parcelable PlatformError record describing the failure.
 * Every public constructor funnels into one private constructor that fills the record. When no
 * error code is given, the subclass's getCode supplies it.
 */
package com.zalrotec.share.framework.exception;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractException extends RuntimeException {

    public AbstractException(String message) {
        // With no platform given, the name and sub-message are empty and the sub-code is the fixed
        // 123456; the error code comes from getCode.
        this("", 123456, "", message, null);
    }

    public AbstractException(String platformName, String message) {
        this(platformName, 123456, "", message,
                null);
    }

    /**
     * A non-zero errCode overrides getCode; for example PlatformException(p, m, 0) falls back and
     * records ERROR_PLATFORM_UNKNOWN, 10000, while a code of 7 records 7.
     */
    public AbstractException(String platformName, String message, int errCode) {
        this(platformName, 123456, "", message,
                errCode, null);
    }

    private AbstractException(String platformName, int subCode, String subMsg,
            String message, int errCode, Throwable cause) {
        super(message, null);
        // platformError is already non-null here, though declared below, because field
        // initializers run right after the super call.
        platformError.setPlatformName(platformName);
        platformError.setPlatformErrorCode(subCode);
        platformError.setPlatformErrorMsg(subMsg);
        platformError.setErrorMsg(message);
        if (errCode != 0) {
            platformError.setErrorCode(errCode);
        } else {
            // getCode is a virtual call made during construction, before any subclass constructor
            // body has assigned its own fields.
            platformError.setErrorCode(getCode());
        }
    }

    private AbstractException(String platformName, int subCode, String subMsg,
            String message, Throwable cause) {
        this(platformName, subCode, subMsg,
                message, 0, null);
    }

    /**
     * Created with the exception; getPlatformError hands out this same instance, so changes
     * through its public setters show in toString.
     */
    private PlatformError platformError = new PlatformError();

    public final PlatformError getPlatformError() {
        return platformError;
    }

    public abstract int getCode();

    public static class PlatformError implements Parcelable {
        /**
         * Reads errorCode, errorMsg, platformName, platformErrorCode and platformErrorMsg in the
         * order writeToParcel writes them; each int and string must keep its position.
         */
        protected PlatformError(Parcel in) {
            errorCode = in.readInt();
            errorMsg = in.readString();
            platformName = in.readString();
            platformErrorCode = in.readInt();
            platformErrorMsg = in.readString();
        }

        public PlatformError() {
        }

        private int errorCode;
        private String errorMsg;
        /**
         * These defaults match what the short AbstractException constructors pass: an empty name
         * and sub-message, and sub-code 123456.
         */
        private String platformName = "";
        private int platformErrorCode = 123456;
        private String platformErrorMsg = "";

        public final int getErrorCode() {
            return errorCode;
        }

        public final void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public final void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public final String getErrorMsg() {
            return errorMsg;
        }

        public final void setPlatformErrorCode(int platformErrorCode) {
            this.platformErrorCode = platformErrorCode;
        }

        public final void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public final int getPlatformErrorCode() {
            return platformErrorCode;
        }

        public final void setPlatformErrorMsg(String platformErrorMsg) {
            this.platformErrorMsg = platformErrorMsg;
        }

        public final String getPlatformErrorMsg() {
            return platformErrorMsg;
        }

        @Override public String toString() {
            return "PlatformError{"
                    + "errorCode=" + errorCode
                    + ", errorMsg='" + errorMsg + '\''
                    + ", platformName='" + platformName + '\''
                    + ", platformErrorCode=" + platformErrorCode
                    + ", platformErrorMsg='" + platformErrorMsg + '\''
                    + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errorCode);
            dest.writeString(errorMsg);
            dest.writeString(platformName);
            dest.writeInt(platformErrorCode);
            dest.writeString(platformErrorMsg);
        }

        
        public static final Creator<PlatformError> CREATOR = new PlatformErrorCreator();
    }

    /**
     * The exception's text is the PlatformError summary rather than the class name and message.
     */
    @Override public String toString() {
        return platformError.toString();
    }
}
