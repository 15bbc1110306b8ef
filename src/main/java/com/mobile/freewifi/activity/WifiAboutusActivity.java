/*
 * Screen that shows an AboutUsFragment in the container of the default layout.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.AboutUsFragment;
import com.mobile.freewifi.fragment.BaseFragment;

public class WifiAboutusActivity extends BaseActivity {

    public static void start(final Context context) {
        // There is no null check, so context must be non-null; no task flags are added.
        Intent intent = new Intent(context, WifiAboutusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.default_layout);
        BaseFragment fragment = AboutUsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container_layout, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
