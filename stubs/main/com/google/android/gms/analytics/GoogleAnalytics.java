package com.google.android.gms.analytics;

// Stand-in for Google Analytics: the app only declares fields of this type.
public class GoogleAnalytics {
}
