package com.mobile.freewifi.bean.upgrade;

/** One component's download in the upgrade platform's answer. */
public class ComponentRet {

    private String url;
    private String md5;
    private String size;
    private int resp_type;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getSize() {
        return size;
    }

    public int getResp_type() {
        return resp_type;
    }
}
