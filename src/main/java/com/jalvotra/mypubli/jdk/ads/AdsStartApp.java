/*
 * Adapts the StartApp SDK to AdsClass: init initialises the SDK with the given id and keeps one
 * StartAppAd that serves both popup and interstitial. adsReady is the only load state:
 * loadStartAppAd clears it, and the SDK listener sets it when an ad arrives or clears it on
 * failure. Every show starts the next load right away, so readiness drops to false after each
 * display until a new ad has been received. Rewarded ads do nothing.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.Map;

public class AdsStartApp implements AdsClass {
    // CLASE PARA GESTIONAR StartApp
    private AppParams			owner		    = null;
    private PubliInterface		activity		= null;
    private String				startAppIdStr	= null;
    private Map                 params          = null;
    private StartAppAd			popupStartApp   = null;
    private boolean				adsReady	    = false;
    private boolean             classLoaded     = false;

    public AdsStartApp(AppParams caller) {
        owner = caller;
    }

    @Override
    public void init(PubliInterface mainActivity, String ids, Map adsParams) {
        activity = mainActivity;
        startAppIdStr = ids;
        params = adsParams;
        classLoaded = classLoaded();
        // Cleared before the class check so that a repeated init never reports an earlier ad as
        // ready.
        adsReady = false;

        if (classLoaded) {
            StartAppSDK.init((Activity) activity, startAppIdStr, true);

            popupStartApp = new StartAppAd((Activity) activity);
            loadStartAppAd(popupStartApp);
        }
    }

    @Override
    public void initBanner(ViewGroup surface, String bannerId) {
        // The banner does not depend on classLoaded; its RelativeLayout rules take effect only
        // when surface is a RelativeLayout.
        Banner startAppBanner = new Banner((Context) activity);
        RelativeLayout.LayoutParams bannerParameters  =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        surface.addView(startAppBanner, bannerParameters);
    }

    @Override
    public void setLanguage(String appLang) {
        // NADA QUE HACER
    }


    @Override
    public void showPopup() {
        // For example, after one showAd the reload sets adsReady to false, so an immediate second
        // showPopup does nothing until onReceiveAd fires.
        if (popupReady()) {
            popupStartApp.showAd();
            loadStartAppAd(popupStartApp);
        }
    }

    @Override
    public void showInterstitial(boolean onComplitedHandler) {
        if (interstitialReady()) {
            // The interstitial path calls onBackPressed on the shared ad rather than showAd, then
            // reloads.
            popupStartApp.onBackPressed();
            loadStartAppAd(popupStartApp);
        }
        // Completion is reported at once, whether or not an ad was shown.
        if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
    }

    @Override
    public void showRewarded() {}

    @Override
    public boolean popupReady() {
        return (popupStartApp != null && adsReady);
    }

    @Override
    public boolean interstitialReady() {
        return (popupStartApp != null && adsReady);
    }

    @Override
    public boolean rewardedReady() {
        return false;
    }

    private void loadStartAppAd(StartAppAd startAppAd){
        // Reset first so that readiness reads false while the request is in flight; only
        // onReceiveAd sets it back to true.
        adsReady = false;
        startAppAd.loadAd(new AdEventListener() {

            @Override public void onReceiveAd(Ad ad) {
                adsReady = true;
            }

            @Override public void onFailedToReceiveAd(Ad ad) {
                adsReady = false;
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "StartApp";
    }

    private boolean classLoaded() {
        try {
            Class.forName("com.startapp.android.publish.StartAppSDK");
            return true;
        } catch (ClassNotFoundException cnfe) {
            // Records the missing SDK in the shared params map; popupStartApp then stays null, so
            // both readiness checks return false.
            params.put("StartAppClass",  "Not available");
            return false;
        }
    }

    @Override
    public void destroy() {

    }
}
