/*
 * Keeps a list of Wi-Fi backups that lives in the fragment and in the preferences at once. The
 * list is loaded once when the view is built. Each change (a new backup at the front, or a
 * deletion) is applied to the in-memory list, then the whole list is saved back and pushed to the
 * adapter. A backup pairs every configured network with the key stored for the same SSID in
 * AccessPointDao. A restore turns those records back into WifiConfigurations.
 */
package com.mobile.freewifi.fragment;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.freewifi.R;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.bean.WifiBackUp;
import com.mobile.freewifi.core.ListUtils;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.dialog.WifiBackUpDeleteDialog;
import com.mobile.freewifi.holder.WifiBackupAdapter;
import com.mobile.freewifi.report.BackupReport;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.WifiUtils;
import com.mobile.freewifi.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backs up the configured Wi-Fi networks with the keys stored in AccessPointDao, lists the backups
 * (newest first), restores one (its networks are added back through WifiManager) and deletes one
 * after WifiBackUpDeleteDialog confirms. The backups are kept as JSON in the preferences, passed
 * through SecureCryptoManager as AccessPointDao does with keys.
 */
public class BackupFragment extends BaseFragment implements View.OnClickListener,
        WifiBackUpDeleteDialog.WifiBackUpDeleteListener {

    /**
     * Preference key under which the whole backup list is stored as one string, encrypted when
     * SecureCryptoManager returns a value.
     */
    static final String KEY_BACKUPS = "wifi_backups";

    private WifiBackupAdapter adapter;
    private View emptyView;
    /**
     * The list that the adapter, saveBackups and onDelete all share; it is filled by loadBackups
     * before any click can reach the other methods, and it holds index 0 as the newest backup.
     */
    private List<WifiBackUp> backups;

    public static BaseFragment newInstance() {
        return new BackupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_backup, container, false);
        ((TitleLayout) view.findViewById(R.id.title_layout)).setTitle(R.string.me_backup_title);
        view.findViewById(R.id.backup_now).setOnClickListener(this);
        emptyView = view.findViewById(R.id.backup_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.backup_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WifiBackupAdapter(getContext(), this);
        list.setAdapter(adapter);
        // Loading before the adapter is set lets the empty view be chosen from the same list the
        // adapter shows.
        backups = loadBackups();
        adapter.setBackups(backups);
        emptyView.setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
        BackupReport.reportRestoreWifiList();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_now:
                BackupReport.reportBackupNow();
                backupNow();
                break;
            case R.id.backup_delete:
                // Rows carry their WifiBackUp in the view tag; the dialog calls back onDelete only
                // after the user confirms.
                new WifiBackUpDeleteDialog(getActivity(), (WifiBackUp) v.getTag(), this).show();
                break;
            case R.id.backup_restore:
                BackupReport.reportRestoreWifi();
                restore((WifiBackUp) v.getTag());
                break;
        }
    }

    @Override
    public void onDelete(WifiBackUp backUp) {
        backups.remove(backUp);
        saveBackups();
        // The adapter's removeBackup result decides the empty view: true shows it, so it is read
        // as "no rows left".
        emptyView.setVisibility(adapter.removeBackup(backUp) ? View.VISIBLE : View.GONE);
    }

    private void backupNow() {
        List<WifiConfiguration> configs = WifiConnector.getWifiManager().getConfiguredNetworks();
        if (ListUtils.isEmpty(configs)) {
            Toast.makeText(getContext(), R.string.me_backup_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // SSID to key, built from the DAO; if two models share an SSID, the later one in getAll
        // wins.
        Map<String, String> keys = new HashMap<>();
        for (AccessPointModel model : DaoProvider.getAccessPointDao().getAll()) {
            if (!TextUtils.isEmpty(model.getSecretKey())) {
                keys.put(model.getSSID(), model.getSecretKey());
            }
        }
        WifiBackUp backUp = new WifiBackUp(System.currentTimeMillis());
        for (WifiConfiguration config : configs) {
            // Configured SSIDs are stripped of their quotes so that they match the DAO's SSIDs as
            // map keys; restore adds the quotes again.
            String ssid = WifiUtils.stripQuotes(config.SSID);
            // The WPA_PSK bit is tested first, then WEP key slot 0, and anything else counts as
            // open; for example, a config without WPA_PSK but with wepKeys[0] set is saved as WEP.
            // A network with no stored key gets a null key.
            int security = config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? WifiBackUp.SECURITY_WPA
                    : config.wepKeys[0] != null ? WifiBackUp.SECURITY_WEP : WifiBackUp.SECURITY_OPEN;
            backUp.getNetworks().add(new WifiBackUp.Network(ssid, keys.get(ssid), security));
        }
        // Inserting at index 0 keeps the list newest first, and the save writes the whole list
        // including this entry.
        backups.add(0, backUp);
        saveBackups();
        adapter.setBackups(backups);
        emptyView.setVisibility(View.GONE);
        BackupReport.reportBackupWifi();
        Toast.makeText(getContext(), getString(R.string.me_backup_done, backUp.getNumbers()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds each network of the backup that the device does not hold yet. Needs Wi-Fi on, as
     * WifiManager adds no network while it is off.
     */
    private void restore(WifiBackUp backUp) {
        WifiManager wifiManager = WifiConnector.getWifiManager();
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(getContext(), R.string.me_restore_wifi_off, Toast.LENGTH_SHORT).show();
            return;
        }
        // Bare SSIDs of the networks already on the device; an empty set when
        // getConfiguredNetworks returns null.
        Set<String> configured = new HashSet<>();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                configured.add(WifiUtils.stripQuotes(config.SSID));
            }
        }
        int restored = 0;
        for (WifiBackUp.Network network : backUp.getNetworks()) {
            // A network is skipped if it is already configured, or if it needs a key (WPA or WEP)
            // but the backup holds none, since it could not join without one.
            if (configured.contains(network.ssid)
                    || (network.security != WifiBackUp.SECURITY_OPEN && TextUtils.isEmpty(network.key))) {
                continue;
            }
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects a quoted SSID, and a quoted key string for both
            // preSharedKey and wepKeys.
            config.SSID = "\"" + network.ssid + "\"";
            if (network.security == WifiBackUp.SECURITY_WPA) {
                config.preSharedKey = "\"" + network.key + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                if (network.security == WifiBackUp.SECURITY_WEP) {
                    config.wepKeys[0] = "\"" + network.key + "\"";
                    // WEP networks allow both open and shared-key authentication, because the
                    // backup records no authentication mode.
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                }
            }
            // addNetwork returns -1 when it fails, so the count in the toast covers only the
            // networks actually added.
            if (wifiManager.addNetwork(config) != -1) {
                restored++;
            }
        }
        // Persists the added networks on the device once, after the whole loop.
        wifiManager.saveConfiguration();
        Toast.makeText(getContext(), getString(R.string.me_restore_done, restored), Toast.LENGTH_SHORT).show();
    }

    private List<WifiBackUp> loadBackups() {
        String stored = PrefsUtil.getString(getContext(), KEY_BACKUPS);
        String json = SecureCryptoManager.getInstance().staticDecrypt(stored);
        // When staticDecrypt returns null, the stored text itself is parsed as JSON.
        json = json != null ? json : stored;
        // An empty or missing value, or a parse result of null, yields a new empty list, so
        // callers never get null.
        List<WifiBackUp> list = TextUtils.isEmpty(json) ? null
                : new Gson().<List<WifiBackUp>>fromJson(json, new TypeToken<List<WifiBackUp>>() {}.getType());
        return list != null ? list : new ArrayList<WifiBackUp>();
    }

    private void saveBackups() {
        // Serializes the whole list each time, so the stored value always mirrors the in-memory
        // list.
        String json = new Gson().toJson(backups);
        String stored = SecureCryptoManager.getInstance().staticEncrypt(json);
        PrefsUtil.putString(getContext(), KEY_BACKUPS, stored != null ? stored : json);
    }
}
