package com.twitter.sdk.android.core;

// Stand-in for the Twitter Kit core: the signed-in session and the API client.
public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();
    private final TwitterApiClient apiClient = new TwitterApiClient();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }
}
