/*
 * Saves the free series from the server's search results and then refreshes the host's series
 * list. The constructor immediately starts ProcessSearchResult. Its background step fetches series
 * for the device locale and stores each free one, with its episodes, through the DAOs. The
 * seriesSearchResult field hands each series to saveSeriesAndEpisodeData. Failures post a code to
 * pricingHandler, which shows the matching toast.
 */
package hk.jalrera.epodcast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import hk.jalrera.epodcast.buy.googleplay.iap3.IabHelper;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class GetServerData {
    private static final String TAG = "GetServerData";
    private Activity activity;
    private SeriesPricing seriesPricing;
    private IabHelper mHelper;
    private Series seriesSearchResult;
    ArrayList<Series> searchResultList = null;
    boolean requestFromStrore = false;
    boolean fillDb = false;
    public static int cont = 1;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so
     * GetServerData must be created on a looper thread such as the main thread.
     */
    private Handler pricingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage() " + msg.what);

            // Code 1 comes from a JSON parse failure and code 4 from any other failure; other
            // codes are only logged.
            if (msg.what == 1) {
                Utils.showToastMessage(activity, activity.getResources().getString(R.string.ERROR_RETRY), Toast.LENGTH_LONG);
            } else if (msg.what == 4) {
                Utils.showToastMessage(activity, activity.getResources().getString(R.string.NO_CONNECTION), Toast.LENGTH_LONG);
            }
        }
    };

    public GetServerData(Activity activity) {
        this.activity = activity;
        seriesPricing = new SeriesPricing(activity);
        ProcessSearchResult mProcessSearchResult = new ProcessSearchResult();
        // The task starts inside the constructor, so creating the object is enough to begin the
        // fetch.
        mProcessSearchResult.execute();
    }

    /**
     * Writes the series held in seriesSearchResult, so that field must be set first. Episodes are
     * inserted before the series, and a navigation preference is recorded. Any failure is caught
     * here, which lets the caller's loop continue with the next series.
     */
    public void saveSeriesAndEpisodeData() {

        SeriesDao seriesDao = new SeriesDao(activity);
        EpisodeDao episodeDao = new EpisodeDao(activity);

        try {
            episodeDao.insertEpisodeData(seriesSearchResult);
            seriesDao.insertSeriesData(seriesSearchResult);

            HashMap<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("Purchase Succesfull", seriesSearchResult.getSeriesId());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("navigate_to_episode_activity", "buyActivity");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToastMessage(activity, activity.getResources().getString(R.string.ERROR_RETRY), Toast.LENGTH_LONG);
        }
    }

    // save the free series from the search data, then refresh the series list
    private class ProcessSearchResult extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                searchResultList = seriesPricing.getSearchData(Utils.getLocale(activity));
                Log.e("series_result", "con 1 " + searchResultList);
                // A null result throws here and lands in the generic catch, which reports no
                // connection.
                int seriesResultSize = searchResultList.size();
                Utils utils = new Utils(activity);

                for (int i = 0; i < seriesResultSize; i++) {
                    // Only series whose cost is "Free", in any letter case, are stored; others are
                    // skipped.
                    if (searchResultList.get(i).getSeriesCost().equalsIgnoreCase("Free")) {
                        // The field must be set before saveSeriesAndEpisodeData, which reads it
                        // instead of taking a parameter.
                        seriesSearchResult = searchResultList.get(i);
                        utils.checkForNewEpisodes(seriesSearchResult, activity);
                        saveSeriesAndEpisodeData();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                pricingHandler.sendEmptyMessage(1);
                GTMUtility.trackGACrashes_Exception("invalid json", false);
            }catch (Exception e) {
                e.printStackTrace();
                pricingHandler.sendEmptyMessage(4);
                GTMUtility.trackGACrashes_Exception("No internet connection",false);
            }
            return null;
        }

        /**
         * This runs whether or not the fetch failed. It casts activity to SeriesActivity, so any
         * other host activity throws ClassCastException here.
         */
        @Override
        protected void onPostExecute(Void result) {
            ((SeriesActivity)activity).updateAdapter(activity);
        }
    }
}
