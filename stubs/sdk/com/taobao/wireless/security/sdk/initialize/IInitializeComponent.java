/* Stand-in for the security SDK's initializer interface. */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }

    void registerInitFinishListener(IInitFinishListener listener);

    void initializeAsync(Context context);
}
