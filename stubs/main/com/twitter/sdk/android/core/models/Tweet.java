package com.twitter.sdk.android.core.models;

// Stand-in for a Twitter Kit tweet; the app reads nothing from it.
public class Tweet {
}
