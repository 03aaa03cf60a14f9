package hk.jalrera.epodcast.series;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.jalrera.epodcast.model.Series;

import java.util.ArrayList;

public class SeriesListViewAdapter extends BaseAdapter {
    public SeriesListViewAdapter(Activity activity, ArrayList<Series> series, int adCount) {
    }

    public void launchEpisodeList(Series series, boolean launchPlayer) {
    }

    public int getCount() { return 0; }

    public Object getItem(int position) { return null; }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
