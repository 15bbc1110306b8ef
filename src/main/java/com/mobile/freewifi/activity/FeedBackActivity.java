/*
 * Screen that hosts a FeedbackFragment in the container of the default layout, adding nothing
 * beyond BaseActivity's lifecycle handling.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.FeedbackFragment;

public class FeedBackActivity extends BaseActivity {

    /**
     * A null context is ignored and nothing is launched; no task flags are set on the intent.
     */
    public static void start(final Context context){
        if (context != null) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.default_layout);
        BaseFragment fragment = FeedbackFragment.newInstance();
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
