/*
 * Feeds the Wi-Fi list. It sorts scanned access points into shared, saved, open and nearby groups,
 * drops the connected network, and flattens the groups into rows with header and map placeholder
 * rows between them. updateAccessPoints looks up the connected network through WifiConnector and
 * WifiScanManager before calling setAccessPoints, and refreshConnectedAccessPoint repeats this on
 * the last stored input. getItemViewType tells row kinds apart by class, and onCreateViewHolder
 * maps each kind to its holder and layout.
 */
package com.mobile.freewifi.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.bean.AccessPoints;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.util.WifiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Rows on screen, header and map placeholders included; setAccessPoints rebuilds this list as
	 * a whole.
	 */
	private List<AccessPointModel> items = new ArrayList<>();
	/**
	 * The raw list from the last setAccessPoints call, kept so refreshConnectedAccessPoint can
	 * regroup it.
	 */
	private List<AccessPointModel> models = new ArrayList<>();
	/**
	 * Grouping from the last non-empty input; an empty input clears items and models but leaves
	 * this as it was.
	 */
	private AccessPoints accessPoints = null;
	private WifiManager wifiManager = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private View.OnClickListener clickListener;


	public WifiListAdapter(Context context, RequestManager imgLoader, View.OnClickListener clickListener) {
		super();
		if (context != null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			inflater = LayoutInflater.from(context);
			this.clickListener = clickListener;
			this.context = context;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// An out-of-range position gives null and falls through to 0.
		AccessPointModel model = this.getItem(position);
		if (model instanceof AccessPointHeader) {
			return 1;
		}
		if (model instanceof AccessPointMap) {
			return 2;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == 0) { // ITEM_ITEM
			View view = inflater.inflate(R.layout.wifi_item_layout, parent,false);
			viewHolder = new WifiItemViewHolder(context, view, wifiManager, clickListener);
		} else if (viewType == 1) { // ITEM_HEADER
			View view = inflater.inflate(R.layout.wifi_category_layout, parent, false);
			viewHolder = new WifiHeaderViewHolder(context, view, wifiManager);
		} else if (viewType == 2) { // ITEM_MAP
			View view = inflater.inflate(R.layout.wifi_map_item, parent, false);
			viewHolder = new MapViewHolder(context, view, wifiManager, clickListener);
		}
		// Any view type other than 0, 1 or 2 yields null.
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AccessPointModel model = getItem(position);
		// Map rows have nothing to bind and are skipped.
		if (model != null) {
			if (holder instanceof WifiItemViewHolder) {
				WifiItemViewHolder wifiItemViewHolder = (WifiItemViewHolder) holder;
				wifiItemViewHolder.bind(model, position);
			} else if (holder instanceof WifiHeaderViewHolder) {
				WifiHeaderViewHolder wifiHeaderViewHolder = (WifiHeaderViewHolder) holder;
				wifiHeaderViewHolder.bind((AccessPointHeader)model, position);
			}
		}
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	private AccessPointModel getItem(int position) {
		if (items != null && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	/**
	 * Does nothing before a first non-empty setAccessPoints. It regroups the last stored models.
	 */
	public void refreshConnectedAccessPoint() {
		// getSSID() returns a UTF-8 name wrapped in double quotes, hence stripQuotes before the
		// lookup.
		WifiInfo wifiInfo = WifiConnector.getWifiManager().getConnectionInfo();
		if (wifiInfo != null) {
			AccessPointModel model = WifiScanManager.getInstance().findAccessPoint(WifiUtils.stripQuotes(wifiInfo.getSSID()));
			if (model != null && accessPoints != null && accessPoints.contains(model)) {
				// A copy is passed because setAccessPoints clears this.models before adding its
				// input; passing the field itself would leave models empty.
				setAccessPoints(new ArrayList<>(models), model);
			}
		}
	}

	public void updateAccessPoints(List<AccessPointModel> accessPoints) {
		WifiInfo wifiInfo = WifiConnector.getWifiManager().getConnectionInfo();
		AccessPointModel model = null;
		if (wifiInfo != null) {
			// With no Wi-Fi info or no matching scan result, model stays null and removeFromGroups
			// removes nothing.
			model = WifiScanManager.getInstance().findAccessPoint(WifiUtils.stripQuotes(wifiInfo.getSSID()));
		}

		setAccessPoints(accessPoints, model);
	}

	/**
	 * A null list leaves the current rows unchanged; an empty one clears them. The connected network is removed
	 * from every group. Example with all groups non-empty: header 3, available, header 2, saved,
	 * header 1, open, map, header 0, nearby. With no available networks, the map row comes first
	 * instead.
	 */
	public void setAccessPoints(List<AccessPointModel> models, AccessPointModel connectedAP) {
		if (models != null && !models.isEmpty()) {
			// The groups are new collections built from the input, so removing the connected
			// network below does not touch the caller's list.
			AccessPoints accessPoints = groupAccessPoints(models);
			removeFromGroups(accessPoints, connectedAP);
			List<AccessPointModel> itemList = new ArrayList<>();
			boolean isAvaiableListEmpty = accessPoints.isAvailableAccessPointsEmpty();
			boolean isOpenListEmpty= accessPoints.isOpenAccessPointsEmpty();
			boolean isSaveListEmpty= accessPoints.isSavedAccessPointsEmpty();
			boolean isNearbyListEmpty= accessPoints.isNearbyAccessPointsEmpty();

			if (!isAvaiableListEmpty) {
				itemList.add(new AccessPointHeader(AccessPointModel.TYPE_SHARED));
				itemList.addAll(accessPoints.availableAccessPoints);
			}

			// Exactly one of this check and the one after the open group fires, so the map row
			// appears once: first when there are no shared networks, after the open group
			// otherwise.
			if (isAvaiableListEmpty) {
				addMapItem(itemList);
			}

			if (!isSaveListEmpty) {
				itemList.add(new AccessPointHeader(AccessPointModel.TYPE_CONFIGURED));
				itemList.addAll(accessPoints.savedAccessPoints);
			}

			if (!isOpenListEmpty) {
				itemList.add(new AccessPointHeader(AccessPointModel.TYPE_OPEN));
				itemList.addAll(accessPoints.openAccessPoints);
			}

			if (!isAvaiableListEmpty) {
				addMapItem(itemList);
			}

			if (!isNearbyListEmpty) {
				itemList.add(new AccessPointHeader(AccessPointModel.TYPE_DEFAULT));
				itemList.addAll(accessPoints.nearbyAccessPoints);
			}
			// items, models and accessPoints are replaced together, so refreshConnectedAccessPoint
			// works on what is on screen.
			this.items.clear();
			this.items.addAll(itemList);
			this.models.clear();
			this.models.addAll(models);
			this.accessPoints = accessPoints;
			notifyDataSetChanged();
		} else if (models != null) {
			this.items.clear();
			this.models.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Each call adds a new placeholder; getItemViewType recognizes it by class, not by these field
	 * values.
	 */
	private void addMapItem(List<AccessPointModel> itemList) {
		AccessPointMap accessPointMap = new AccessPointMap(1);
		accessPointMap.setAccessType(1);
		accessPointMap.setBSSID("");
		accessPointMap.setSSID("map");
		itemList.add(accessPointMap);
	}

	/**
	 * Carries only an access type, which WifiHeaderViewHolder reads to pick the title.
	 */
	@SuppressLint("ParcelCreator")
	static class AccessPointHeader extends AccessPointModel {

		AccessPointHeader(int accessType) {
			this.accessType = accessType;
		}
	}

	@SuppressLint("ParcelCreator")
	static class AccessPointMap extends AccessPointModel {

		AccessPointMap(int accessType) {
			this.accessType = accessType;
		}
	}
	
	/**
	 * Each group drops one element equal to connectedAP, and null groups are skipped.
	 */
	private void removeFromGroups(AccessPoints accessPoints, AccessPointModel connectedAP) {
		if (connectedAP == null || accessPoints == null) {
			return;
		}

		if (accessPoints.availableAccessPoints != null) {
			accessPoints.availableAccessPoints.remove(connectedAP);
		}

		if (accessPoints.savedAccessPoints != null) {
			accessPoints.savedAccessPoints.remove(connectedAP);
		}

		if (accessPoints.openAccessPoints != null) {
			accessPoints.openAccessPoints.remove(connectedAP);
		}

		if (accessPoints.nearbyAccessPoints != null) {
			accessPoints.nearbyAccessPoints.remove(connectedAP);
		}

	}

	public AccessPoints getAccessPoints() {
		return this.accessPoints;
	}

	/**
	 * Each model lands in exactly one group, in input order, and any type other than open,
	 * configured or shared goes to nearby: for [open A, shared B, other C], open gets A, available
	 * gets B and nearby gets C.
	 */
	public AccessPoints groupAccessPoints(List<AccessPointModel> accessPoints) {
		Iterator<AccessPointModel> iterator = accessPoints.iterator();
		AccessPoints groups = new AccessPoints();

		while(iterator.hasNext()) {
			AccessPointModel accessPoint = iterator.next();
			if (accessPoint.accessType == AccessPointModel.TYPE_OPEN) {
				groups.openAccessPoints.add(accessPoint);
			} else if (accessPoint.accessType == AccessPointModel.TYPE_CONFIGURED) {
				groups.savedAccessPoints.add(accessPoint);
			} else if (accessPoint.accessType == AccessPointModel.TYPE_SHARED) {
				groups.availableAccessPoints.add(accessPoint);
			} else {
				groups.nearbyAccessPoints.add(accessPoint);
			}
		}

		return groups;
	}
}
