/*
 * Startup screen that picks one of three paths when its view is created. While the "isUpdate"
 * preference is still true (its default), it shows the user agreement panel. Otherwise, if cached
 * update details exist, it shows an update dialog. If neither applies, it opens the main activity
 * after 1.5 seconds. The fragment listens to DownloadManager from view creation until onDestroy,
 * so download progress moves the update dialog's progress bar. Accepting the agreement with the
 * box ticked sets the preference to false before opening the main activity, so later launches skip
 * the panel.
 */
package com.mobile.freewifi.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.SplashActivity;
import com.mobile.freewifi.activity.UserAgreementActivity;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.dialog.UpdateDialog;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.download.manager.DownloadListener;
import com.mobile.freewifi.download.manager.DownloadManager;
import com.mobile.freewifi.listener.DebouncedClickListener;
import com.mobile.freewifi.report.SplashReport;
import com.mobile.freewifi.util.AppUpdateHelper;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.util.PrefsUtil;

public class SplashFragment extends BaseFragment implements View.OnClickListener, DownloadListener {
    private UpdateDialog updateDialog;
    private SplashActivity splashActivity;
    private CheckBox acceptCheckBox;
    private TextView acceptTextView;
    private TextView termsTextView ;
    private LinearLayout acceptLayout;
    private RelativeLayout agreementLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // The cast means the host must be a SplashActivity, or a ClassCastException is thrown
        // here.
        splashActivity = (SplashActivity) getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Added here and removed in onDestroy, so progress callbacks reach the dialog only while
        // this fragment exists.
        DownloadManager.getInstance().addListener(this);
        // Downloads are resumed only when GmsUtils says this isn't a Google Play build.
        if (!GmsUtils.isGooglePlayBuild()) {
            //恢复下载
            DownloaderManager.getInstance().resumeAllDownloads();
        }

        // Cached update details, if any
        AppUpdateDetails updateDetails = AppUpdateHelper.getCachedUpdate();
        // The agreement check comes first, so a cached update isn't shown on a launch that still
        // needs acceptance.
        if(PrefsUtil.getBooleanWithDefault(WifiApplication.getAppContext(),"isUpdate",true)){
            bindViews(view);
        }else if (updateDetails != null) {
            handleUpdateDetails(updateDetails);
        } else {
            scheduleMain(); // Delay and transition to main activity
        }
    }
    private void bindViews(View view){

        acceptCheckBox = (CheckBox) view.findViewById(R.id.splash_accept);
        acceptTextView = (TextView) view.findViewById(R.id.splash_accept_text);
        termsTextView = (TextView) view.findViewById(R.id.splash_terms);
        acceptLayout = (LinearLayout) view.findViewById(R.id.splash_accept_layout);
        agreementLayout = (RelativeLayout) view.findViewById(R.id.user_agreement);
        acceptCheckBox.setOnClickListener(this);
        acceptTextView.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        // The debounced listener reads the checkbox at click time and reports the click whether or
        // not the box is ticked.
        acceptLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(acceptCheckBox!=null) {
                    SplashReport.reportSplashAcceptClick(acceptCheckBox.isChecked());
                    if(acceptCheckBox.isChecked()){
                        // The preference is written before leaving, so the next launch goes to the
                        // update or delayed-main path.
                        PrefsUtil.putBoolean(WifiApplication.getAppContext(),"isUpdate",false);
                        gotoMain();
                    }else{
                       Toast.makeText(splashActivity,splashActivity.getResources().getString(R.string.splash_not_select),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        agreementLayout.setVisibility(View.VISIBLE);
        termsTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        termsTextView.getPaint().setAntiAlias(true);//抗锯齿

        // The accept row starts enabled whatever the checkbox's first state is, and onClick keeps
        // it in step after that.
        acceptLayout.setEnabled(true);
    }
    @Override
    public void onDestroy() {
        DownloadManager.getInstance().removeListener(this);
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskCreated(DownloadTaskInfo task) {

    }

    @Override
    public void onProgressUpdate(DownloadTaskInfo task, int progress) {
        if (updateDialog != null) {
            // The percentage is the progress divided by the task's file size, times 100. For
            // example, 512 of 2048 gives 0.25 × 100 = 25.
            updateDialog.setProgress((int)(((double)progress)/(Double.valueOf(task.getFileSize())) * 100));
        }
    }

    @Override
    public void onTaskStateChanged(DownloadTaskInfo task, int state, int errorCode) {

    }

    private void showUpdateDialog(final boolean force, final AppUpdateDetails details) {
        if (!AppUtils.isFragmentAlive(SplashFragment.this)) {
            return;
        }
        updateDialog = UpdateDialog.showDialog(splashActivity, new UpdateDialog.UpdateCallback() {
            @Override
            public void onUpdate() {
                // AppUpdateHelper receives the force flag together with the details it came from.
                AppUpdateHelper.handleUpdateClick(splashActivity, details, force);
            }

            @Override
            public void onClose() {
                // Closing a forced update exits the app, while closing an optional one continues
                // to the main activity.
                if (force) {
                    WifiApplication.getInstance().exitApp();
                } else {
                    gotoMain();
                }
            }
        });
    }

    private void handleUpdateDetails( AppUpdateDetails updateDetails) {
        prepareUpdate(updateDetails);

        // The forced and optional cases share one dialog, and isForceUpdate only chooses the flag
        // passed to it.
        if (AppUpdateHelper.isUpdateAvailable(splashActivity, updateDetails)) {
            if (AppUpdateHelper.isForceUpdate(updateDetails)) {
                showUpdateDialog(true, updateDetails);
            } else {
                showUpdateDialog(false, updateDetails);
            }
        } else {
            scheduleMain();
        }
    }

    private Runnable showMainTask = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };
    private void scheduleMain() {
        if (handler != null && showMainTask != null) {
            // Any earlier pending post is removed first, so calling this again leaves one
            // transition 1.5 seconds from the last call.
            handler.removeCallbacks(showMainTask);
            handler.postDelayed(showMainTask, 1500L);
        }
    }
    private void prepareUpdate(AppUpdateDetails updateDetails) {
    }

    private void gotoMain() {
        // Skips the transition if the context is no longer a live activity, for example when the
        // delayed task fires after the user left.
        if (AppUtils.isActivityAlive(getContext())) {

            MainActivity.start(splashActivity);
            splashActivity.finish();
        }
    }
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }
    /**
     * This handler handles no messages of its own and is only used to post showMainTask with a
     * delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.splash_accept:
                // A click on the checkbox has already flipped its state, so the accept row's
                // enabled state is simply matched to it.
                if(!acceptCheckBox.isChecked()){
                    acceptLayout.setEnabled(false);
                }else{
                    acceptLayout.setEnabled(true);
                }
                break;

            case R.id.splash_accept_text:
                // Tapping the label flips the checkbox by hand and keeps the row's enabled state
                // in step with it.
                if(acceptCheckBox.isChecked()){
                    acceptCheckBox.setChecked(false);
                    acceptLayout.setEnabled(false);
                }else{
                    acceptCheckBox.setChecked(true);
                    acceptLayout.setEnabled(true);
                }
                break;

            case R.id.splash_terms:
                UserAgreementActivity.start(getContext());
                break;
        }
    }
}
