package com.google.firebase.inappmessaging;

import android.util.Log;

// Stand-in for Firebase In-App Messaging: no campaign service is reachable, so a trigger shows
// no message and is only logged.
public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void triggerEvent(String eventName) {
        Log.d("FirebaseInAppMessaging", "trigger " + eventName);
    }
}
