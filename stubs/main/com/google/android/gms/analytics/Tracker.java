package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

// Stand-in for the Google Analytics tracker: no analytics service is reachable, so a hit is
// only logged.
public class Tracker {

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "hit " + hit);
    }
}
