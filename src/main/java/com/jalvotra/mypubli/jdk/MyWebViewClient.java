/*
 * Routes navigation for the interstitial WebView. URLs of the form action:close and package:<name>
 * become actions on the owning activity, and other URLs load in the same view. Page end and load
 * errors drive the activity's progress dialog. setActivity must be called before loading starts,
 * since every callback uses the activity field.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cat.lib.utils.StringUtils;

class MyWebViewClient extends WebViewClient {
	private InterstitialActivity activity = null;

	private boolean openPackage(Activity activity,String packageName,boolean openIfExist) {
		boolean missing;
		Intent intent;
		
		missing = false;
		if (packageName != null) {
			String currentPackageName = activity.getApplicationContext().getPackageName();

			// The running app is never launched on itself; it gets its market details page
			// instead.
			if (StringUtils.equals(currentPackageName, packageName, false)) openIfExist = false;
			intent = null;
			if (openIfExist) intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			// When there is no launch intent, the market details URI opens with a referrer; a
			// launchable app gets the SELF_PROMOTION extra instead.
			if (intent == null) intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName + "&referrer=appsource"));
			else intent.putExtra("SELF_PROMOTION","true");
			activity.startActivity(intent);
			activity.finish();
		} else {
			missing = true;
		}
		
		return missing;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String order;
		String value;

		// Splitting at ':' turns "package:com.a" into order package and value com.a, while an http
		// URL falls to the last branch and loads here.
		order = StringUtils.getParam(url, ':', 0);
		value = StringUtils.getParam(url, ':', 1);

		if (order.equalsIgnoreCase("action")) {
			if (value.equalsIgnoreCase("close")) activity.finish();
		} else if (order.equalsIgnoreCase("package")) {
			openPackage(activity, value, true);
		} else {
			view.loadUrl(url);
		}
		
		return true;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
		activity.hideProgress();
    }
	
	@Override
    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		activity.hideProgress();
		activity.finish();
    }
	
	public void setActivity(InterstitialActivity activity) {
		this.activity = activity;
	}
}
