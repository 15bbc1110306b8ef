package com.mobile.freewifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;

import com.mobile.freewifi.server.SpeedMapStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiMapActivityTest {
    private SpeedMapStandIn server;
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        server = SpeedMapStandIn.start();
        WifiApplication.setApiBaseUrl(server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WifiMapActivity openMapAt(double lat, double lng) {
        locateAt(lat, lng);
        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Location is on, the device at this point. */
    private void locateAt(double lat, double lng) {
        location.setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void mapWithAPositionShowsTheNearbyHotspotsAsMarkersAndClustersWithAnInfoWindow() {
        // The stand-in has two hotspots 280 m apart here and one 2.4 km away.
        final WifiMapActivity activity = openMapAt(28.6315, 77.2167);
        final GoogleMap map = activity.getMap();
        assertTrue(map.isMyLocationEnabled());
        Looping.until(() -> !map.getMarkers().isEmpty());
        assertEquals("[null, India_Gate_WiFi]", titles(map).toString());

        // A tap on the cluster zooms in until its two hotspots stand apart.
        map.click(map.getMarkers().get(0));
        assertEquals("[CP_Free_WiFi, Palika_Bazaar, India_Gate_WiFi]", titles(map).toString());
        map.click(map.getMarkers().get(0));
        View window = map.getInfoWindow();
        assertEquals("CP_Free_WiFi", ((TextView) window.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals("Connaught Place", ((TextView) window.findViewById(R.id.wifi_address)).getText().toString());
    }

    @Test
    public void noHotspotWithinFiveKmRetriesAtTenAndTapsOutsideTheSearchedAreaReload() {
        // The nearest hotspot lies about 7 km from here: only the wider retry finds it.
        final WifiMapActivity activity = openMapAt(28.4620, 77.1855);
        final GoogleMap map = activity.getMap();
        Looping.until(() -> !map.getMarkers().isEmpty());
        assertEquals("[Qutub_Minar_WiFi]", titles(map).toString());

        // A tap 19 km away reloads around it; a tap 2.4 km from there stays within the new area.
        map.click(new LatLng(28.6315, 77.2167));
        Looping.until(() -> !map.getMarkers().isEmpty());
        assertEquals("[null, India_Gate_WiFi]", titles(map).toString());
        map.click(new LatLng(28.6129, 77.2295));
        assertEquals("[null, India_Gate_WiFi]", titles(map).toString());

        // Nothing within 10 km of a point in the sea: the markers go and a toast says so.
        map.click(new LatLng(15.0, 70.0));
        String none = activity.getString(R.string.map_no_available_wifi_nearby);
        Looping.until(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void withLocationOffTheMapShowsTheLocationPanelThatOpensTheSettings() {
        location.setLocationEnabled(false);
        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, activity.findViewById(R.id.map_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_gps_layout).getVisibility());
        activity.findViewById(R.id.map_setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
    }

    @Test
    public void comingBackFromTheSettingsWithLocationOnShowsTheMapAgain() {
        location.setLocationEnabled(false);
        ActivityController<WifiMapActivity> controller = Robolectric.buildActivity(WifiMapActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.pause().stop();
        locateAt(28.6315, 77.2167); // the user turns location on
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.map_layout).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.check_gps_layout).getVisibility());
    }
}
