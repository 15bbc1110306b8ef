/*
 * A RelativeLayout that registers itself with the AdManager singleton as soon as it is built from
 * layout attributes.
 */
package www.yiba.com.wifisdk.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NativeAdView extends RelativeLayout {
	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdManager.getInstance().attachNativeAdView(this);
	}
}
