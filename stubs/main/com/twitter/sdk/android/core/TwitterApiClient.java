package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

// Stand-in for the Twitter Kit API client.
public class TwitterApiClient {

    private final StatusesService statusesService = new StatusesService();

    public StatusesService getStatusesService() {
        return statusesService;
    }
}
