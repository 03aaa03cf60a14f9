package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

// Stand-in for the Twitter Kit callback: a retrofit callback that hands a response body to
// success and a failed call to failure.
public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<T>(response.body()));
        } else {
            failure(new TwitterException("HTTP " + response.code(), null));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage(), t));
    }
}
