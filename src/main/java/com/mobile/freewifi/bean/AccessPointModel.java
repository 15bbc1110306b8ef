/*
 * Wraps one Wi-Fi access point, filled from a platform ScanResult or field by field, and passes it
 * between components through Parcel. Two points are treated as the same when their BSSIDs match
 * or, failing that, their SSIDs match, and list lookups elsewhere depend on this. The TYPE_
 * constants are the values stored in accessType. Password history lives only in memory and is not
 * parceled.
 */
package com.mobile.freewifi.bean;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * <b>功能描述：包装wifi 热点信息</b> <br>
 */
public class AccessPointModel implements Parcelable {
    /**
     * default:扫描结果
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * 固定wifi
     */
    public static final int TYPE_OPEN = 1;
    /**
     * 已配置
     */
    public static final int TYPE_CONFIGURED = 2;
    /**
     * shared:分享
     */
    public static final int TYPE_SHARED = 3;
    /**wifi ssid*/
    public String SSID;
    /**wifi bssid*/
    public String BSSID;
    /**capabilities*/
    public String capabilities;
    /**wifi level*/
    public int level;
    /**wifi frequency*/
    public int frequency;
    /**化wifi 的类型*/
    public int accessType;
    /**wifi  秘钥*/
    public String secretKey;

    // wifi密码输入历史
    public List<String> historyKeys;

    public AccessPointModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so adding or reordering a field
     * needs the same change in both places. historyKeys is not in the parcel and comes back null.
     */
    protected AccessPointModel(Parcel in) {
        SSID = in.readString();
        BSSID = in.readString();
        capabilities = in.readString();
        level = in.readInt();
        frequency = in.readInt();
        accessType = in.readInt();
        secretKey = in.readString();
    }

    public static final Creator<AccessPointModel> CREATOR = new Creator<AccessPointModel>() {
        @Override
        public AccessPointModel createFromParcel(Parcel in) {
            return new AccessPointModel(in);
        }

        @Override
        public AccessPointModel[] newArray(int size) {
            return new AccessPointModel[size];
        }
    };

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public List getHistoryKeys() {
        return historyKeys;
    }

    /**
     * Appends each key followed by a comma, so ["a","b"] gives "a,b," with a trailing comma. A
     * null or empty list gives "none".
     */
    public String getHistoryString() {
        StringBuilder sb = new StringBuilder();
        if (historyKeys != null && !historyKeys.isEmpty()) {
            for (Object historyKey : historyKeys) {
                sb.append(historyKey).append(",");
            }
        } else {
            sb.append("none");
        }
        return sb.toString();
    }

    /**
     * List.remove drops only the first entry equal to pwd, and does nothing when the list is null.
     */
    public void removeHistoryKey(String pwd) {
        if (historyKeys != null) {
            historyKeys.remove(pwd);
        }
    }

    public void setHistoryKeys(List historyKeys) {
        this.historyKeys = historyKeys;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; secretKey is included but historyKeys is
        // left out.
        dest.writeString(SSID);
        dest.writeString(BSSID);
        dest.writeString(capabilities);
        dest.writeInt(level);
        dest.writeInt(frequency);
        dest.writeInt(accessType);
        dest.writeString(secretKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The other object's BSSID decides the match when it is non-empty, for example "aa:bb" against
     * "aa:bb". If its BSSID is empty, its SSID is compared instead. If both are empty, the result
     * falls back to identity. The test is asymmetric because only the argument's fields are
     * checked for emptiness.
     */
    @Override
    public boolean equals(Object o) {
        // 比较wifi的时候优先比较bssid，若bssid为空，再用ssid比较
        if (o instanceof AccessPointModel) {
            AccessPointModel compareObj = (AccessPointModel) o;
            if (compareObj != null) {
                if (!TextUtils.isEmpty(compareObj.BSSID)) {
                    return compareObj.BSSID.equals(BSSID);
                } else if (!TextUtils.isEmpty(compareObj.SSID)) {
                    return compareObj.SSID.equals(SSID);
                }
            }
        }
        return super.equals(o);
    }

    /**
     * Copies only the scan fields, so accessType stays 0 (TYPE_DEFAULT) and secretKey and
     * historyKeys stay null.
     */
    public AccessPointModel(ScanResult result) {
        this.SSID = result.SSID;
        this.BSSID = result.BSSID;
        this.capabilities = result.capabilities;
        this.level = result.level;
        this.frequency = result.frequency;
    }
}
