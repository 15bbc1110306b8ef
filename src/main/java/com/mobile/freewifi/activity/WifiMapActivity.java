/*
 * Shows free Wi-Fi hotspots on a Google map around the device. Once the location client connects
 * and the map is ready, onConnected centers the camera on the last known location, wires a
 * ClusterManager into the map's listeners and sends a nearby-hotspot request with this activity as
 * its response listener. onResponseSuccess hands the list to showNearbyWifi, which draws markers
 * or retries once with a wider search. A map tap beyond searchRadius from the stored origin, or
 * any tap while the last list is empty, moves the search to the tapped point. A connection failure
 * swaps the map for a location-settings panel, and the title refresh button reconnects to repeat
 * the whole cycle.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.adapter.MarkerInfoWindowAdapter;
import com.mobile.freewifi.adapter.WifiMarkerRenderer;
import com.mobile.freewifi.appmanager.MapUtil;
import com.mobile.freewifi.bean.NearbyAccess;
import com.mobile.freewifi.bean.WifiMarker;
import com.mobile.freewifi.util.ListUtil;
import com.mobile.freewifi.listener.DebouncedClickListener;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.report.MapReport;
import com.mobile.freewifi.request.WifiMapRequest;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class WifiMapActivity extends BaseMapActivity
implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,GoogleMap.OnMapClickListener, ClusterManager.OnClusterClickListener<WifiMarker>, ClusterManager.OnClusterItemClickListener<WifiMarker>, BaseRequestWrapper.ResponseListener {
    /**
     * Last known location from the fused provider; null until onConnected gets one, after which
     * requestNearbyWifiAt moves it in place to tapped points.
     */
    private Location currentLocation;
    /**
     * Created anew in each onConnected that finds a location, so it stays null when no location
     * was found and a refresh replaces it.
     */
    private ClusterManager<WifiMarker> clusterManager;
    private LinearLayout mapLayout;
    private RelativeLayout checkGpsLayout;
    private TextView settingText;
    private TextView oopsText;
    private Button settingButton;
    private GoogleApiClient googleApiClient;
    private double latitude;
    private double longitude;
    /**
     * Always set together with each WifiMapRequest: 5000 after a request with 5, and 10000 after
     * one with 10. onMapClick compares tap distances against it.
     */
    private double searchRadius = 5000;
    /**
     * True while the single wider retry from showNearbyWifi is outstanding; a second empty list
     * then ends in a toast instead of another request.
     */
    private boolean retryPending;
    /**
     * Last list given to showNearbyWifi; onMapClick reloads on any tap while it is empty.
     */
    private List<NearbyAccess.DataBean.WifiListBean> nearbyWifiList = new ArrayList<>();
    private ImageView titleRefreshButton;
    /**
     * Posted 1500 ms after a refresh; it only shows a toast asking to enable location when the
     * location monitor reports it off, and changes no state.
     */
    private Runnable gpsCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!WifiApplication.getLocationMonitor().isLocationEnabled()) {
                Toast.makeText(WifiApplication.getAppContext(), WifiApplication.getAppContext().getResources().getString(R.string.map_request_location_service), Toast.LENGTH_LONG).show();
            }
        }
    };

    public static void start(Context context) {
        // A null context launches nothing.
        if (null != context) {
            Intent intent = new Intent(context, WifiMapActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs googleApiClient already built by buildApiClient from initViews; success arrives at
        // onConnected and failure at onConnectionFailed.
        googleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            // The null check covers a client that was never built.
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Connected: center on the last known location, set up clustering and load nearby hotspots
    @Override
    public void onConnected(Bundle connectionHint) {
        // Location may have been turned on since the panel of onConnectionFailed was shown.
        mapLayout.setVisibility(View.VISIBLE);
        checkGpsLayout.setVisibility(View.GONE);
        // The map may not be ready yet; setupMap calls onConnected again once it is, so the setup
        // still happens.
        if (null != getMap()) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (null != currentLocation) {
                // The origin of tap distances; requestNearbyWifiAt moves it to the tapped point.
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
                // Each connection builds a new cluster manager, so a refresh drops the previous
                // one and its markers.
                clusterManager = new ClusterManager<>(this, getMap());
                clusterManager.setRenderer(new WifiMarkerRenderer(this, getMap(), clusterManager));
                // Routing camera idle, marker and info window events to the cluster manager lets
                // it re-cluster after camera moves and call onClusterClick and onClusterItemClick.
                getMap().setOnCameraIdleListener(clusterManager);
                getMap().setOnMarkerClickListener(clusterManager);
                getMap().setOnInfoWindowClickListener(clusterManager);
                clusterManager.setOnClusterItemClickListener(this);
                clusterManager.setOnClusterClickListener(this);
                getMap().setOnMapClickListener(this);
                getMap().setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
                clusterManager.clearItems();
                // Results come back to onResponseSuccess or onResponseFailure because this
                // activity is passed as the listener.
                WifiMapRequest.createRequest(5, currentLocation.getLatitude(), currentLocation.getLongitude(), this).sendRequest();
                searchRadius = 5000;
            } else {
                // Without a last location nothing is set up or requested, and the location
                // settings screen opens instead.
                MapUtil.openLocationSettings(this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logError("WifiMapActivity", "onConnectionFailed: ");
        // The views may not exist yet when this fires, and the panel swap is skipped in that case.
        if (null != mapLayout && null != checkGpsLayout) {
            mapLayout.setVisibility(View.GONE);
            checkGpsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        setUpViews();
        buildApiClient();
    }

    private void setUpViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getResources().getString(R.string.wifi_map));
        titleRefreshButton = (ImageView) titleLayout.findViewById(R.id.title_refresh_btn);
        mapLayout = (LinearLayout) findViewById(R.id.map_layout);
        checkGpsLayout = (RelativeLayout) findViewById(R.id.check_gps_layout);
        settingButton = (Button) findViewById(R.id.map_setting);
        settingText = (TextView) findViewById(R.id.map_setting_text);
        oopsText = (TextView) findViewById(R.id.map_oops);
        titleRefreshButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(this);
        mapLayout.setVisibility(View.VISIBLE);
        checkGpsLayout.setVisibility(View.GONE);
        titleRefreshButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != googleApiClient) {
                    // Reconnecting runs onConnected again, which re-centers the camera, builds a
                    // new cluster manager and requests again; the old markers are cleared right
                    // away so they don't linger in the meantime.
                    googleApiClient.reconnect();
                    if (null != clusterManager) {
                        clusterManager.clearItems();
                        clusterManager.cluster();
                    }
                    WifiApplication.postDelayed(gpsCheckRunnable, 1500);
                    MapReport.reportMapRefresh();
                }
            }
        });
        checkPlayServices();
    }

    private void checkPlayServices() {
        try {
            int version = GmsUtils.getGmsVersionCode(this);
            // Below the version code 9400000, the settings panel asks to update Google Play
            // services instead, and the oops text is hidden.
            if (version < 9400000) {
                settingText.setText(getResources().getString(R.string.map_update_google_play_service));
                oopsText.setVisibility(View.GONE);
            }
            // The version is reported whenever it could be read, whether or not it passed the
            // check.
            MapReport.reportGpsVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the Google Play services package isn't found, the fixed value 123 is reported
            // in its place.
            MapReport.reportGpsVersion(123);
        }
    }

    private void buildApiClient() {
        // Built at most once, so repeated calls keep the same client and its callbacks.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the settings button of the check-gps panel is handled; other ids are ignored.
            case R.id.map_setting:
                MapUtil.openLocationSettings(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupMap() {
        MapUtil.enableMapControls(getMap());
        // The client may have connected before the map was ready.
        if (googleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    public void showNearbyWifi(List<NearbyAccess.DataBean.WifiListBean> nearByWifiList, Object tag, boolean fromCache) {
        if (null == getMap()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, so older devices skip this check.
            if (isDestroyed()) {
                return;
            }
        }
        // Stored even when empty, so the next map tap knows to reload.
        this.nearbyWifiList = nearByWifiList;
        if (ListUtil.isNotEmpty(nearByWifiList)) {
            // A non-empty answer ends any pending retry.
            retryPending = false;
            MapUtil.addWifiMarkers(getMap(), nearByWifiList, clusterManager, currentLocation, 16);
        } else if (!retryPending) {
            // Nothing found: retry once with a wider radius
            if (null != currentLocation) {
                // Example: the first request with 5 returns nothing, so this sends 10 around the
                // same point and sets retryPending; if that also returns nothing, the branch below
                // clears the map and shows the no-Wi-Fi toast.
                WifiMapRequest.createRequest(10, currentLocation.getLatitude(), currentLocation.getLongitude(), this).sendRequest();
                searchRadius = 10000;
                retryPending = true;
            }
        } else {
            retryPending = false;
            if (null != clusterManager) {
                clusterManager.clearItems();
                clusterManager.cluster();
            }
            Toast.makeText(WifiApplication.getAppContext(), WifiApplication.getAppContext().getString(R.string.map_no_available_wifi_nearby), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponseSuccess(Object result, Object tag, boolean fromCache) {
        // Assumes every successful result is a list of WifiListBean.
        List<NearbyAccess.DataBean.WifiListBean> nearByWifiList = (List<NearbyAccess.DataBean.WifiListBean>) result;
        showNearbyWifi(nearByWifiList, tag, fromCache);
    }

    @Override
    public void onResponseFailure(Exception e, Object tag) {
        // Only a toast is shown; markers, radius and retryPending are left as they were.
        Toast.makeText(WifiApplication.getAppContext(), WifiApplication.getAppContext().getString(R.string.map_wifi_access_request_failed), Toast.LENGTH_SHORT).show();
    }

    // Zoom the camera to fit every item of the clicked cluster
    @Override
    public boolean onClusterClick(Cluster<WifiMarker> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Each item's position widens the bounds so that all of them fit on screen.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }

        final LatLngBounds bounds = builder.build();
        try {
            // The 100 is padding in pixels around the bounds; newLatLngBounds throws if the map
            // has no size yet, and the catch absorbs that.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true consumes the click, so the map does not apply its default marker
        // handling.
        return true;
    }

    /**
     * Precondition: currentLocation is non-null, which also guarantees clusterManager is. The
     * Location from the connect callback and the origin of tap distances move to the tapped point,
     * and the radius resets to 5000.
     */
    private void requestNearbyWifiAt(LatLng latLng, double distance) {
        // Moving currentLocation in place makes a later wider retry in showNearbyWifi search
        // around the tapped point rather than the device.
        currentLocation.setLatitude(latLng.latitude);
        currentLocation.setLongitude(latLng.longitude);
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Old markers are cleared and re-clustered before the new request, so the previous area's
        // hotspots disappear at once.
        clusterManager.clearItems();
        clusterManager.cluster();
        WifiMapRequest.createRequest(5, latLng.latitude, latLng.longitude, this).sendRequest();
        searchRadius = 5000;
    }

    /**
     * The arguments are latitude1, longitude1, latitude2, longitude2, and
     * the result is in meters. For example, 0.045 degrees of latitude gives about 5004 m, which is
     * just past the 5000 radius.
     */
    public double distanceMeters(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] result = new float[1];
        // distanceBetween writes the distance into result[0].
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result);
        return result[0];
    }

    // Reload hotspots around the tapped point when it lies outside the searched area or nothing was found
    @Override
    public void onMapClick(LatLng latLng) {
        if (null != latLng) {
            // Example: with searchRadius 5000, a tap 7000 m from the origin reloads there; a tap
            // 2000 m away reloads only when the last list was empty, and otherwise does nothing.
            double distance = distanceMeters(latitude, longitude, latLng.latitude, latLng.longitude);
            if (distance > searchRadius) {
                // Without a location, onConnected set nothing up, so taps are ignored.
                if (null != currentLocation) {
                    requestNearbyWifiAt(latLng, distance);
                }
            } else if (!ListUtil.isNotEmpty(nearbyWifiList)){
                if (null != currentLocation) {
                    requestNearbyWifiAt(latLng, distance);
                }
            }
        } else {
            Logger.logErrorTag("LatLng /mCurrentLocation is null ");
        }
    }

    @Override
    public boolean onClusterItemClick(WifiMarker clusterItem) {
        MapReport.reportMarkerClick();
        // False leaves the click unconsumed, so the default marker behaviour still runs after the
        // report.
        return false;
    }
}
