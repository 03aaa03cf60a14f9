package com.twitter.sdk.android.core;

// Stand-in for the Twitter Kit session manager: it holds the session the last sign-in gave.
public class SessionManager {

    private TwitterSession activeSession;

    public synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
