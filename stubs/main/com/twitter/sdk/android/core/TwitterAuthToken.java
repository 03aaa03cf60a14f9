package com.twitter.sdk.android.core;

// Stand-in for a Twitter Kit user token; the app reads nothing from it.
public class TwitterAuthToken {
}
