/*
 * Shared base for map screens. onCreate sets the layout from getLayoutId, lets the subclass bind
 * its views, then asks the map fragment for its GoogleMap. The first map delivered is stored and
 * handed to setupMap.
 */
package com.mobile.freewifi.activity;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.mobile.freewifi.R;

public abstract class BaseMapActivity extends BaseActivity implements OnMapReadyCallback{

    private GoogleMap map;

    protected int getLayoutId(){
        return R.layout.activity_base_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        initViews();
        loadMapFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is requested again on every resume; the null check in onMapReady keeps setupMap
        // to one call per instance.
        loadMapFragment();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (map == null) {
            map = googleMap;
            setupMap();
        }
    }

    private void loadMapFragment() {
        // The layout must hold a SupportMapFragment with this id for the cast and the getMapAsync
        // call to work. This local shadows the field, which only onMapReady sets.
        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        map.getMapAsync(this);
    }

    protected GoogleMap getMap(){
        return map;
    }

    protected abstract void setupMap();
    protected abstract void initViews();
}
