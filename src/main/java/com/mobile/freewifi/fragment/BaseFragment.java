/*
 * Base fragment that runs a one-time lazy load and then attaches the host activity as a listener,
 * once the fragment is both created and visible. setUserVisibleHint and onActivityCreated share
 * the created, dataLoaded and savedState fields, so whichever of the two runs second triggers
 * onLazyLoad once and then attachListener. Restored state skips the wait and loads immediately,
 * even when the fragment is hidden. onDetach clears the support Fragment's child fragment manager
 * by reflection and resets both flags, so a later attach loads again. Subclasses override
 * onLazyLoad and handleIntent, which do nothing here.
 */
package com.mobile.freewifi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mobile.freewifi.event.TabEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    protected FragmentListener listener;
    protected Bundle savedState;
    protected boolean created;
    protected boolean dataLoaded;

    /**
     * A call made before onActivityCreated changes nothing here. After that, every call that makes
     * the fragment visible attaches the listener again, while the lazy load runs only on the first
     * such call.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && created) {
            if (!dataLoaded) {
                dataLoaded = true;
                onLazyLoad(savedState);
            }
            attachListener(savedState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        created = true;
        // With restored state the load runs at once even while hidden, and setting dataLoaded
        // first keeps the visible branch below from loading a second time.
        if (savedState != null) {
            dataLoaded = true;
            onLazyLoad(savedState);
        }
        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                dataLoaded = true;
                onLazyLoad(savedState);
            }
            attachListener(savedState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The flag reset sits inside the try after the reflective write, so the flags return
            // to false only when that write succeeds.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            dataLoaded = false;
            created = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean postCloseEvent() {
        boolean finishNow;
        // Only these two types post TabEvent(0) and return true; every other fragment returns
        // false without posting.
        if (this instanceof CloseableFragment || this instanceof HomeFragment) {
            EventBus.getDefault().post(new TabEvent(0));
            finishNow = true;
        } else {
            finishNow = false;
        }

        return finishNow;
    }

    /**
     * The listener comes from the host activity when it implements FragmentListener; otherwise any
     * listener already in the field is still notified.
     */
    protected void attachListener(Bundle savedInstanceState) {
        if (getActivity() instanceof FragmentListener) {
            listener = (FragmentListener) getActivity();
        }
        if (listener != null) {
            listener.onReady(this);
        }
    }

    protected void onLazyLoad(Bundle savedInstanceState) {

    }

    public void handleIntent(Intent intent) {

    }

    public void onDestroy() {
        super.onDestroy();
    }

    public interface FragmentListener {
        void onReady(BaseFragment fragment);
    }
}
