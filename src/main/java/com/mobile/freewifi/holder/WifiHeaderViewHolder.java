/*
 * Binds a group header row of the Wi-Fi list: the title follows the header's access type, and the
 * icon shows only for the shared group.
 */
package com.mobile.freewifi.holder;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;

public class WifiHeaderViewHolder extends RecyclerView.ViewHolder {

	private TextView titleView;
	private ImageView iconView;
	private WifiManager wifiManager;
	private Context context;

	public WifiHeaderViewHolder(Context context, View view, WifiManager wifiManager) {
		super(view);
		initViews(context, wifiManager);
	}

	private void initViews(Context context, WifiManager wifiManager) {
		this.wifiManager = wifiManager;
		this.context = context;

		this.titleView = (TextView) itemView.findViewById(R.id.title);
		this.iconView = (ImageView) itemView.findViewById(R.id.icon);
	}

	/**
	 * Each known type sets both the title and the icon visibility because holders are recycled. An
	 * unknown type or a null header leaves the row as it was last bound, and position is not used.
	 */
	public void bind(WifiListAdapter.AccessPointHeader header, int position) {
		if (header != null) {
			if (header.accessType == AccessPointModel.TYPE_SHARED) {
				this.titleView.setText(R.string.available_wifi_networks);
				this.iconView.setVisibility(View.VISIBLE);
			} else if (header.accessType == AccessPointModel.TYPE_CONFIGURED) {
				this.titleView.setText(R.string.saved_wifi_networks);
				this.iconView.setVisibility(View.GONE);
			} else if (header.accessType == AccessPointModel.TYPE_OPEN) {
				this.titleView.setText(R.string.open_wifi_networks);
				this.iconView.setVisibility(View.GONE);
			} else if (header.accessType == AccessPointModel.TYPE_DEFAULT) {
				this.titleView.setText(R.string.nearby_wifi_networks);
				this.iconView.setVisibility(View.GONE);
			}
		}
	}
}
