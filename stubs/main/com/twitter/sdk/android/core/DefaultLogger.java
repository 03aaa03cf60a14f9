package com.twitter.sdk.android.core;

// Stand-in for the Twitter Kit logger: it keeps the lowest android.util.Log level to print.
public class DefaultLogger {

    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
