/*
 * Shows one thumbnail per series and opens SeriesDetailActivity when a thumbnail is tapped.
 * getView reuses rows through a ViewHolder tag and looks up a drawable named after the lower-cased
 * series id. It attaches a click listener that sends the tapped Series as the searchResult extra,
 * with screentype set to mycontentRow. getItem and getItemId return fixed values, so a row's
 * series is reached only through the position in getView.
 */
package hk.jalrera.epodcast.series;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.model.Series;

import java.util.ArrayList;

public class SeriesAdapter extends BaseAdapter {
    private static final String TAG = "SeriesAdapter";
    private ArrayList<Series> seriesList;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Holds the caller's list reference rather than a copy, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public SeriesAdapter(Activity activity, ArrayList<Series> seriesList) {
        this.activity = activity;
        this.seriesList = seriesList;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View gridView, ViewGroup parent) {

        inflater.inflate(R.layout.series_grid_view, null);
        final View row;
        ViewHolder viewHolder;
        // A null gridView means a new row is inflated and its holder stored as the tag; a recycled
        // row brings its holder back through getTag.
        if (gridView == null) {
            viewHolder = new ViewHolder();
            row = inflater.inflate(R.layout.series_grid_view, null);
            viewHolder.seriesThumbnail = (ImageView) row.findViewById(R.id.series_thumbnail);
            row.setTag(viewHolder);
        } else {
            row = gridView;
            viewHolder = (ViewHolder) gridView.getTag();
        }

        if (viewHolder.seriesThumbnail != null) {
            // Thumbnail drawable is named after the lower-cased series id
            String seriesId = seriesList.get(position).getSeriesId().toLowerCase();
            try {
                // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then
                // throws. The catch clears the image that a recycled row already showed.
                int resID = activity.getResources().getIdentifier("drawable/" + seriesId, "drawable", activity.getPackageName());
                viewHolder.seriesThumbnail.setImageDrawable(activity.getResources().getDrawable(resID));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.seriesThumbnail.setImageDrawable(null);
            }
        }

        // The listener is replaced on every bind, so a recycled row opens the series at its
        // current position.
        viewHolder.seriesThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Series series = seriesList.get(position);
                Intent intent = new Intent(activity, SeriesDetailActivity.class);
                intent.putExtra("screentype", "mycontentRow");
                // Putting a Series into the intent requires Series to be Serializable or
                // Parcelable.
                intent.putExtra("searchResult", series);
                activity.startActivity(intent);
            }
        });

        return row;
    }

    public static class ViewHolder {
        public ImageView seriesThumbnail;
    }

}
