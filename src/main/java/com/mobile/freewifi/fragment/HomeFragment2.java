/*
 * Drives the home tab from three sources. Wi-Fi state and connection events arrive over EventBus.
 * Scan results arrive from WifiScanManager through onChanged, and reachability results from
 * NetworkChecker through onStateChanged. Each of these moves the WifiHeaderLayout to a state,
 * refreshes the WifiListAdapter, or opens a PasswordDialog. The header's last state is read back
 * to decide whether a new event may overwrite it. At most one PasswordDialog is held, and while it
 * is connecting, events about the join go to the dialog and not to the header. Clicks from the
 * header, the error panel, the list rows and the popup all land in onClick, keyed by view id.
 */
package com.mobile.freewifi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.WifiMapActivity;
import com.mobile.freewifi.activity.WifiSpeedActivity;
import com.mobile.freewifi.activity.WifiWebViewActivity;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.connection.AccessPointNode;
import com.mobile.freewifi.core.connection.AssociatedAccessPoint;
import com.mobile.freewifi.core.connection.AuthFailedAccessPoint;
import com.mobile.freewifi.core.connection.CancelledAccessPoint;
import com.mobile.freewifi.core.connection.ConnectedAccessPoint;
import com.mobile.freewifi.core.connection.DisconnectedAccessPoint;
import com.mobile.freewifi.core.connection.state.WifiDisabledEvent;
import com.mobile.freewifi.core.connection.state.WifiEnabledEvent;
import com.mobile.freewifi.core.connection.state.WifiEnablingEvent;
import com.mobile.freewifi.core.network.NetworkChecker;
import com.mobile.freewifi.core.network.ReachabilityListener;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.dialog.AccessPointPopupWindow;
import com.mobile.freewifi.dialog.PasswordDialog;
import com.mobile.freewifi.dialog.ShareDialog;
import com.mobile.freewifi.event.AccessPointPair;
import com.mobile.freewifi.event.BooleanEvent;
import com.mobile.freewifi.event.TabEvent;
import com.mobile.freewifi.holder.WifiListAdapter;
import com.mobile.freewifi.report.HackerReport;
import com.mobile.freewifi.report.MapReport;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.WifiUtils;
import com.mobile.freewifi.widget.RefreshHeader;
import com.mobile.freewifi.widget.WifiErrorLayout;
import com.mobile.freewifi.widget.WifiHeaderLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Tab 0 of MainActivity: the connection header, the grouped scan list and the error panel.
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener,
        AccessPointPopupWindow.AccessPointActionListener, WifiScanManager.ScanListener, ReachabilityListener {
    private WifiHeaderLayout header;
    private WifiErrorLayout errorLayout;
    private PtrFrameLayout ptrFrame;
    private RecyclerView listView;
    private WifiListAdapter adapter;
    /**
     * The one dialog this fragment tracks; showPasswordDialog dismisses a showing one before
     * replacing it, and the events check isConnecting on it.
     */
    private PasswordDialog passwordDialog;
    /**
     * Kept as the anchor for AccessPointPopupWindow.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wifi_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        header = (WifiHeaderLayout) view.findViewById(R.id.wifi_header_layout);
        errorLayout = (WifiErrorLayout) view.findViewById(R.id.wifi_error_layout);
        listView = (RecyclerView) view.findViewById(R.id.wifi_list);
        ptrFrame = (PtrFrameLayout) view.findViewById(R.id.wifi_ptr_frame);
        header.setClickListener(this);
        errorLayout.setActionListener(this);
        adapter = new WifiListAdapter(getContext(), null, this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        RefreshHeader refreshHeader = (RefreshHeader) view.findViewById(R.id.wifi_refresh_header);
        ptrFrame.addPtrUIHandler(refreshHeader);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                WifiConnector.getWifiManager().startScan();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                    }
                }, 1500);
            }
        });
        // Both registrations are undone in onDestroyView, so events never reach a fragment whose
        // views are gone.
        EventBus.getDefault().register(this);
        WifiScanManager.getInstance().addScanListener(this);

        // A visit counter in the preferences, raised by one on each view creation: a missing value
        // gives 0 + 1 = 1 on the first visit.
        int visits = PrefsUtil.getIntWithDefault(getContext(), "home_visits", 0) + 1;
        PrefsUtil.putInt(getContext(), "home_visits", visits);
        WifiUtils.recordAppOpen(getContext(), visits, (RelativeLayout) view);

        if (!WifiUtils.isWifiEnabled()) {
            showWifiOff();
        } else {
            // Fills the list from the scan data already cached before the new scan finishes; the
            // argument is not read.
            onChanged(null);
            WifiConnector.getWifiManager().startScan();
            // Reachability is checked only when Wi-Fi is on; otherwise the fragment waits for
            // WifiEnabledEvent.
            NetworkChecker.getInstance().registerCallback(this);
        }
        if (getActivity() != null) {
            // The activity's launch intent may ask for a connection at once.
            handleIntent(getActivity().getIntent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        WifiScanManager.getInstance().removeScanListener(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && (intent.getBooleanExtra("extra_connect_now", false)
                || intent.getBooleanExtra("headsup_connect_now", false))) {
            // The extras are removed so that handling the same intent again does not start a
            // second connection.
            intent.removeExtra("extra_connect_now");
            intent.removeExtra("headsup_connect_now");
            connectBestFree();
        }
    }

    private void connectBestFree() {
        AccessPointModel best = WifiScanManager.getInstance().getScanData().getBestFreeAccessPoint();
        if (best != null) {
            connect(best);
        }
    }

    private void connect(AccessPointModel model) {
        // Access points of TYPE_DEFAULT go through PasswordDialog with state 1; any other type
        // connects straight away, with the header showing authentication.
        if (model.accessType == AccessPointModel.TYPE_DEFAULT) {
            showPasswordDialog(model, 1, null);
        } else {
            header.showAuthenticating(model);
            header.startAuthAnim();
            WifiConnectionManager.getInstance().connect(model);
        }
    }

    private void showPasswordDialog(AccessPointModel model, int state, AccessPointNode node) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // A new dialog is built for every call; state tells it why it opened, and the node is the
        // connection event, if any, that caused it.
        passwordDialog = new PasswordDialog(getActivity());
        passwordDialog.setState(state);
        passwordDialog.setAccessPoint(model);
        passwordDialog.setApSource(node);
        passwordDialog.show();
    }

    private void showWifiOff() {
        header.showOff();
        // An empty list with a hidden pull-to-refresh frame leaves only the no-Wi-Fi error panel
        // visible.
        adapter.setAccessPoints(new ArrayList<AccessPointModel>(), null);
        ptrFrame.setVisibility(View.GONE);
        errorLayout.showNoWifi();
    }

    private AccessPointModel currentAccessPoint() {
        // The scanned model whose SSID matches the current connection, used for sharing and for
        // reachability.
        return WifiScanManager.getInstance().findAccessPoint(WifiUtils.getCurrentSsidOrEmpty());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.header_switch:
                header.toggleWifi();
                break;
            case R.id.available_connect:
                connectBestFree();
                break;
            case R.id.connected_detection:
                WifiSpeedActivity.start(getContext());
                break;
            case R.id.connected_share:
                new ShareDialog(getActivity(), R.style.PasswordInputDialog, currentAccessPoint()).show();
                break;
            case R.id.connected_discover:
                EventBus.getDefault().post(new TabEvent(1));
                break;
            case R.id.auth_login:
                WifiWebViewActivity.start(getContext());
                break;
            case R.id.auth_disconnect:
                if (tag instanceof AccessPointModel) {
                    // Only a tagged model is forgotten, but the header returns to the available
                    // state either way.
                    WifiConnector.forgetNetwork((AccessPointModel) tag);
                }
                header.showAvailable();
                break;
            case R.id.rootview:
                MapReport.reportOpenMap();
                WifiMapActivity.start(getContext());
                break;
            case R.id.root_layout:
                if (tag instanceof AccessPointModel) {
                    AccessPointPopupWindow.showPopup(getActivity(), rootView, (AccessPointModel) tag, this);
                }
                break;
            case R.id.item_btn:
                if (tag instanceof AccessPointModel) {
                    connect((AccessPointModel) tag);
                }
                break;
            case R.id.error_btn:
                // With Wi-Fi on, the error button rescans and rechecks reachability. With it off,
                // it turns Wi-Fi on and sets the switch ahead of the WifiEnabledEvent.
                if (WifiUtils.isWifiEnabled()) {
                    WifiConnector.getWifiManager().startScan();
                    NetworkChecker.getInstance().detect();
                } else {
                    WifiConnector.getWifiManager().setWifiEnabled(true);
                    header.setSwitchViewState(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHackerClick(View v) {
        if (v.getTag() instanceof AccessPointModel) {
            HackerReport.reportHacker();
            // State 4 marks dialogs opened from the popup's hacker action.
            showPasswordDialog((AccessPointModel) v.getTag(), 4, null);
        }
    }

    @Override
    public void onConnectClick(View v) {
        if (v.getTag() instanceof AccessPointModel) {
            connect((AccessPointModel) v.getTag());
        }
    }

    @Override
    public void onChanged(Object scanData) {
        // Scan callbacks can arrive before onViewCreated has built the adapter, or after Wi-Fi is
        // turned off; both are ignored.
        if (adapter == null || !WifiUtils.isWifiEnabled()) {
            return;
        }
        adapter.updateAccessPoints(WifiScanManager.getInstance().getScanData().getAccessPoints());
        // The error panel is hidden once the list has rows, but it is not shown here when the list
        // is empty.
        if (adapter.getItemCount() > 0) {
            errorLayout.setVisibility(View.GONE);
        }
        int state = header.getLastState();
        // Header states 3, 4, 5 and 7 survive a scan update; any other state is replaced by the
        // available view.
        if (state != 3 && state != 4 && state != 5 && state != 7) {
            header.showAvailable();
        }
    }

    /** The reachability result of the current connection. */
    @Override
    public void onStateChanged(ReachabilityState state) {
        // Results can arrive after the fragment is detached, since the NetworkChecker callback is
        // not removed in onDestroyView; they are dropped then.
        if (!isAdded() || !WifiUtils.isWifiEnabled()) {
            return;
        }
        AccessPointModel current = currentAccessPoint();
        if (state == ReachabilityState.REACHABLE && current != null) {
            // A reachable current network goes through the same path as an AccessPointPair event.
            onEvent(new AccessPointPair(current, state));
        } else if (state == ReachabilityState.NEED_LOGIN || state == ReachabilityState.UNREACHABLE) {
            if (current != null) {
                header.showAuthPrompt(current, state);
            } else if (state == ReachabilityState.UNREACHABLE && WifiUtils.getCurrentSsid() == null) {
                header.showNoNetwork();
                if (adapter.getItemCount() == 0) {
                    errorLayout.showNoNetwork();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiEnablingEvent event) {
        header.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiEnabledEvent event) {
        header.setSwitchViewState(true);
        errorLayout.setVisibility(View.GONE);
        ptrFrame.setVisibility(View.VISIBLE);
        // A fresh scan plus the cached data refills the list hidden by showWifiOff.
        WifiConnector.getWifiManager().startScan();
        onChanged(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiDisabledEvent event) {
        header.setSwitchViewState(false);
        showWifiOff();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectedAccessPoint event) {
        header.showVerifying(event.getModel());
        header.startAuthAnim();
        // Each connection registers for a reachability check, whose result moves the header on
        // from verifying.
        NetworkChecker.getInstance().registerCallback(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AssociatedAccessPoint event) {
        header.showObtainingIp(event.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccessPointPair event) {
        if (event.getState() == ReachabilityState.REACHABLE) {
            AccessPointModel model = event.getAccessPointModel();
            header.showConnected(model);
            header.getRootView().findViewById(R.id.connected_share_point).setVisibility(
                    DaoProvider.getSharedApDao().isShared(model.SSID) ? View.GONE : View.VISIBLE);
            adapter.refreshConnectedAccessPoint();
            // A dialog that started this connection is told it succeeded; otherwise only the
            // header changes.
            if (passwordDialog != null && passwordDialog.isConnecting()) {
                passwordDialog.showSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthFailedAccessPoint event) {
        if (passwordDialog != null && passwordDialog.isConnecting()) {
            passwordDialog.showFailure();
        } else {
            header.showAvailable();
            // A failure outside a connecting dialog opens a new dialog with state 2, carrying the
            // event as its source.
            showPasswordDialog(event.getModel(), 2, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectedAccessPoint event) {
        if (passwordDialog != null && passwordDialog.isConnecting()) {
            // While the dialog is connecting, a drop is left to the dialog's own success or
            // failure handling.
            return;
        }
        // A drop while the header shows the connecting or verifying state is a failed join.
        int state = header.getLastState();
        if (event.getModel() != null && (state == 3 || state == 7)) {
            // State 3 tells the dialog the join dropped; otherwise the header goes back to
            // available only while Wi-Fi is on.
            showPasswordDialog(event.getModel(), 3, event);
        } else if (WifiUtils.isWifiEnabled()) {
            header.showAvailable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelledAccessPoint event) {
        if (WifiUtils.isWifiEnabled()) {
            header.showAvailable();
        } else {
            header.reset();
        }
    }
}
