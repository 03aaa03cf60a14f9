/*
 * Shows the user's saved series in a list with a banner ad underneath. Each onCreateView replaces
 * any previous banner, adds a new one to the host activity's layout and loads it. It then picks a
 * language name from the default locale and loads the series from SeriesDao into a new adapter.
 * The adapter sits in a static field that editSeries and editSeriesDone delegate to. onStart and
 * onStop bracket a Flurry session.
 */
package hk.jalrera.epodcast;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.utils.ToastAdListener;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class MyContentFragment extends Fragment {
    ArrayList<Series> seriesList = null;
    ArrayList<Series> cloneSeriesList = null;
    private Activity activity;
    private String locale;
    /**
     * Being static, the adapter is shared by every instance and points at the one built by the
     * most recent onCreateView. It is null until then, so the edit methods must not be called
     * before it exists.
     */
    private static MyContentFragmentAdapter myContentFragmentAdapter;
    AdView adview;
    private com.google.android.gms.ads.AdView mAdView;

    public MyContentFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mycontent_series_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // Create an ad, in place of the one an earlier view of this fragment added.
        if (mAdView != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdView.destroy();
        }
        // Built with the attached activity, so onAttach must have run.
        mAdView = new com.google.android.gms.ads.AdView(activity);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdListener(new ToastAdListener(activity));

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.episodelist_layout);

        // The banner is added to the host activity's episodelist_layout, not to this fragment's
        // view, so the host must contain that RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mAdView, params);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);


        // getISO3Language returns a three-letter code; for example, French gives "fra", matches no
        // branch and keeps "english".
        String lang = Locale.getDefault().getISO3Language();
        locale = "english";
        if (lang.equalsIgnoreCase("eng")) {
            locale = "english";
        } else if (lang.equalsIgnoreCase("spa")) {
            locale = "spanish";

        } else if (lang.equalsIgnoreCase("jpn")) {
            locale = "japanese";

        }

        //flurry code
        Utils.trackingFlurryEvent(activity);

        SeriesDao seriesDao = new SeriesDao(activity);
        try {
            seriesList = seriesDao.getSeriesList();

            // The adapter gets a shallow copy, so changes to the adapter's list leave seriesList
            // as it is.
            cloneSeriesList = (ArrayList<Series>) seriesList.clone();

        } catch (Exception e1) {
            e1.printStackTrace();
            // A failed query, or a null list that fails on clone, falls back to an empty list.
            cloneSeriesList = new ArrayList<Series>();
        }
        myContentFragmentAdapter = new MyContentFragmentAdapter(this,cloneSeriesList,locale);

        // With no series the adapter is never attached and the list is hidden.
        if (cloneSeriesList.size() != 0) {
            listView.setAdapter(myContentFragmentAdapter);
        } else {
            listView.setVisibility(View.GONE);
        }
        return view;
    }

    public void editSeries() {
        myContentFragmentAdapter.editEpisode();
    }

    public void editSeriesDone(){
        myContentFragmentAdapter.editSeriesDone();
    }

    //flurry code
    @Override
    public void onStart() {
        super.onStart();
        // The session opened here is closed in onStop, pairing it with the visible lifetime.
        FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(activity);
    }
}
