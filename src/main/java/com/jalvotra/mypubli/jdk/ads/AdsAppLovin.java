/*
 * Adapts the AppLovin SDK to AdsClass: init uses reflection to check for the SDK and initialises
 * it, and readiness is asked of the SDK on every call rather than cached. The interstitial path
 * builds a dialog whose display listener tells the activity "INTERTITIAL_COMPLITED" when the ad is
 * hidden. When no ad is ready, the same event fires at once, so the caller gets the event in both
 * cases. Banners and rewarded ads do nothing here.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;

import java.util.Map;

public class AdsAppLovin implements AdsClass {
    // CLASE PARA GESTIONAR AppLovin
    private AppParams			owner		    = null;
    private PubliInterface		activity		= null;
    private String				popupIdString	= null;
    private Map                 params          = null;
    private boolean             classLoaded     = false;

    public AdsAppLovin(AppParams caller) {
        owner = caller;
    }

    @Override
    public void init(PubliInterface mainActivity, String ids, Map adsParams) {
        activity = mainActivity;
        popupIdString = ids;
        params = adsParams;
        classLoaded = classLoaded();

        if (classLoaded) AppLovinSdk.initializeSdk((Activity) activity);
    }


    /**
     * Left empty: no banner view is created, so the surface is not changed.
     */
    @Override
    public void initBanner(ViewGroup surface, String bannerId) {
    }

    @Override
    public void setLanguage(String appLang) {}

    @Override
    public void showPopup() {
        if (popupReady()) AppLovinInterstitialAd.show((Activity) activity);
    }

    @Override
    public void showInterstitial(boolean onComplitedHandler) {
        if (interstitialReady()) {
            AppLovinSdk sdk = AppLovinSdk.getInstance( (Activity) activity);
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create( sdk, (Activity) activity );
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
            {
                public void adDisplayed(final AppLovinAd appLovinAd)       {}
                public void adHidden(final AppLovinAd appLovinAd)
                {
                    // onComplitedHandler is read from the enclosing method inside this anonymous
                    // listener, so it must stay effectively final.
                    if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);

                }
            });
            interstitialAdDialog.show();
        }
        else
        {
            // When no ad is ready the caller is not left waiting; completion is reported
            // immediately.
            if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
        }
    }

    @Override
    public void showRewarded() {}

    @Override
    public boolean popupReady() {
        // The && short-circuits, so the SDK is never queried when its classes were missing.
        return (classLoaded && AppLovinInterstitialAd.isAdReadyToDisplay((Activity) activity));
    }

    @Override
    public boolean interstitialReady() {
        return (classLoaded && AppLovinInterstitialAd.isAdReadyToDisplay((Activity) activity));
    }

    @Override
    public boolean rewardedReady() {
        return false;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    private boolean classLoaded() {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        } catch (ClassNotFoundException cnfe) {
            params.put("AppLovinClass",  "Not available");
            return false;
        }
    }

    @Override
    public void destroy() {

    }
}
