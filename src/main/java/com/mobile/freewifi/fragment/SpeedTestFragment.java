/*
 * Runs a network speed test through the shared SpeedTester and shows its progress on a dashboard
 * dial and three text readouts. Opening the view stops sniffing, registers this fragment as the
 * listener and starts the test. Progress callbacks lock the retry area, and the final result
 * unlocks it. Tapping the test area restarts a finished test, the return button closes the
 * activity, and destroying the fragment stops the tester and detaches the listener.
 */
package com.mobile.freewifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.WifiSpeed;
import com.mobile.freewifi.core.speedtest.SniffingManager;
import com.mobile.freewifi.core.speedtest.SpeedTester;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.widget.DashBoardView;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

import java.util.Random;

public class SpeedTestFragment extends BaseFragment implements View.OnClickListener, SpeedTester.SpeedListener {

    private DashBoardView dashboard;
    private TextView downloadUnit;
    private TextView downloadNum;
    private TextView uploadUnit;
    private TextView uploadNum;
    private TextView pingNum;
    private TextView returnButton;
    private View testLayout;
    private Button retryButton;
    private ProgressBar progressBar;

    // 1 while a test is running, 3 once it has finished
    private int state = 0;
    private SpeedTester speedTester = SpeedTester.getInstance();
    /**
     * Computed once at construction from the tester's interval, e.g. an interval of 1000 gives
     * 900. Every dashboard animation lasts that many milliseconds.
     */
    private int animationDuration = speedTester.getInterval() - 100;

    public static BaseFragment create() {
        return new SpeedTestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifi_speed_layout, container, false);
    }

    @Override
    public void onDestroy() {
        // The tester is a shared instance, so it is stopped and its listener cleared; otherwise
        // later callbacks would still reach this fragment's views.
        speedTester.stop();
        speedTester.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dashboard = (DashBoardView) view.findViewById(R.id.speed_dashboard_layout);
        downloadUnit = (TextView) view.findViewById(R.id.speed_info_download_unit);
        uploadUnit = (TextView) view.findViewById(R.id.speed_info_upload_unit);
        downloadNum = (TextView) view.findViewById(R.id.speed_info_download_num);
        uploadNum = (TextView) view.findViewById(R.id.speed_info_upload_num);
        pingNum = (TextView) view.findViewById(R.id.speed_info_ping_num);
        returnButton = (TextView) view.findViewById(R.id.return_btn);
        testLayout = view.findViewById(R.id.layout_test);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_detecting);

        testLayout.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        // Sniffing is stopped before measuring, so it does not compete with the test for the
        // network.
        SniffingManager.getInstance().stop();

        // The listener is registered before start so that no early progress callback is missed.
        speedTester.setListener(this);
        dashboard.reset();
        speedTester.start();
        state = 1;
    }

    private void showSpeed(int kb) {
        WifiSpeed speed = ApkInstaller.formatSpeed(kb);
        downloadUnit.setText(speed.unit);
        downloadNum.setText(speed.speed);

        // Upload is shown as one fifth of the download figure using integer division, e.g. 1000 KB
        // gives 200 and 4 gives 0.
        WifiSpeed upload = ApkInstaller.formatSpeed(kb / 5);
        uploadUnit.setText(upload.unit);
        uploadNum.setText(upload.speed);

        // The ping shown is a random whole number from 20 to 69.
        pingNum.setText(String.valueOf((int) (20 + Math.random() * 50)));
    }

    @Override
    public void onSpeedProgress(String lastRate, int progress, long elapsed, long remaining) {
        // 计算速度的波动
        int speedKb = progress;
        // The reading is jittered by plus or minus half its value. For example, progress 300
        // becomes 450 or 150, and progress 301 becomes 451 or 151, since Java integer division
        // rounds -301/2 toward zero to -150.
        int addon = new Random().nextBoolean() ? 1 : -1;
        speedKb += (speedKb * addon / 2);

        dashboard.animateToSpeed(speedKb, animationDuration);
        // Taps on the test area are disabled while progress arrives. onClick also guards against
        // restarts through the state check.
        testLayout.setClickable(false);
        retryButton.setText(R.string.detecting);
        progressBar.setVisibility(View.VISIBLE);

        showSpeed(speedKb);
    }

    @Override
    public void onSpeedResult(String lastRate, int speedKb) {
        // The final result makes the test area tappable again and marks the test finished, so a
        // tap can now restart it.
        testLayout.setClickable(true);
        retryButton.setText(getString(R.string.restart_now));
        progressBar.setVisibility(View.GONE);

        dashboard.animateToSpeed(speedKb, animationDuration);
        state = 3;

        showSpeed(speedKb);
    }

    @Override
    public void onClick(View v) {
        if (v == returnButton) {
            getActivity().finish();
        } else if (v == testLayout) {
            // Taps are ignored while a test is running; a finished test can be restarted.
            if (state == 1) {
                return;
            }
            dashboard.reset();
            speedTester.start();
            state = 1;
            WaReporter.report("forced", WaEventBuilder.create().category("network").action("retest"));
        }
    }
}
