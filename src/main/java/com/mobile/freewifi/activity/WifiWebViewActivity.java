/*
 * Hosts a web page screen: the launching intent's extras become the WebViewFragment's arguments,
 * so whatever url and title the caller put in them reach the fragment. start(Context) fills them
 * through buildArguments with the discovery URL and the login string as title, while
 * start(Context, Bundle) takes a Bundle the caller has already built. Launches marked with the
 * notice extra also report an analytics event.
 */
package com.mobile.freewifi.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.WebViewFragment;
import com.mobile.freewifi.request.ConnectionUrl;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class WifiWebViewActivity extends BaseActivity {
    public static void start(Context context, Bundle arguments) {
        Intent intent = new Intent(context, WifiWebViewActivity.class);
        // The component is set again from the application context and points at the same class the
        // constructor already named.
        intent.setComponent(new ComponentName(WifiApplication.getAppContext(), WifiWebViewActivity.class));
        // These extras are what attachArguments later hands to the fragment.
        intent.putExtras(arguments);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Bundle bundle = buildArguments(context);
        start(context, bundle);
    }


    public static Bundle buildArguments(Context context) {
        String title = context.getResources().getString(R.string.login);
        Bundle arguments = new Bundle();
        // The keys url and title are the ones this bundle carries to WebViewFragment.
        arguments.putString("url", ConnectionUrl.DISCOVERY_URL);
        arguments.putString("title", title);
        return arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        BaseFragment webFragment = WebViewFragment.newInstance();
        // Arguments are set before the transaction commits, while the fragment is not yet
        // attached.
        attachArguments(webFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_layout, webFragment)
                .commit();

        trackNoticeClick();
    }

    protected final void attachArguments(Fragment fragment) {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Without extras the fragment gets no arguments at all, not an empty bundle.
                fragment.setArguments(extras);
            }
        }
    }

    private void trackNoticeClick() {
        // Reports only when launched with notice set to true, using the same event as the speed
        // screen but with action login.
        if (getIntent().getBooleanExtra("notice", false)) {
            WaReporter.report("forced",WaEventBuilder.create()
              .category("notice").put("subm", "click").action("login"), new String[0]);
        }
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
