/*
 * Binds one access point row: signal bars, SSID, and a description and state icon chosen by access
 * type. The model is set as tag on the connect button and on the row, so the shared click listener
 * can tell which network was clicked.
 */
package com.mobile.freewifi.holder;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.widget.BlueWifiView;

public class WifiItemViewHolder extends RecyclerView.ViewHolder {

	private AccessPointModel model;
	private BlueWifiView iconView;
	private WifiManager wifiManager;
	private TextView ssidView;
	private TextView descView;
	private ImageView stateView;
	private Button connectButton;
	private RelativeLayout rootLayout;
	private Context context;

	public WifiItemViewHolder(Context context, View view, WifiManager wifiManager, View.OnClickListener listener) {
		super(view);
		initViews(context, wifiManager, listener);
	}

	private void initViews(Context context, WifiManager wifiManager, View.OnClickListener listener) {
		this.wifiManager = wifiManager;
		this.context = context;
		this.iconView = (BlueWifiView) itemView.findViewById(R.id.item_icon);
		this.stateView = (ImageView) itemView.findViewById(R.id.item_state);
		this.ssidView = (TextView) itemView.findViewById(R.id.item_ssid);
		this.descView = (TextView) itemView.findViewById(R.id.item_desc);
		this.connectButton = (Button) itemView.findViewById(R.id.item_btn);
		this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
		// The same listener serves the button and the whole row; both carry the model tag set in
		// bind.
		this.connectButton.setOnClickListener(listener);
		this.rootLayout.setOnClickListener(listener);
	}

	public void bind(AccessPointModel model, int position) {
		if (model != null) {
			// model.level is taken as an RSSI and mapped to 0 to 4: -60 dBm gives (40 × 4) / 45 =
			// 3.55, truncated to 3, and -55 or stronger gives 4.
			int level = WifiManager.calculateSignalLevel(model.level, 5);
			this.iconView.setState(level);
			this.ssidView.setText(model.SSID);
			this.connectButton.setTag(model);
			this.rootLayout.setTag(model);

			if (model.accessType == AccessPointModel.TYPE_SHARED) {
				this.descView.setText(R.string.wifi_share_item_desc);
				this.stateView.setImageResource(R.drawable.wifi_state_available);
			} else if (model.accessType == AccessPointModel.TYPE_CONFIGURED) {
				this.descView.setText(R.string.wifi_saved_item_desc);
				this.stateView.setImageResource(R.drawable.wifi_state_available);
			} else if (model.accessType == AccessPointModel.TYPE_OPEN) {
				this.descView.setText(R.string.wifi_open_item_desc);
				this.stateView.setImageResource(R.drawable.wifi_state_available);
			} else {
				// Any other type, TYPE_DEFAULT included, is shown as a nearby network with the
				// lock icon.
				this.descView.setText(R.string.wifi_nearby_item_desc);
				this.stateView.setImageResource(R.drawable.wifi_state_lock);
			}
			// Stored only after a bind with a non-null model; a null model leaves every view and
			// this field unchanged.
			this.model = model;
		}
	}
}
