package com.facebook;

import android.content.Context;

// Stand-in for the Facebook SDK entry point: it keeps the application context.
public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        // The SDK also loads its settings here; this stub only keeps the context.
        applicationContext = context.getApplicationContext();
    }
}
