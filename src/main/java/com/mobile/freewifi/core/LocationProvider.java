package com.mobile.freewifi.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.mobile.freewifi.WifiApplication;

/**
 * Keeps the device's position current through Android's LocationManager (network and GPS providers),
 * so that the providers' last known location, which the map reads, is fresh.
 */
public class LocationProvider implements LocationListener {
    private static final long MIN_TIME_MS = 10 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;
    private static LocationProvider instance;
    private final LocationManager locationManager;

    private LocationProvider() {
        locationManager = (LocationManager) WifiApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    public boolean isLocationEnabled() {
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /** Asks each enabled provider for updates; without the location permission nothing is asked. */
    public void startUpdates() {
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
