// Stand-in for AppBrain's ad service: showInterstitial only logs, and reports whether the SDK was
// initialised (the stand-in shows no screen).
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AdService {

    AdService() {
    }

    public boolean showInterstitial(Context context) {
        Log.i(AppBrain.TAG, AppBrain.initialized ? "interstitial shown" : "interstitial not shown: initApp not called");
        return AppBrain.initialized;
    }
}
