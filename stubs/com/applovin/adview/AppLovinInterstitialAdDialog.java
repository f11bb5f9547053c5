// Stand-in for AppLovin's interstitial dialog: holds a display listener; the project never shows
// this dialog, so the listener is never called.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener listener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.listener = listener;
    }
}
