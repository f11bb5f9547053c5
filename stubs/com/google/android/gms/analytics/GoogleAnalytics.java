// Stand-in for Google Play services' GoogleAnalytics: hands out Trackers that log their hits, and
// logs activity start/stop reports.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

    static final String TAG = "AnalyticsStub";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * configResId is never read, unlike the library, which loads tracker settings from that XML
     * resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("config 0x" + Integer.toHexString(configResId));
    }

    public void enableAutoActivityReports(Application application) {
        Log.i(TAG, "auto activity reports enabled");
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getName());
    }
}
