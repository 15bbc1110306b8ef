package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.DownloadManagerFragment;

/**
 * Hosts the download manager screen, opened from the discovery tab's entrance.
 */
public class DownloadManagerActivity extends BaseActivity {

    public static void start(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, DownloadManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_layout, DownloadManagerFragment.newInstance()).commit();
    }
}
