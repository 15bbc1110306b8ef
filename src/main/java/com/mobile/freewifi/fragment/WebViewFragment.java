package com.mobile.freewifi.fragment;

import android.os.Bundle;

/**
 * The web page of FeedbackFragment with the "url" and "title" of its arguments (WifiWebViewActivity).
 */
public class WebViewFragment extends FeedbackFragment {

    public static BaseFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    protected void initUrl() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            title = arguments.getString("title");
        }
    }
}
