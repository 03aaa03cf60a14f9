package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

// Stand-in for the Facebook app events logger: no Facebook service is reachable, so an app
// activation is only logged.
public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activate " + application.getPackageName());
    }
}
