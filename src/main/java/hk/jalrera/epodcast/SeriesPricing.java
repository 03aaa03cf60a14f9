/*
 * Downloads the series catalogue, parses it into Series objects, sorts them by title in the
 * requested locale and records in contentpacks the id of every series that is not free.
 * getSearchData does all of this in one call on the caller's thread. Fetching and parsing are not
 * wrapped in a try, so any exception they throw reaches the caller, while title problems during
 * sorting are only printed. The Activity supplies the display density and is passed to the parser
 * and the DAO.
 */
package hk.jalrera.epodcast;

import android.app.Activity;
import android.util.DisplayMetrics;

import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.utils.JsonParser;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesPricing {
    public final static String TAG = "SeriesPricing";
    /**
     * Null until getSearchData runs. It then holds the ids of the series that are not free, in
     * sorted order.
     */
    public String contentpacks[];
    ArrayList<Series> searchResultList = null;
    ArrayList<Series> cloneSearchResultList = null;
    public boolean isGetPriceSucess = true;
    private Activity ctx;

    public SeriesPricing(Activity context) {
        this.ctx = context;
    }

    public ArrayList<Series> getSearchData(final String locale) throws JSONException, Exception {
        String versionType = "";
        int applicationId = 7;
        final String appId = String.valueOf(applicationId);
        double optionalData = 1.2;
        Map<String, String> queryObject = new HashMap<String, String>();
        queryObject.put("appid", appId);
        // The query map is built but never sent; the request below uses a fixed URL, unless the
        // system property catalogueUrl names another.
        queryObject.put("appversion", "" + optionalData);

        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Low and medium density map to version type 1, and every other density maps to 2.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                versionType = "1";
                break;
            default:
                versionType = "2";
                break;
        }

        queryObject.put("versiontype", versionType);

        // The catalogueUrl system property, when set, replaces the built-in address.
        String URLs = System.getProperty("catalogueUrl", "https://mobcdn.example/content/SearchResult3.json@2x");
        String searchResultFromConnection = Utils.getData(URLs);

        searchResultList = JsonParser.parseSearchResult(searchResultFromConnection, ctx);

        SeriesDao seriesDao = new SeriesDao(ctx);
        seriesDao.getAllSeriesId().size();
        // sort the series by their title in the given locale
        int searchResultListSize = searchResultList.size();
        // Exchange sort: each i is compared with every later j and the two swap when title i is
        // greater by String.compareTo, so titles ["B", "A"] become ["A", "B"]. The comparison is
        // by UTF-16 code units, so case and accents affect the order. A pair whose title JSON
        // fails to parse or lacks the locale key is left as it is.
        for (int i = 0; i < searchResultListSize - 1; i++) {
            for (int j = i + 1; j < searchResultListSize; j++) {
                try {
                    JSONObject jsonObjectJ = new JSONObject(searchResultList.get(i).getSeriesTitle());
                    JSONObject jsonObjectN = new JSONObject(searchResultList.get(j).getSeriesTitle());
                    if ((jsonObjectJ.getString(locale)).compareTo(jsonObjectN.getString(locale)) > 0) {
                        Series tempTxnObject = searchResultList.get(i);
                        searchResultList.set(i, searchResultList.get(j));
                        searchResultList.set(j, tempTxnObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (searchResultList.size() >= 0) {
            int CounterPackCount = 0;
            for (int counter = 0; counter < searchResultList.size(); counter++) {
                // Cost is trimmed and compared case-insensitively, so "free" and " FREE " both
                // count as free.
                if (searchResultList.get(counter).getSeriesCost().trim().equalsIgnoreCase("Free")) {
                    CounterPackCount = CounterPackCount + 1;
                }
            }
            // The array is sized to the paid series. With 5 series of which 2 are free, it has
            // length 3, and index reaches 3 once the loop below ends.
            contentpacks = new String[searchResultList.size() - CounterPackCount];
            int index = 0;
            for (int counter = 0; counter < searchResultList.size(); counter++) {
                if (searchResultList.get(counter).getSeriesCost().trim().equalsIgnoreCase("Free")) {
                } else {
                    contentpacks[index] = searchResultList.get(counter).getSeriesId();
                    index++;
                }
            }
        }

        return searchResultList;

    }

}
