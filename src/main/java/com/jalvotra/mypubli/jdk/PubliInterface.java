/*
 * Declares the callbacks for commands, upgrade and new-package checks, foreground state, app
 * promotion, rewarded-video offers and popup errors.
 */
package com.jalvotra.mypubli.jdk;

public interface PubliInterface {
	public abstract void onHandle(AppParams owner,String command, String external);
	public abstract boolean upgradeAvailable();
	public abstract boolean needUpgrade();
	public abstract boolean newPackage(String newPackage);
	public abstract boolean isInFront();
	public abstract boolean promoteApp(String idApp);
	public abstract void rewardedVideoAvailable(int price, String priceName);
	public abstract void onRewardedVideo();
	public abstract void onPopupError(int popupNetwork);
}
