/*
 * Static helpers for the Wi-Fi map screen. One turns a list of nearby hotspots into clustered
 * markers and moves the camera to the last known location. Another turns on the map's controls and
 * the my-location layer, and the last opens the device's location settings. They share no state;
 * each works only on the map, cluster manager or activity passed in.
 */
package com.mobile.freewifi.appmanager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.WifiMapActivity;
import com.mobile.freewifi.bean.NearbyAccess;
import com.mobile.freewifi.bean.WifiMarker;

import java.util.List;

public class MapUtil {

    /**
     * Does nothing unless the cluster manager, the map and the last location are all given.
     * Markers are added to those already held by the cluster manager, and cluster() runs once
     * after the whole list, so the clusters are rebuilt a single time.
     */
    public static void addWifiMarkers(GoogleMap googleMap, List<NearbyAccess.DataBean.WifiListBean> wifiList, ClusterManager<WifiMarker> clusterManager, Location mLastLocation, int mZoom) {
        if (clusterManager != null && googleMap != null && mLastLocation != null) {
            for (NearbyAccess.DataBean.WifiListBean wifiBean : wifiList) {
                String address = wifiBean.getAddress();
                // A hotspot with a null or empty address gets the string resource
                // map_unknown_address as its marker text instead.
                if (TextUtils.isEmpty(address))
                    address= WifiApplication.getAppContext().getResources().getString(R.string.map_unknown_address);

                WifiMarker wifiMarker = new WifiMarker(wifiBean.getSsid(), address, new LatLng(wifiBean.getLatitude(), wifiBean.getLongitude()));
                clusterManager.addItem(wifiMarker);
            }
            clusterManager.cluster();
            if (!TextUtils.isEmpty(String.valueOf(mLastLocation.getLatitude())) && !TextUtils.isEmpty(String.valueOf(mLastLocation.getLongitude()))) {
                // The camera zooms one level out from the given zoom; for mZoom 15 it uses 14.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), mZoom - 1));
            }
        }
    }


    /**
     * Turns on the map's UI controls.
     */
    public static void enableMapControls(GoogleMap googleMap) {
        if (googleMap != null) {
            UiSettings mUiSettings = googleMap.getUiSettings();
            if (mUiSettings != null) {
                mUiSettings.setZoomControlsEnabled(true);
                mUiSettings.setCompassEnabled(true);
                mUiSettings.setMyLocationButtonEnabled(true);
                mUiSettings.setAllGesturesEnabled(true);
                // The Maps API requires location permission to be granted before the my-location
                // layer is enabled.
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    public static void openLocationSettings(WifiMapActivity context) {
        if (context != null) {
            Intent gpsOptionsIntent = new Intent();
            // NEW_TASK lets the settings screen start as a task of its own.
            gpsOptionsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(gpsOptionsIntent);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the location settings action, the same intent is
                // retried with the general settings screen; a second failure is only printed.
                gpsOptionsIntent.setAction(Settings.ACTION_SETTINGS);
                try {
                    context.startActivity(gpsOptionsIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
