package com.mobile.freewifi.bean.upgrade;

import java.util.List;

/** The upgrade platform's answer: one entry per component that has a download. */
public class UpgRet {

    private List<ComponentRet> comp_ret;

    public List<ComponentRet> getComp_ret() {
        return comp_ret;
    }
}
