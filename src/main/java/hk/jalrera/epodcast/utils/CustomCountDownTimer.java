package hk.jalrera.epodcast.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

import hk.jalrera.epodcast.SplashActivity;

/**
 * Countdown started with the launch interstitial. When it runs out before any ad callback came,
 * it marks the timeout and moves the splash on as a failed ad load does.
 */
public class CustomCountDownTimer extends CountDownTimer {
    private static final String TAG = "CustomCountDownTimer";
    private Activity activity;
    // milliseconds left on the countdown at its last tick
    private long timeLapsed;

    /**
     * Remaining time starts at the full countdown. For example, with 5000 ms and no tick yet, the
     * ad has taken 0 ms.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity, InterstitialAd interstitialAd) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        timeLapsed = millisInFuture;
        // only callbacks for the ad this countdown waits on count
        Constants.isInterstitialAdCallbackCalled = false;
    }

    /**
     * Milliseconds left on the countdown, so TIME_OUT_INTERSTITIAL minus this is the time the ad
     * has taken so far.
     */
    public long getTimeLapsed() {
        return timeLapsed;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks come every countDownInterval, so this can be up to one interval behind the true
        // time left.
        timeLapsed = millisUntilFinished;
    }

    @Override
    public void onFinish() {
        // Finishing counts as no time left, even if the last tick reported more.
        timeLapsed = 0;
        Constants.isInterstitialAdTimeout = true;
        Log.i(TAG, "onFinish " + Constants.isInterstitialAdCallbackCalled);
        // If an ad callback already came, the splash has moved on, and starting it again here
        // would open the next screen twice.
        if (!Constants.isInterstitialAdCallbackCalled) {
            ((SplashActivity) activity).adLoadingFailureHandling();
        }
    }
}
