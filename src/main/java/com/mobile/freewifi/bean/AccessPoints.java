/*
 * Groups access points into four lists that start empty. It answers whether all four lists are
 * empty and whether a point appears in any of them. Any list may be set to null, and each check
 * treats null as empty.
 */
package com.mobile.freewifi.bean;

import java.util.ArrayList;
import java.util.List;

public class AccessPoints {
    public List<AccessPointModel> availableAccessPoints = new ArrayList<>();
    public List<AccessPointModel> nearbyAccessPoints = new ArrayList<>();
    public List<AccessPointModel> savedAccessPoints = new ArrayList<>();
    public List<AccessPointModel> openAccessPoints = new ArrayList<>();


    /**
     * check if available Wifi AccessPoints list is empty;
     */
    public boolean isAvailableAccessPointsEmpty() {
        return availableAccessPoints == null || availableAccessPoints.isEmpty();
    }

    /**
     * check if Open AccessPoints is empty;
     */
    public boolean isOpenAccessPointsEmpty() {
        return openAccessPoints == null || openAccessPoints.isEmpty();
    }

    public boolean isNearbyAccessPointsEmpty() {
        return nearbyAccessPoints == null || nearbyAccessPoints.isEmpty();
    }

    public boolean isSavedAccessPointsEmpty() {
        return savedAccessPoints == null || savedAccessPoints.isEmpty();
    }

    /**
     * check is AccessPoints all is empty;
     */
    public boolean isEmpty() {
        // True only when all four lists are null or empty. A single entry in any list makes it
        // false.
        return isAvailableAccessPointsEmpty()
                && isOpenAccessPointsEmpty()
                && isNearbyAccessPointsEmpty()
                && isSavedAccessPointsEmpty();
    }


    /**
     * indexOf relies on AccessPointModel.equals, so a match is by BSSID, or by SSID when the given
     * model has no BSSID. For example, a model with BSSID "aa:bb" is found in savedAccessPoints
     * even if the SSIDs differ. A null list counts as not containing the model. All four lists are
     * searched even after an early hit.
     */
    public boolean contains(AccessPointModel model) {
        int availableWifiIndex = -1;
        int savedWifiIndex = -1;
        int openWifiIndex = -1;
        int nearbyWifiIndex = -1;
        if (availableAccessPoints != null) {
            availableWifiIndex = availableAccessPoints.indexOf(model);
        }
        if (openAccessPoints != null) {
            openWifiIndex = openAccessPoints.indexOf(model);
        }
        if (nearbyAccessPoints != null) {
            nearbyWifiIndex = nearbyAccessPoints.indexOf(model);
        }
        if (savedAccessPoints != null) {
            savedWifiIndex = savedAccessPoints.indexOf(model);
        }
        return availableWifiIndex > -1 || openWifiIndex > -1 || nearbyWifiIndex > -1 || savedWifiIndex > -1;
    }

}
