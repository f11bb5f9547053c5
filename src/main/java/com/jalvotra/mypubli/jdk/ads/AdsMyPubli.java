/*
 * Drives the app's own ad network. Banners are PubliView instances built from the AppParams owner,
 * and popups and interstitials open InterstitialActivity with the app language and server URL
 * taken from owner. No SDK has to be found, so classLoaded is always true and both readiness
 * checks succeed as soon as init has run. setLanguage reaches the banner only after initBanner has
 * created it.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.InterstitialActivity;
import com.jalvotra.mypubli.jdk.PubliInterface;
import com.jalvotra.mypubli.jdk.PubliView;

import java.util.Map;

public class AdsMyPubli implements AdsClass {
    // CLASE PARA GESTIONAR MyPubli
    private AppParams			owner		    = null;
    private PubliInterface		activity		= null;
    private String				popupId	        = null;
    private Map                 params          = null;
    private boolean             classLoaded     = false;

    private PubliView           myPubliView     = null;

    public AdsMyPubli(AppParams caller) {
        owner = caller;
    }

    @Override
    public void init(PubliInterface mainActivity, String ids, Map adsParams) {
        activity = mainActivity;
        popupId = ids;
        params = adsParams;
        classLoaded = classLoaded();
    }

    @Override
    public void initBanner(ViewGroup surface, String appLang) {
        myPubliView = new PubliView(owner);
        myPubliView.setLanguage(appLang);
        surface.addView(myPubliView);
        // start is called only after the view has been added to the surface.
        myPubliView.start();
    }

    @Override
    public void setLanguage(String appLang) {
        if (myPubliView != null) myPubliView.setLanguage(appLang);
    }


    @Override
    public void showPopup() {
        if (popupReady()) {
            Intent i = new Intent((Activity) activity, InterstitialActivity.class);
            i.putExtra("LANG", owner.getAppLanguage());
            i.putExtra("SERVER", owner.getServerUrl());
            // Popup and interstitial start the same activity with identical extras, including TYPE.
            i.putExtra("TYPE", InterstitialActivity.PAGE_INTERSTITIAL);
            ((Activity) activity).startActivity(i);
        }
    }

    @Override
    public void showInterstitial(boolean onComplitedHandler) {
        if (interstitialReady()) {
            Intent i = new Intent((Activity) activity, InterstitialActivity.class);
            i.putExtra("LANG", owner.getAppLanguage());
            i.putExtra("SERVER", owner.getServerUrl());
            i.putExtra("TYPE", InterstitialActivity.PAGE_INTERSTITIAL);
            ((Activity) activity).startActivity(i);
        }
        // The completion event is sent straight after the activity is launched, so the caller does
        // not wait for the interstitial page to close.
        if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
    }

    @Override
    public void showRewarded() {}

    @Override
    public boolean popupReady() {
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
        return "MyPubli";
    }

    private boolean classLoaded() {
        return true;
    }

    @Override
    public void destroy() {
        // free releases the banner started in initBanner; if no banner was created, nothing
        // happens.
        if (myPubliView != null) myPubliView.free();
    }
}
