// Stand-in for Google Play services' analytics Tracker: keeps the values set on it and logs each
// hit (android.util.Log) instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String configName;
    private final Map<String, String> values = new HashMap<>();

    Tracker(String configName) {
        this.configName = configName;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, "hit (" + configName + "): " + hit);
    }
}
