// Stand-in for AppBrain's banner: a plain view showing the text "Ad" on a light-blue background.
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    public AppBrainBanner(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFF81D4FA);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void requestAd() {
        Log.i(AppBrain.TAG, "banner requestAd");
    }
}
