/*
 * Main tabbed screen. MainTabLayout reports tab positions, TabFactory turns a position into a
 * fragment class name, and FragmentSwitcher shows the fragment for that name, creating it through
 * TabFactory. The selected position is saved across recreation and restored in onCreate. Activity
 * results and intents, including the launch intent delivered through BaseActivity's onPostCreate,
 * are forwarded to whichever fragment is current.
 */
package com.mobile.freewifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.HomeFragment;
import com.mobile.freewifi.fragment.HomeFragment2;
import com.mobile.freewifi.fragment.MineFragment;
import com.mobile.freewifi.util.FragmentSwitcher;
import com.mobile.freewifi.widget.MainTabLayout;
import com.wa.base.wa.WaConfig;
import com.wa.base.wa.WaStats;

public class MainActivity extends BaseActivity implements MainTabLayout.TabSelectedListener {
	public static final String TAG = MainActivity.class.getSimpleName();
	private FragmentSwitcher fragmentSwitcher;
	private MainTabLayout tabLayout;
	private TabFactory tabFactory;
	private int currentTab = 0;

	public static void start(final Context context) {
		MainActivity.start(context, null);
	}

	public static void start(final Context context, final Bundle bundle) {
		final Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		tabLayout = (MainTabLayout) findViewById(R.id.tabs);
		tabLayout.setOnTabSelectedListener(this);

		tabFactory = new TabFactory();
		fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), tabFactory);

		WaStats.upload("forced", WaConfig.getInstance().get("fw"), new String[0]);

		// On recreation the saved position picks the fragment through the switcher directly; on a
		// fresh start tab 0 is selected and given the launch intent.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt ("tab_position");
			final String tag = tabFactory.getTabClassName(currentTab);
			fragmentSwitcher.selectTag(tag, getIntent());
			tabLayout.selectTab(currentTab, false);
		} else {
			tabLayout.selectTab(0, getIntent());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab_position", currentTab);
	}

	@Override
	public void onTabSelected(int position, Intent intent) {
		String tag  = tabFactory.getTabClassName(position);
		fragmentSwitcher.showFragmentByTag(tag , intent);
		// Saved in onSaveInstanceState so a recreated activity reopens on the same tab.
		currentTab = position;
	}


    @Override
    public void onBackPressed() {
        // While the first tab's fragment is shown the activity finishes at once, skipping
        // BaseActivity's fragment close check; other tabs take that path.
        if (fragmentSwitcher.getCurrentFragment() instanceof HomeFragment2) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass dispatches first; the current fragment then also receives the same
		// arguments.
		Fragment fragment = fragmentSwitcher.getCurrentFragment();
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		Fragment fragment = fragmentSwitcher.getCurrentFragment();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).handleIntent(intent);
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

	static class TabFactory implements FragmentSwitcher.FragmentProvider {

		/**
		 * Array order is the tab position: 0 is HomeFragment2, 1 is HomeFragment, 2 is
		 * MineFragment. Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException in
		 * getTabClassName.
		 */
		private Class[] tabClasses;

		TabFactory() {
			tabClasses = new Class[] {
					HomeFragment2.class, HomeFragment.class, MineFragment.class
					};
		}

		@Override
		public BaseFragment findFragment(String className) {
			BaseFragment fragment = null;
			try {
				// Reflection needs a public no-argument constructor; any failure is swallowed and
				// null is returned.
				fragment = (BaseFragment) Class.forName(className).newInstance();
			} catch (Exception e) {
			}
			return fragment;
		}

		public String getTabClassName(int position) {
			return tabClasses[position].getName();
		}

		@Override
		public Class[] getFragmentClasses() {
			return tabClasses;
		}
	}
}
