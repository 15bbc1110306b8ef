/*
 * Main SDK screen: shows the wifi fragment, starts account, helper, service and startup work, and
 * turns local broadcasts into navigation. onCreate registers an ActionReceiver for four actions,
 * which open the share or settings screen, launch the login page, open WebActivity or finish this
 * activity; onDestroy unregisters it. onResume and onPause report to ObjectUtils.device with false
 * and true respectively. onNewIntent starts CommonService and logs a click event by wifi type.
 */
package www.yiba.com.wifisdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import www.yiba.com.wifisdk.R.ResourceId;
import www.yiba.com.wifisdk.R.ResourceLayout;
import www.yiba.com.wifisdk.account.AccountManager;
import www.yiba.com.wifisdk.ad.AdManager;
import www.yiba.com.wifisdk.service.CommonService;
import www.yiba.com.wifisdk.service.ServiceManager;
import www.yiba.com.wifisdk.utils.ActivityHelper;
import www.yiba.com.wifisdk.utils.LoginPageLauncher;
import www.yiba.com.wifisdk.utils.ObjectUtils;

/**
 * WifiSDKActivity类
 */
public class YIbaWifiActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ActionReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    Context context;
    /**
     * Stays -24 when the launching intent lacks the "yiba_back_img" extra.
     */
    private int backImageResId = -24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Account setup starts only when AdManager has no ad data yet; the listener gets this
        // activity.
        if(AdManager.getInstance().getAdData() == null){
            AccountManager.getInstance().init(getApplicationContext(), new AccountInitListener(this));
        }
        setContentView(ResourceLayout.yiba_activity_main);
        AccountManager.getInstance();
        ActivityHelper.init(this);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(ResourceId.yiba_wifi_fragment, (Fragment) ObjectUtils.waitForWifiFragment(getApplicationContext(), true));
        transaction.commit();
        // This runs on the main thread, so runOnUiThread runs StartupTask at once instead of
        // posting it.
        runOnUiThread(new StartupTask(this));

        // The application context is stored here and used by onResume, onPause and openWebPage.
        context=getApplicationContext();
        ObjectUtils.event(context,"Active");
        ObjectUtils.loginWifi(this,false);

        // The receiver stays registered until onDestroy, and only local broadcasts within this app
        // reach it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wifi_fragment");
        intentFilter.addAction("yiba_load_login_page");
        intentFilter.addAction("yiba_load_login_page_click");
        intentFilter.addAction("YIbaWifiActivity_finish");
        receiver = new ActionReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);

        if(getIntent()!=null) {
            backImageResId = getIntent().getIntExtra("yiba_back_img", -24);
        }
        ServiceManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ObjectUtils.device(context,false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObjectUtils.device(context,true);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // CommonService is started on every new intent, before and regardless of its extras.
        startService(new Intent(YIbaWifiActivity.this, CommonService.class));
        if(intent!=null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("wifi_click")) {
                // Only when "wifi_click" is true: wifitype "free" logs event "4", "open" logs "3",
                // and other values log nothing.
                if (intent.getExtras().getBoolean("wifi_click",false)) {
                    String wifitype=intent.getStringExtra("wifitype");
                    if(wifitype.equals("free")){
                        ObjectUtils.event(YIbaWifiActivity.this,"4");
                    }else if(wifitype.equals("open")){
                        ObjectUtils.event(YIbaWifiActivity.this,"3");
                    }

                }
            }
        }
    }

    /**
     * Dispatches the four registered actions. For "wifi_fragment" the "data" extra decides: "1"
     * opens ShareManagerActivity, "2" opens SettingActivity, and anything else is ignored.
     * Literal-first equals lets a null action or data fall through without a match.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            if ("wifi_fragment".equals(action)) {
                if ("1".equals(data)) {
                    startActivity(new Intent(YIbaWifiActivity.this, ShareManagerActivity.class));
                } else if ("2".equals(data)) {
                    startActivity(new Intent(YIbaWifiActivity.this, SettingActivity.class));
                }
            }else if("yiba_load_login_page".equals(action)){
                LoginPageLauncher.launch(YIbaWifiActivity.this);
            }else if("yiba_load_login_page_click".equals(action)){
                openWebPage();


            }
            else if("YIbaWifiActivity_finish".equals(action)){
                finish();
            }
        }
    }
    private void openWebPage(){
        Intent intent=new Intent(context, WebActivity.class);
        startActivity(intent);
    }
    /**
     * Does not call super, so the default saving of view and fragment state is skipped and nothing
     * is put in outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached registration.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
