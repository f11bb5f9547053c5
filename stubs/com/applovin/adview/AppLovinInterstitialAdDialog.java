// Stand-in for AppLovin's interstitial dialog: holds a display listener; show tells it the ad was
// displayed, then (posted on the main looper) that it was hidden.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {

    private final AppLovinAd ad = new AppLovinAd() {
    };
    private AppLovinAdDisplayListener listener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.listener = listener;
    }

    public void show() {
        Log.i(AppLovinInterstitialAd.TAG, "interstitial dialog shown");
        if (listener != null) {
            listener.adDisplayed(ad);
            new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
        }
    }
}
