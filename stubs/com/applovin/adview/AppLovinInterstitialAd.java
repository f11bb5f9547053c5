// Stand-in for AppLovin's interstitial helper: an interstitial is always ready (it "loads" at
// once); show only logs, as the stand-in has no screen to show.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

    static final String TAG = "AppLovinStub";

    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Activity activity) {
        Log.i(TAG, "interstitial shown");
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
