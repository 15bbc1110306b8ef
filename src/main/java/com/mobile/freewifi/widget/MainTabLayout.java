/*
 * A bottom bar of three tabs, indexed 0 to 2, that tracks one selected tab and restyles the old
 * and new tabs when the selection changes. Selection comes from three sources. Taps pass a 200 ms
 * double-click filter and are reported to NavigatorReport. TabEvent posts arrive on the EventBus
 * while the view is attached. Callers can also use the selectTab overloads. Every path ends in
 * selectTab(int, Intent, boolean), which updates currentTab and may notify the single
 * TabSelectedListener.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.event.TabEvent;
import com.mobile.freewifi.report.NavigatorReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainTabLayout  extends LinearLayout implements View.OnClickListener {

    private TabItemView homeTab;
    private TabItemView discoveryTab;
    private TabItemView meTab;
    /**
     * -1 means nothing is selected yet, so the first selectTab finds no previous tab to restyle.
     */
    private int currentTab = -1;
    private long lastClickTime = 0;
    private TabSelectedListener listener;

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainTabLayout(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_tab_layout, this);
        setWillNotDraw(true);

        homeTab = (TabItemView) findViewById(R.id.home);
        discoveryTab = (TabItemView) findViewById(R.id.apps);
        meTab = (TabItemView) findViewById(R.id.games);
        // The string array must hold at least three labels, in tab order.
        String[] mainTabArray = getResources().getStringArray(R.array.main_tab_array);
        // The index given to each tab matches the index that getTab and the icon lookups use.
        homeTab.bind(R.drawable.main_tab_networks, mainTabArray[0], 0);
        discoveryTab.bind(R.drawable.main_tab_discovery, mainTabArray[1], 1);
        meTab.bind(R.drawable.main_tab_settings, mainTabArray[2], 2);

        homeTab.setOnClickListener(this);
        discoveryTab.setOnClickListener(this);
        meTab.setOnClickListener(this);

        int tabPadding = (int) (getResources().getDimension(R.dimen.main_tab_padding));
        setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
        setBackgroundColor(Color.WHITE);
        // Selects the home tab at construction. No listener can be set yet, so none is told, but
        // the click is still reported. It also sets lastClickTime, so a real tap within 200 ms of
        // creation is ignored.
        onClick(homeTab);
    }

    @Override
    public void onClick(View v) {
        if (isFastClick())
            return;
        // The clicked view's tag must be an Integer tab index. Tapping the current tab again skips
        // selection but is still reported.
        int tag = (Integer) v.getTag();
        if (tag != currentTab) {
            selectTab(tag, null);
        }
        NavigatorReport.reportNavigatorClick(tag);
    }

    private boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        // Any click less than 200 ms after the previous one is dropped, and the time is updated
        // either way. Taps at 0, 150 and 300 ms keep only the first, because each gap is 150 ms.
        if (duration < 200) {
            lastClickTime = currentTime;
            return flag;
        }
        lastClickTime = currentTime;
        flag = false;

        return flag;
    }

    @Subscribe
    public void onMainTabEvent(TabEvent event) {
        int selectedTab = event.tab;
        // Tabs picked through an EventBus TabEvent also notify the listener, because this path
        // passes a null intent with notification on.
        if (selectedTab != currentTab) {
            selectTab(selectedTab, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents registering twice when the view is attached again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private int getSelectedIcon(int tag) {
        // Unknown tags fall back to the networks icon.
        int icon = R.drawable.main_tab_networks_selected;
        switch (tag) {
            case 1:
                icon = R.drawable.main_tab_discovery_selected;
                break;
            case 2:
                icon = R.drawable.main_tab_settings_selected;
                break;
            case 0:
                icon = R.drawable.main_tab_networks_selected;
                break;
        }
        return icon;

    }

    private int getNormalIcon(int tag) {
        int icon = R.drawable.main_tab_networks;
        switch (tag) {
            case 1:
                icon = R.drawable.main_tab_discovery;
                break;
            case 2:
                icon = R.drawable.main_tab_settings;
                break;
            case 0:
                icon = R.drawable.main_tab_networks;
                break;
        }
        return icon;
    }

    private TabItemView getTab(int index) {
        // Indices other than 0, 1 and 2, including the initial -1, give null, and selectTab skips
        // null tabs.
        TabItemView targetTab = null;

        switch (index) {
            case 0:
                targetTab = homeTab;
                break;
            case 1:
                targetTab = discoveryTab;
                break;
            case 2:
                targetTab = meTab;
                break;
        }
        return targetTab;
    }

    /**
     * Notifies the listener with a null intent.
     */
    public void setCurrentItem(int index) {
        selectTab(index, null, true);
    }


    public void selectTab(int select, Intent intent) {
        selectTab(select, intent, true);
    }

    public void selectTab(int select, boolean notifyListener) {
        selectTab(select, null, notifyListener);
    }

    public void selectTab(int select, Intent intent, boolean notifyListener) {
        // The previous tab gets its normal icon, gray text and no background before the new tab
        // gets its selected icon and blue text. The new tab's background is left as it is.
        TabItemView preTab = getTab(currentTab);
        TabItemView nowTab = getTab(select);

        if (preTab != null) {
            preTab.setRes(getNormalIcon(currentTab));
            preTab.setTextColor(0xFF6C767A);
            preTab.setBackgroundDrawable(null);
        }

        if (nowTab != null) {
            nowTab.setRes(getSelectedIcon(select));
            nowTab.setTextColor(0xFF0079FA);
        }
        // currentTab takes the index even when that index names no tab.
        currentTab = select;

        // Passing notifyListener false changes the highlight without calling the listener.
        if (notifyListener && null != listener) {
            listener.onTabSelected(select, intent);
        }
    }


    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    public interface TabSelectedListener {
        void onTabSelected(int tabIndex, Intent intent);
    }
}
