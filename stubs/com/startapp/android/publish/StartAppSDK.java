// Stand-in for StartApp's SDK entry point: init only logs.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(StartAppAd.TAG, "init, app " + appId);
    }
}
