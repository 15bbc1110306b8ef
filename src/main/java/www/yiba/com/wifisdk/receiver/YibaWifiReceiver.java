/*
 * Turns broadcast extras into ResultCallback calls and analytics events. Codes below 500 go to
 * onResultWithInfo with the WIFIINFO string. Codes 500 to 899 are shifted down by 500 and go to
 * onResult, with an event for zero or positive results. Codes 900 and up produce nothing.
 */
package www.yiba.com.wifisdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import www.yiba.com.wifisdk.utils.ObjectUtils;

public class YibaWifiReceiver extends BroadcastReceiver {
    private ResultCallback callback;

    public YibaWifiReceiver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These defaults apply only when the intent has no extras; 404 is below 500, so the
        // callback still fires with "unknow msg".
        String msg = "unknow msg";
        int code = 404;
        String info = "";
        String type = "";

        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            msg = bundle.getString("msg");
            // getInt gives 0 for a missing "code" key, so a bundle without it reports 0 rather
            // than 404.
            code = bundle.getInt("code");
            info = bundle.getString("WIFIINFO");
            type = bundle.getString("WIFITYPE");
        }

        if (null != callback) {
            if (code < 500) {
                callback.onResultWithInfo(code, msg, info);
                ObjectUtils.event(context.getApplicationContext(), "UC-CALL-BACK_" + code + "_" + type);
            } else if (code < 900) {
                // codes from 500 up carry the free-times result offset by 500
                callback.onResult(code - 500, msg);
                if (code - 500 == 0) {
                    ObjectUtils.event(context.getApplicationContext(), "UC_NO_FREE_TIMES");
                }
                if (code - 500 > 0) {
                    ObjectUtils.event(context.getApplicationContext(), "UC_FREE_TIMES");
                }

            }
        }
    }

    public interface ResultCallback {
        public void onResult(int result, String msg);

        public void onResultWithInfo(int result, String msg, String info);

    }

}
