/*
 * Google Mobile Ads listener that records whether the last ad request loaded. When it is built
 * with an EpisodeFragmentAdapter, it has that adapter rebuild its list on every load success or
 * failure. Other code reads the flag through isAdLoaded or overrides it with setAdLoaded.
 */
package hk.jalrera.epodcast.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdListener;

import hk.jalrera.epodcast.series.SeriesListViewAdapter;
import hk.jalrera.epodcast.series.episodes.EpisodeFragmentAdapter;

public class ToastAdListener extends AdListener {
    private static final String TAG = "ToastAdListener";
    private Context mContext;
    private boolean isAdLoaded = false;
    private EpisodeFragmentAdapter episodeFragmentAdapter;
    private SeriesListViewAdapter seriesListViewAdapter;

    public ToastAdListener (Context context) {
        mContext = context;
    }

    /**
     * Keeps the adapter only if it is one of the two known types. Any other adapter, or null,
     * leaves both fields null, and the listener then only tracks the flag.
     */
    public ToastAdListener (Context context, BaseAdapter baseAdapter) {
        mContext = context;
        if (baseAdapter instanceof EpisodeFragmentAdapter)
            episodeFragmentAdapter = (EpisodeFragmentAdapter) baseAdapter;
        else if (baseAdapter instanceof SeriesListViewAdapter)
            seriesListViewAdapter = (SeriesListViewAdapter) baseAdapter;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        isAdLoaded = true;
        if (episodeFragmentAdapter != null) {
            episodeFragmentAdapter.updateList();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // A failure clears the flag, so a success followed by a failure reports false.
        isAdLoaded = false;
        if (episodeFragmentAdapter != null) {
            episodeFragmentAdapter.updateList();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        isAdLoaded = adLoaded;
    }
}
