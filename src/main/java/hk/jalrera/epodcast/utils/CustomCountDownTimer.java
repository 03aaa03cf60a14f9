package hk.jalrera.epodcast.utils;

import android.app.Activity;
import android.os.CountDownTimer;

import com.google.android.gms.ads.InterstitialAd;

public class CustomCountDownTimer extends CountDownTimer {
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity, InterstitialAd interstitialAd) {
        super(millisInFuture, countDownInterval);
    }

    public long getTimeLapsed() {
        return 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
