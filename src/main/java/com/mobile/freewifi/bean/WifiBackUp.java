package com.mobile.freewifi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One backup of the configured Wi-Fi networks: when it was made and each network with its stored
 * key. Kept as JSON by BackupFragment.
 */
public class WifiBackUp {
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;

    private long time;
    private List<Network> networks = new ArrayList<>();

    public WifiBackUp(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getNumbers() {
        return networks.size();
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public static class Network {
        public String ssid;
        public String key;
        public int security;

        public Network(String ssid, String key, int security) {
            this.ssid = ssid;
            this.key = key;
            this.security = security;
        }
    }
}
