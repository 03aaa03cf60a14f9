package hk.jalrera.epodcast.series.episodes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;

import java.util.ArrayList;

public class EpisodeFragmentAdapter extends BaseAdapter {
    public static FragmentActivity activity;
    public static ArrayList<Episode> episodes;
    public static boolean isEdit;

    public EpisodeFragmentAdapter(EpisodeFragment fragment, ArrayList<Episode> episodes, String locale, String parentFragmentName, Series series, ListView listView, int adCount) {
    }

    public void updateList() { }

    public void editEpisode() { }

    public void editEpisodeDone() { }

    public int getCount() { return 0; }

    public Object getItem(int position) { return null; }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
