/*
 * Routes each row of the "me" tab to one job. The ROWS table wires all six rows to the same
 * listener in onCreateView, and onClick chooses by view id. Every case first sends its report
 * event and then opens the screen, popup or update check.
 */
package com.mobile.freewifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.FeedBackActivity;
import com.mobile.freewifi.activity.WifiAboutusActivity;
import com.mobile.freewifi.activity.WifiBackupActivity;
import com.mobile.freewifi.activity.WifiSettingActivity;
import com.mobile.freewifi.dialog.SharePopupWindow;
import com.mobile.freewifi.report.AboutReport;
import com.mobile.freewifi.report.BackupReport;
import com.mobile.freewifi.report.FeedbackReport;
import com.mobile.freewifi.report.SettingsReport;
import com.mobile.freewifi.report.ShareReport;
import com.mobile.freewifi.report.UpdateReport;
import com.mobile.freewifi.util.AppUpdateHelper;

/**
 * The "me" tab (tab 2 of MainActivity): one row per job, each sending its report event and
 * starting its screen. Back on this tab returns to the first tab (CloseableFragment).
 */
public class MineFragment extends CloseableFragment implements View.OnClickListener {

    /**
     * Every id here must exist in fragment_mine, or findViewById returns null during onCreateView;
     * a row added to the switch also needs its id here to receive clicks.
     */
    private static final int[] ROWS = {R.id.me_settings, R.id.me_backup, R.id.me_feedback,
            R.id.me_about, R.id.me_share, R.id.me_check_update};

    /**
     * Kept as the anchor for the share popup.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        for (int id : ROWS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_settings:
                SettingsReport.reportSettingsOpen();
                WifiSettingActivity.start(getContext());
                break;
            case R.id.me_backup:
                BackupReport.reportBackupMenu();
                WifiBackupActivity.start(getContext());
                break;
            case R.id.me_feedback:
                FeedbackReport.reportFeedback();
                FeedBackActivity.start(getContext());
                break;
            case R.id.me_about:
                AboutReport.reportOpenAboutUs();
                WifiAboutusActivity.start(getContext());
                break;
            case R.id.me_share:
                ShareReport.reportShareMe();
                SharePopupWindow.showPopup(getActivity(), rootView);
                break;
            case R.id.me_check_update:
                UpdateReport.reportCheckUpdateSetting();
                // Uses the update info already cached by AppUpdateHelper and does not fetch it
                // again here.
                AppUpdateHelper.checkAndUpdate(getContext(), AppUpdateHelper.getCachedUpdate());
                break;
        }
    }
}
