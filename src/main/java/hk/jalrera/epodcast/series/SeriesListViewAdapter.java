package hk.jalrera.epodcast.series;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.ToastAdListener;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home list adapter: a row with title and episode count for each series, and a banner ad row for
 * each placeholder (a Series with no id) the list holds, so adCount needs no further use. Tapping
 * a series row opens its episode list.
 */
public class SeriesListViewAdapter extends BaseAdapter {
    private static final String TAG = "SeriesListViewAdapter";
    private Activity activity;
    private ArrayList<Series> seriesList;
    private LayoutInflater inflater;
    private String locale;

    public SeriesListViewAdapter(Activity activity, ArrayList<Series> seriesList, int adCount) {
        this.activity = activity;
        this.seriesList = seriesList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here, so every title in this adapter uses the locale current when the adapter
        // was built.
        this.locale = Utils.getLocale(activity);
    }

    /**
     * Opens SeriesDetailActivity on the episode list of the series; with launchPlayer it goes on
     * to the player of the episode last played.
     */
    public void launchEpisodeList(Series series, boolean launchPlayer) {
        Intent intent = new Intent(activity, SeriesDetailActivity.class);
        intent.putExtra("screentype", "mycontentRow");
        intent.putExtra("searchResult", series);
        if (launchPlayer) {
            // Only a true flag is put; otherwise the extra is absent.
            intent.putExtra(Constants.launchPlayer, true);
        }
        activity.startActivity(intent);
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep ListView from handing an ad view to a series row or the reverse;
        // getItemViewType returns only 0 or 1.
        return 2;
    }

    /** 1 for an ad placeholder, 0 for a series. */
    @Override
    public int getItemViewType(int position) {
        return seriesList.get(position).getSeriesId() == null ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // An ad row is loaded once and then reused as it is.
            if (convertView != null) {
                // Recycling is per view type, so this is an AdView already holding its ad, and no
                // new request is made.
                return convertView;
            }
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new ToastAdListener(activity, this));
            adView.loadAd(new AdRequest.Builder().build());
            return adView;
        }
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.series_list_row, parent, false);
        }
        final Series series = seriesList.get(position);
        TextView name = (TextView) row.findViewById(R.id.series_name);
        TextView count = (TextView) row.findViewById(R.id.series_count);
        try {
            // The stored title is a JSON object keyed by locale. If it does not parse or lacks the
            // key, the text is not set.
            name.setText(new JSONObject(series.getSeriesTitle()).getString(locale));
        } catch (Exception e) {
            e.printStackTrace();
        }
        count.setText(series.getSeriesNumberOfepisode() + " " + activity.getResources().getString(R.string.episodes));
        // Set on every bind, so a recycled row opens the series now at its position, not the one
        // it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchEpisodeList(series, false);
            }
        });
        return row;
    }
}
