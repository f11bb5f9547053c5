/*
 * Contract each ad-network adapter implements: init with activity and ids, optional banner setup,
 * readiness checks, show calls for popup, interstitial and rewarded ads, a network name, and
 * destroy.
 */
package com.jalvotra.mypubli.jdk.ads;

import android.view.ViewGroup;

import com.jalvotra.mypubli.jdk.PubliInterface;

import java.util.Map;

public interface AdsClass {
    // INTERFAZ PARA UN GESTOR DE RED PUBLICITARIA
    void init(PubliInterface activity, String popupIds, Map attributes);
    void initBanner(ViewGroup surface, String data);
    void showPopup();
    void setLanguage(String appLang);
    void showInterstitial(boolean onComplitedHandler);
    void showRewarded();
    boolean popupReady();
    boolean interstitialReady();
    boolean rewardedReady();
    String getNetworkName();
    void destroy();
}
