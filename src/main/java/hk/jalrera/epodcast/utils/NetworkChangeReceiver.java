/*
 * Broadcast receiver that refreshes an episode list when connectivity is reported. The constructor
 * keeps the adapter in one of two fields according to its runtime type. onReceive calls updateList
 * only when NetworkUtil reports a connection and the stored adapter is an EpisodeFragmentAdapter,
 * so a series adapter or any other adapter gets no refresh.
 */
package hk.jalrera.epodcast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import hk.jalrera.epodcast.series.SeriesListViewAdapter;
import hk.jalrera.epodcast.series.episodes.EpisodeFragmentAdapter;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private EpisodeFragmentAdapter episodeFragmentAdapter;
    private SeriesListViewAdapter seriesListViewAdapter;

    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    /**
     * An adapter of neither type leaves both fields null.
     */
    public NetworkChangeReceiver(BaseAdapter baseAdapter) {
        if (baseAdapter instanceof EpisodeFragmentAdapter) {
            this.episodeFragmentAdapter = (EpisodeFragmentAdapter) baseAdapter;
        } else if (baseAdapter instanceof SeriesListViewAdapter) {
            this.seriesListViewAdapter = (SeriesListViewAdapter) baseAdapter;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtil.getConnectivityStatusString(context)) {
            if (seriesListViewAdapter == null) {
                if (episodeFragmentAdapter != null)
                    episodeFragmentAdapter.updateList();
            }
        }


    }
}
