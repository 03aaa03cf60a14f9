package com.twitter.sdk.android.core;

// Stand-in for the Twitter Kit entry point: it keeps the configuration it is given.
public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
