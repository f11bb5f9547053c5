// Stand-in for StartApp's interstitial: loadAd succeeds at once (onReceiveAd posted on the main
// looper); showAd and onBackPressed log the show and use up the loaded ad.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad {

    static final String TAG = "StartAppStub";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        mainHandler.post(() -> {
            loaded = true;
            listener.onReceiveAd(this);
        });
    }

    public boolean showAd() {
        return show("showAd");
    }

    public void onBackPressed() {
        show("onBackPressed");
    }

    private boolean show(String how) {
        boolean shown = loaded;
        loaded = false;
        Log.i(TAG, how + (shown ? ": interstitial shown" : ": no ad loaded"));
        return shown;
    }
}
