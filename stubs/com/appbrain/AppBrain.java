// Stand-in for AppBrain's SDK entry point: initApp only records that the SDK was started;
// getAds returns the interstitial service.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {

    static final String TAG = "AppBrainStub";

    private static final AdService ADS = new AdService();

    static boolean initialized;

    private AppBrain() {
    }

    public static void initApp(Context context) {
        initialized = true;
        Log.i(TAG, "initApp");
    }

    public static AdService getAds() {
        return ADS;
    }
}
