package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Stand-in for the Twitter Kit statuses service: a status update is a call that keeps its status
// text in its request and, since no Twitter service is reachable, fails when run.
public class StatusesService {

    public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                              Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                              String mediaIds) {
        // Only the status is kept; the real service also sends the reply, location, media and
        // other arguments, which this stub drops.
        return new UpdateCall(status);
    }

    static final class UpdateCall implements Call<Tweet> {
        private final String status;
        private boolean executed;
        private boolean canceled;

        UpdateCall(String status) {
            this.status = status;
        }

        @Override
        public Response<Tweet> execute() throws IOException {
            // Unlike Retrofit, no check stops a second execute or enqueue, which would throw
            // IllegalStateException there.
            executed = true;
            throw new IOException("No Twitter service is reachable");
        }

        @Override
        public void enqueue(final Callback<Tweet> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(UpdateCall.this, new IOException("No Twitter service is reachable"));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<Tweet> clone() {
            return new UpdateCall(status);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/statuses/update.json")
                    .post(new FormBody.Builder().add("status", status).build()).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
