package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads request: the app asks for an ad with no targeting.
public class AdRequest {

    /** The error code the ad service gives when it has no ad to fill the request with. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
