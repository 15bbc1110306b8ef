/*
 * Shows the share-management fragment supplied by ObjectUtils under translucent status and
 * navigation bars, and sends the back key to YIbaWifiActivity.
 */
package www.yiba.com.wifisdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import www.yiba.com.wifisdk.R.ResourceId;
import www.yiba.com.wifisdk.R.ResourceLayout;
import www.yiba.com.wifisdk.utils.ObjectUtils;

/**
 * 共享管理Activity
 */
public class ShareManagerActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		setContentView(ResourceLayout.yiba_activity_share_manager);
		// Unlike the settings screen there is no try block here, so a failure to get, cast or add
		// the fragment propagates out of onCreate.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.add(ResourceId.yiba_activity_share_manager, (Fragment) ObjectUtils.getShareManagerFragment(ShareManagerActivity.this));
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a new YIbaWifiActivity on top and finishes this one; the superclass handler
		// is not reached for the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(ShareManagerActivity.this,YIbaWifiActivity.class));
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
