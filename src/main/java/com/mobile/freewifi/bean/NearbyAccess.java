package com.mobile.freewifi.bean;

import java.util.List;

/**
 * The server's answer to a nearby-hotspot query: {"data": {"wifiList": [{ssid, address, latitude, longitude}]}}.
 */
public class NearbyAccess {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<WifiListBean> wifiList;

        public List<WifiListBean> getWifiList() {
            return wifiList;
        }

        public static class WifiListBean {
            private String ssid;
            private String address;
            private double latitude;
            private double longitude;

            public String getSsid() {
                return ssid;
            }

            public String getAddress() {
                return address;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
