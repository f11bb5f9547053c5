/*
 * Adapts the AppBrain SDK to AdsClass: init uses reflection to check that the SDK is present and,
 * if so, initialises it with the stored activity. Popup and interstitial then share a single
 * showInterstitial call. Readiness is just SDK presence, so once the class is found both checks
 * report true for the rest of the object's life.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;

import java.util.Map;

public class AdsAppBrain implements AdsClass {
    // CLASE PARA GESTIONAR AppBrain

    private AppParams			owner		    = null;
    private PubliInterface		activity		= null;
    private String				popupIdString	= null;
    private Map                 params          = null;
    private boolean             classLoaded     = false;

    private AppBrainBanner      appBrainView    = null;

    public AdsAppBrain(AppParams caller) {
        owner = caller;
    }

    @Override
    public void init(PubliInterface mainActivity, String ids, Map adsParams) {
        activity = mainActivity;
        popupIdString = ids;
        params = adsParams;
        classLoaded = classLoaded();

        if (classLoaded) AppBrain.initApp((Activity) activity);
    }

    @Override
    public void initBanner(ViewGroup surface, String bannerId) {
        // The banner is added and requested without checking classLoaded; init must already have
        // set activity.
        appBrainView = new AppBrainBanner((Activity) activity);
        surface.addView(appBrainView);
        appBrainView.requestAd();
    }

    @Override
    public void setLanguage(String appLang) {
        // NADA QUE HACER
    }


    @Override
    public void showPopup() {
        if (popupReady()) AppBrain.getAds().showInterstitial((Context) activity);
    }

    @Override
    public void showInterstitial(boolean onComplitedHandler) {
        if (interstitialReady()) AppBrain.getAds().showInterstitial((Context) activity);
        // The completion event fires right after the show request, not when the ad is dismissed.
        if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
    }

    @Override
    public void showRewarded() {}

    @Override
    public boolean popupReady() {
        // No per-ad load state is tracked, so this is true whenever the SDK was found in init.
        return classLoaded;
    }

    @Override
    public boolean interstitialReady() {
        return classLoaded;
    }

    @Override
    public boolean rewardedReady() {
        return false;
    }

    @Override
    public String getNetworkName() {
        return "AdBrain";
    }

    private boolean classLoaded() {
        try {
            Class.forName("com.appbrain.AppBrain");
            return true;
        } catch (ClassNotFoundException cnfe) {
            // Records the missing SDK in the shared params map so the caller can see why this
            // network stays inactive.
            params.put("AppBrainClass",  "Not available");
            return false;
        }
    }

    @Override
    public void destroy() {

    }
}
