package com.mobile.freewifi.fragment;

/**
 * A tab whose back press returns to the first tab instead of closing the app.
 */
public abstract class CloseableFragment extends BaseFragment {
}
