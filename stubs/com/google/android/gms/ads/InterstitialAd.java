// Stand-in for Google Play services' InterstitialAd: loads at once and reports onAdLoaded, and
// onAdClosed after show, each posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "AdmobStub";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "interstitial loadAd, unit " + adUnitId);
        mainHandler.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "interstitial show called before it loaded, unit " + adUnitId);
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial shown, unit " + adUnitId);
        // onAdClosed is posted right after show with no onAdOpened first; the library calls
        // onAdOpened when the ad appears and onAdClosed only once the user dismisses it.
        mainHandler.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
