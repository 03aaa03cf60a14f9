package com.flurry.android;

import android.content.Context;
import android.util.Log;

// Stand-in for the Flurry analytics agent (the form with onStartSession(Context, String)): no
// analytics service is reachable, so sessions and events are only logged.
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
