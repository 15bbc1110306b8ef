/*
 * Switches which fragment is visible in one container. Each page is a fragment tagged by its class
 * name, and a page is shown by attaching it and detaching the others. showFragmentByTag resolves a
 * tag to a fragment, first from the FragmentManager and then from the FragmentProvider, and hands
 * it to showFragment. selectTag instead walks the provider's class list, attaching the match and
 * detaching the rest. currentTag is the shared state: switches record it and getCurrentFragment
 * reads it back. After a switch, the intent goes to the target's handleIntent on the main thread.
 */
package com.mobile.freewifi.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.fragment.BaseFragment;

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private FragmentProvider provider;
    /**
     * Tag of the last switch target. showFragment stores a class name, while selectTag stores its
     * argument unchanged.
     */
    private String currentTag;

    public interface FragmentProvider {
        Class[] getFragmentClasses();
        BaseFragment findFragment(String tag);
    }

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentProvider provider) {
        this.fragmentManager = fragmentManager;
        this.provider = provider;
        if (this.fragmentManager == null) {
            throw new RuntimeException("FragmentManager Should Not Be Null!");
        }

        if (this.provider == null) {
            throw new RuntimeException("FragmentProvider Should Not Be Null!");
        }

    }

    /**
     * Only fragments already held by the manager under a listed class name are touched; nothing is
     * created here. If none has the given tag, all are detached, and no intent is delivered
     * because targetFragment stays null.
     */
    public void selectTag(String tag, Intent intent) {
        if (tag == null) {
            return;
        }

        currentTag = tag;

        BaseFragment targetFragment = null;
        Bundle bundle = intent != null ? intent.getExtras() : null;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Class<BaseFragment> fragmentClass : provider.getFragmentClasses()) {
            String className = fragmentClass.getName();
            BaseFragment fragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(className);
            if (fragment != null) {
                if (fragment.getTag().equals(tag)) {
                    try {
                        // If setArguments throws IllegalStateException, it is logged and the
                        // fragment is still attached with its earlier arguments.
                        fragment.setArguments(bundle);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    transaction.attach(fragment);
                    targetFragment = fragment;
                } else {
                    transaction.detach(fragment);
                }
            }
        }

        transaction.commit();
        // Does nothing when no fragment matched or the intent is null.
        deliverIntent(targetFragment, intent);
    }

    public void showFragment(BaseFragment fragment, Intent intent) {
        if (fragment == null) return;

        // Identity check: if the requested instance is already current, no transaction is made and
        // only the intent is delivered.
        BaseFragment curFragment = (BaseFragment)fragmentManager.findFragmentByTag(currentTag);
        if (curFragment == fragment) {
            deliverIntent(fragment, intent);
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle bundle = (intent != null) ? intent.getExtras() : null;

        // curFragment is null when currentTag names nothing the manager holds, and then nothing is
        // detached.
        if (curFragment != null && curFragment.isAdded()) {
            transaction.detach(curFragment);
        }

        try {
            // Unlike selectTag, null extras leave the fragment's existing arguments in place.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A tab switched away from is detached, not removed: it comes back by attach.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            // A fragment never added goes into R.id.content under its class name, which is the tag
            // later lookups use.
            transaction.add(R.id.content, fragment, fragment.getClass().getName()).commit();
        } else {
            transaction.attach(fragment).commit();
        }

        // Stored as the class name so it matches the tag given at add time.
        currentTag = fragment.getClass().getName();

        deliverIntent(fragment, intent);
    }

    /**
     * Skipped when either argument is null; otherwise handleIntent is posted to the main thread
     * through WifiApplication.
     */
    private void deliverIntent(final BaseFragment fragment, final Intent intent) {
        if(fragment != null && intent != null) {
            WifiApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    fragment.handleIntent(intent);
                }
            });
        }
    }

    /**
     * An instance the manager already holds under this tag is reused, so it is reattached rather
     * than added twice. Only on a miss is the provider asked, and a null result makes showFragment
     * return with no change.
     */
    public void showFragmentByTag(String tag, Intent intent) {
        if (tag == null) {
            return;
        }

        BaseFragment detectedFragment = (BaseFragment)fragmentManager.findFragmentByTag(tag);

        if (detectedFragment == null) {
            detectedFragment = provider.findFragment(tag);
        }

        showFragment(detectedFragment, intent);
    }

    /**
     * Null before any switch, or when the manager no longer holds a fragment under currentTag.
     */
    public Fragment getCurrentFragment() {
        return currentTag != null ? fragmentManager.findFragmentByTag(currentTag) : null;
    }

}
