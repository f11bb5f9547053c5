// Stand-in for Google Play services' AdView: a plain banner view showing the text "Ad" on a yellow background.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose loadAd and destroy only log, unlike Google's AdView, which fetches, shows and
 * releases real ads.
 */
public class AdView extends TextView {

    private static final String TAG = "AdmobStub";

    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFD54F);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner loadAd, unit " + adUnitId);
    }

    public void destroy() {
        Log.i(TAG, "banner destroy, unit " + adUnitId);
    }
}
