/*
 * Supplies a custom info window for map markers showing each marker's title and snippet.
 */
package com.mobile.freewifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mobile.freewifi.R;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View windowView;
    private TextView nameText;
    private TextView addressText;
    private LinearLayout addressLayout;

    public MarkerInfoWindowAdapter(Context context) {
        assert context != null;
        // A single view is inflated once and refilled for every marker, so it only ever holds the
        // text of the last marker shown.
        windowView = LayoutInflater.from(context).inflate(R.layout.map_marker_window, null);
        nameText = (TextView) windowView.findViewById(R.id.wifi_name);
        addressText = (TextView) windowView.findViewById(R.id.wifi_address);
        addressLayout = (LinearLayout) windowView.findViewById(R.id.wifi_address_layout);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Appending an empty string turns a null title or snippet into the text "null" instead of
        // throwing.
        nameText.setText(marker.getTitle() + "");
        addressText.setText(marker.getSnippet() + "");
        return windowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null would leave the default contents, but the map asks for contents only when
        // getInfoWindow returns null, which this adapter does not do.
        return null;
    }

}
