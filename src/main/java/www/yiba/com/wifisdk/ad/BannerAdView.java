/*
 * Builds a container that asks the native getAdView for a banner, passing the AdManager
 * singleton's banner view, and adds the returned object so it fills the whole container.
 */
package www.yiba.com.wifisdk.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import www.yiba.com.wifisdk.utils.ObjectUtils;

/**
 * Container that fills itself with the banner view supplied by the native library.
 */
public class BannerAdView extends LinearLayout {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object bannerView = ObjectUtils.getAdView(context, AdManager.getInstance()
                .getBannerView());

        // A null result leaves the container empty; any non-null result is cast to View, so
        // another type would throw ClassCastException.
        if (bannerView != null) {
            addView((View) bannerView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
