/*
 * Draws WifiMarker items and clusters on a GoogleMap for the Maps clustering utility. Each single
 * item gets an icon rendered from one shared ImageView showing the location drawable, plus the
 * item's title and snippet. Each cluster gets an icon built from the inflated marker layout and
 * labelled with its size, and only groups of two or more are drawn as clusters. The generators and
 * views are reused between markers, so each render sets the image before making the icon.
 */
package com.mobile.freewifi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.WifiMarker;

public class WifiMarkerRenderer extends DefaultClusterRenderer<WifiMarker>{

    /**
     * Both generators and the item ImageView use the application context; the marker layout is
     * inflated with the context passed in.
     */
    private IconGenerator itemIconGenerator = new IconGenerator(WifiApplication.getInstance());
    private IconGenerator clusterIconGenerator = new IconGenerator(WifiApplication.getInstance());

    private ImageView clusterImage;
    private ImageView itemImage;
    private int iconSize;

    private Context context;

    public WifiMarkerRenderer(Context context, GoogleMap map, ClusterManager<WifiMarker> clusterManager) {
        super(WifiApplication.getInstance(), map, clusterManager);
        this.context = context;

        // The inflated layout becomes the cluster icon's content; its image view is refreshed
        // before each cluster icon is drawn.
        View view = View.inflate(context, R.layout.map_wifi_marker, null);
        clusterIconGenerator.setContentView(view);
        clusterImage = (ImageView) view.findViewById(R.id.image);

        itemImage = new ImageView(WifiApplication.getInstance());
        // getDimension returns pixels as a float; the value is truncated and used for both the
        // width and height of the item image.
        iconSize = (int) context.getResources().getDimension(R.dimen.custom_profile_image);
        itemImage.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
        int padding = (int) context.getResources().getDimension(R.dimen.custom_profile_padding);
        itemImage.setPadding(padding, padding, padding, padding);
        itemIconGenerator.setContentView(itemImage);
    }

    @Override
    protected void onBeforeClusterItemRendered(WifiMarker item, MarkerOptions markerOptions) {
        itemImage.setImageResource(R.drawable.ic_map_location);
        // makeIcon draws the generator's current content, so the image resource must be set first.
        // The title and snippet copied here are what the marker info window reads.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(itemIconGenerator.makeIcon()))
                .title(item.getTitle())
                .snippet(item.getSnippet()+"");

    }

    @Override
    protected void onBeforeClusterRendered(Cluster<WifiMarker> cluster, MarkerOptions markerOptions) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_map_location);
        clusterImage.setImageDrawable(drawable);
        // The label is the cluster size as decimal text, e.g. a value of 12 gives "12".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    /**
     * True only when the cluster size exceeds 1; a value of 1 or less gives false.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return cluster.getSize()>1;
    }
}
