/*
 * Wraps the Google Mobile Ads SDK behind AdsClass. init records the caller, uses reflection to
 * check that the SDK is on the classpath and, when an ad unit id is given, starts loading an
 * interstitial that serves as the popup. Load progress and errors are written as text into the
 * shared params map under "AdmobPopupStatus". Each time the popup closes, the activity is told
 * "POPUP_COMPLITED" and a new ad is requested at once. init must run before initBanner or
 * showPopup, because both cast the stored activity, which must be both an Activity and a
 * PubliInterface.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import cat.lib.utils.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;

import java.util.Map;

public class AdsAdmob implements AdsClass {
    // CLASE PARA GESTIONAR Admob
    private AppParams			owner		    = null;
    private PubliInterface		activity		= null;
    private InterstitialAd		popupAdmob  	= null;
    private String				popupIdString	= null;
    private Map                 params          = null;
    private boolean             classLoaded     = false;

    private AdView              admobView       = null;

    public AdsAdmob(AppParams caller) {
        owner = caller;
    }

    @Override
    public void init(PubliInterface mainActivity, String ids, Map adsParams) {
        activity = mainActivity;
        popupIdString = ids;
        params = adsParams;
        // An interstitial is created only when the SDK classes are present and ids is non-empty;
        // otherwise popupAdmob stays null and popupReady returns false.
        classLoaded = classLoaded();

        if (classLoaded) {
            if (StringUtils.isNotEmpty(ids)) loadAds();
        }
    }

    @Override
    public void initBanner(ViewGroup surface, String bannerId) {
        // The smart-banner view is kept in admobView so destroy can release it; it is built
        // without checking classLoaded, so the SDK must be present.
        admobView = new AdView((Activity) activity);
        admobView.setAdUnitId(bannerId);
        admobView.setAdSize(AdSize.SMART_BANNER);

        surface.addView(admobView);
        admobView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setLanguage(String appLang) {
        // NADA QUE HACER
    }

    private boolean classLoaded() {
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException cnfe) {
            params.put("AdmobClass",  "Not available");
            return false;
        }
    }

    private void loadAds() {
        params.put("AdmobPopupStatus", "loading...");
        popupAdmob = new InterstitialAd((Activity) activity);
        popupAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                params.put("AdmobPopupStatus", "loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                params.put("AdmobPopupStatus", "error (" + errorCode + "): " + getAdmobErrorDescription(errorCode));
            }

            @Override
            public void onAdClosed()
            {
                // Completion is reported first, then a reload starts, so popupReady turns true
                // again only after onAdLoaded fires for the new request.
                activity.onHandle(null, "POPUP_COMPLITED", null);
                params.put("AdmobPopupStatus", "loading...");
                popupAdmob.loadAd(new AdRequest.Builder().build());
            }
        });

        popupAdmob.setAdUnitId(popupIdString);
        popupAdmob.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean popupReady() {
        // True only when loadAds ran and the current request has finished loading; a request that
        // failed or is still in flight gives false.
        return (popupAdmob != null && popupAdmob.isLoaded());
    }

    @Override
    public boolean interstitialReady() {
        return false;
    }

    @Override
    public boolean rewardedReady() {
        return false;
    }

    @Override
    public void showPopup() {
        if (popupReady()) popupAdmob.show();
    }

    @Override
    public void showInterstitial(boolean onComplitedHandler) {
        // No Admob interstitial is shown here; if requested, the completion handler fires straight
        // away.
        if (onComplitedHandler) activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
    }

    @Override
    public void showRewarded() {}

    private String getAdmobErrorDescription(int errorCode) {
        // Codes 0 to 3 map to names and any other code maps to UNKNOW_ERROR; for example, failure
        // code 3 leaves the status text "error (3): NO_FILL".
        return (errorCode == 0)?"INTERNAL_ERROR":
                (errorCode == 1)?"INVALID_REQUEST":
                        (errorCode == 2)?"NETWORK_ERROR":
                                (errorCode == 3)?"NO_FILL":"UNKNOW_ERROR";
    }

    @Override
    public String getNetworkName() {
        return "Admob";
    }

    @Override
    public void destroy() {
        if (admobView != null) admobView.destroy();
    }
}
