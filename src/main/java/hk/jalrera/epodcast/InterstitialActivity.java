package hk.jalrera.epodcast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import hk.jalrera.epodcast.utils.ToastAdListener;

public class InterstitialActivity extends Activity {

    private InterstitialAd mInterstitial;

    private Button mShowButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        // Create the InterstitialAd and set the adUnitId (interstitial ad unit
        // ID).
        // Defined in res/values/strings.xml
        mInterstitial = new InterstitialAd(this);
        // The listener below writes to mShowButton, which is assigned after this setup but before
        // any load can start.
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_int_unit_id));

        // An AdListener listens for ad-related events.
        mInterstitial.setAdListener(new ToastAdListener(this) {
            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as it loads, without waiting for the show button.
                super.onAdLoaded();
                mShowButton.setText("Show Interstitial");
                mShowButton.setEnabled(true);

                // Check if interstitial is actually ready to be shown

                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Leaves the button disabled so a failed ad cannot be shown.
                super.onAdFailedToLoad(errorCode);
                mShowButton.setText("Ad Failed to Load");
                mShowButton.setEnabled(false);
            }
        });

        mShowButton = (Button) findViewById(R.id.showButton);
        mShowButton.setEnabled(false);
    }

    /**
     * Called when "Load Interstitial" button is clicked.
     */
    public void loadInterstitial(View view) {
        mShowButton.setText("Loading Interstitial...");
        mShowButton.setEnabled(false);

        // Load the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
    }

    /**
     * Called when "Show Interstitial" button is clicked.
     */
    public void showInterstitial(View view) {
        // Show the ad if it's ready, then disable the button.

        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        mShowButton.setText("Interstitial Not Ready");
        mShowButton.setEnabled(false);
    }
}
