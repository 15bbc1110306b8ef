/*
 * Holds the map row of the Wi-Fi list; it has no bind step and only forwards clicks on its root
 * layout to the adapter's listener.
 */
package com.mobile.freewifi.holder;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.freewifi.R;

public class MapViewHolder extends RecyclerView.ViewHolder {

	private LinearLayout rootLayout;
	private WifiManager wifiManager;
	private Context context;

	public MapViewHolder(Context context, View view, WifiManager wifiManager, View.OnClickListener click) {
		super(view);
		initViews(context, wifiManager, click);
	}

	private void initViews(Context context, WifiManager wifiManager, View.OnClickListener click) {
		this.wifiManager = wifiManager;
		this.context = context;
		this.rootLayout = (LinearLayout) itemView.findViewById(R.id.rootview);
		// No tag is set here, so the listener gets a plain root view, while item rows carry their
		// model as tag.
		this.rootLayout.setOnClickListener(click);
	}
}
