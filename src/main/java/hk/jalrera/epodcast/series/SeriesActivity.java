/*
 * Shows the list of series read from the local database, with placeholder rows spliced in for ads,
 * and keeps that list current. onCreate loads the series and syncs a stored JSON record of episode
 * totals per series, logging an analytics event for each series not yet recorded. It then inserts
 * placeholders, builds the adapter and registers two broadcast receivers, which onDestroy
 * unregisters. The reload paths (onResume when the new-episode flag is set, updateAdapter and
 * refreshList) repeat the load-and-insert step and replace the adapter. A seriesId extra opens
 * that series' episode list at once, and static flags in Constants track whether this screen is in
 * the foreground.
 */
package hk.jalrera.epodcast.series;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.jalrera.epodcast.GetServerData;
import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.FirebaseEpisodeWatched;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.tagmanager.FunctionCallTagCallbackListener;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.NetworkChangeReceiver;
import hk.jalrera.epodcast.utils.PermissionHandler;
import hk.jalrera.epodcast.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SeriesActivity extends FragmentActivity {
    private SeriesListViewAdapter seriesAdapter;
    private ListView seriesGrid;
    private SeriesUpdateNotificationReceiver seriesUpdateNotificationReciever;
    private NetworkChangeReceiver networkChangeReceiver;
    private GetServerData getServerData;
    private TextView noResultTextView;
    private ActionBar actionBar;
    private Utils utils;
    /**
     * Rows handed to the adapter: the database series plus the placeholder entries added by
     * addShowAd. Stays null if the DAO throws during the first load in onCreate.
     */
    ArrayList<Series> seriesList = null;
    ArrayList<Series> listWithoutAdd;

    /**
     * Request code given to PermissionHandler; onRequestPermissionsResult only handles this code.
     */
    private static final int PERMISSIONS_REQUEST_READ_SDCARD = 21;

    private PermissionHandler permissionHandler;
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Counted once in onCreate; the reload paths pass this same value to each new adapter without
     * recounting.
     */
    int adCount = 0;

    /**
     * One shared instance serves as every placeholder row, so the list can hold the same object
     * several times.
     */
    private Series dummySeries=new Series();

    /**
     * Bind event to Flurry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Unbind event to Flurry
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so these flags read true only between resume and
        // pause of this screen.
        Constants.isOnSeriesScreen = false;
        Constants.isAppInforeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunctionCallTagCallbackListener.setContext(SeriesActivity.this);
        GTMUtility.pushOpenScreenEvent(this, "Home/Series_List");
        GTMUtility.pushFireEvent();
        Constants.isOnSeriesScreen = true;
        Constants.isAppInforeground = true;
        // A pending new-episode flag causes a reload from the database, and it is then cleared so
        // the next resume does not reload again.
        if (utils.getNewSeriesEpisodeNotification()) {
            getServerData = new GetServerData(SeriesActivity.this);
            updateAdapter(SeriesActivity.this);
            utils.setNewSeriesEpisodeNotification(false);
        }
        FlurryAgent.logEvent("Load Series List");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        setContentView(R.layout.series);

        FirebaseInAppMessaging.getInstance().triggerEvent("trigger_inapp_on_series_screen");

        seriesGrid = (ListView) findViewById(R.id.series_grid);

        noResultTextView = (TextView) findViewById(R.id.empty);
        actionBar = getActionBar();
        Resources res = getResources();
        actionBar.setIcon(res.getDrawable(R.drawable.ic_actionbar_icon));
        actionBar.setTitle(res.getString(R.string.series_title));

        SeriesDao dao = new SeriesDao(SeriesActivity.this);
        try {
            // An exception anywhere in this block skips the rest of it, including addShowAd. A DAO
            // failure leaves seriesList null, and a non-numeric episode count in callFirebaseEvent
            // has the same effect on the steps that follow.
            seriesList = dao.getSeriesList();
            Log.e("seriesList",seriesList.toString());
            // One ad slot for every three series
            for (int i = 3; i <=seriesList.size(); i=i+3) {
                // With 7 series the loop runs for i = 3 and i = 6, giving adCount 2.
                adCount++;
            }


            //Firebase Event for Show list number
            callFirebaseEvent(seriesList);
            // Runs after callFirebaseEvent, so the analytics sync sees only real series and never
            // the placeholders.
            addShowAd(seriesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seriesAdapter = new SeriesListViewAdapter(SeriesActivity.this,
                seriesList,adCount);
        // A null or empty list hides the list view and shows a no-connection toast; only in this
        // case does the empty-result view stay visible.
        if (seriesList == null || seriesList.size() == 0) {
            seriesGrid.setVisibility(View.GONE);
            Toast.makeText(SeriesActivity.this, R.string.NO_CONNECTION,
                    Toast.LENGTH_SHORT).show();
        } else {
            noResultTextView.setVisibility(View.GONE);
            seriesGrid.setAdapter(seriesAdapter);
        }

        overridePendingTransition(0, 0);
        registeringUpdateReceiver();
        // Must come after the adapter is built, because the network receiver is given
        // seriesAdapter when it is created.
        registerNetWorkChangeReceiver();

        ensuringStoragePermission();

        String showId = getIntent().getStringExtra("seriesId");

        if (showId != null) {
            // Extras are removed once read, so a recreated activity that gets this same intent
            // back does not open the series a second time.
            getIntent().removeExtra("seriesId");
            Series series = getSeriesById(showId);

            if (series != null) {
                boolean launchPlayer = false;
                if (getIntent().hasExtra(Constants.launchPlayer)) {
                    launchPlayer = getIntent().getBooleanExtra(Constants.launchPlayer, false);
                    getIntent().removeExtra(Constants.launchPlayer);
                }

                // Hands the matching series to the adapter, along with whether the player should
                // start as well.
                seriesAdapter.launchEpisodeList(series, launchPlayer);
            }
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

    }

    /**
     * Keeps one FirebaseEpisodeWatched record per series in JSON stored through GTMUtility. When
     * nothing is stored yet, each series gets a record with watched count 0 and an empty episode
     * id; each record is logged as an event, and the whole list is saved.
     */
    private void callFirebaseEvent(ArrayList<Series> seriesList) {
        String firebaseSeriesList = GTMUtility.getFirebaseSeriesList();
        if(firebaseSeriesList==null){
            ArrayList<FirebaseEpisodeWatched> firebaseEpisodeWatched=new ArrayList<>();
            for(int i=0;i<seriesList.size();i++){
                FirebaseEpisodeWatched watched=new FirebaseEpisodeWatched();
                watched.episode_watched_count=0;
                watched.series_id=seriesList.get(i).getSeriesId();
                watched.episode_id="";
                // The episode count is held as text; parseInt throws on any non-numeric value,
                // which aborts the caller's try block.
                watched.total_count=Integer.parseInt(seriesList.get(i).getSeriesNumberOfepisode());
                firebaseEpisodeWatched.add(watched);
                //Firebaselogevent
                logFirebaseEvent(watched.series_id,watched.episode_id,watched.total_count,watched.episode_watched_count);
            }
            saveFirebaseSeriesList(firebaseEpisodeWatched);

        }else{
            // With a stored list, total_count is refreshed for series already in it. Series missing
            // from it are logged once and added to the saved list with a watched count of 0.
            Type type = new TypeToken<List<FirebaseEpisodeWatched>>(){}.getType();
            ArrayList<FirebaseEpisodeWatched> list=new Gson().fromJson(firebaseSeriesList, type);
            Log.e("list",list.toString());
            boolean matchFound;
            ArrayList<Series> seriesLeft=new ArrayList<>();
            for (int i=0;i<seriesList.size();++i){
                matchFound = false;
                for (int j=0;j<list.size();++j){
                    // A linear scan that takes the first stored record with exactly this series
                    // id. Each stored series_id must be non-null, since equals is called on it.
                    if (list.get(j).series_id.equals(seriesList.get(i).getSeriesId())){
                        list.get(j).total_count = (Integer.parseInt(seriesList.get(i).getSeriesNumberOfepisode()));
                        matchFound = true;
                        break;
                    }
                }
                if (!matchFound){
                    seriesLeft.add(seriesList.get(i));
                    FirebaseEpisodeWatched watched=new FirebaseEpisodeWatched();
                    watched.series_id=seriesList.get(i).getSeriesId();
                    watched.episode_id="";
                    watched.total_count=Integer.parseInt(seriesList.get(i).getSeriesNumberOfepisode());
                    list.add(watched);
                }
            }

            saveFirebaseSeriesList(list);

            if (seriesLeft.size()>0){
                for(int i=0;i<seriesLeft.size();++i){
                    logFirebaseEvent(seriesLeft.get(i).getSeriesId(), "", Integer.parseInt(seriesLeft.get(i).getSeriesNumberOfepisode()), 0);
                }
            }

        }
    }

    /**
     * Serializes the records with Gson and passes the JSON to GTMUtility.setFirebaseSeriesList;
     * callFirebaseEvent reads stored JSON back through getFirebaseSeriesList.
     */
    private void saveFirebaseSeriesList(ArrayList<FirebaseEpisodeWatched> firebaseEpisodeWatched){
        String list=new Gson().toJson(firebaseEpisodeWatched);
        Log.e("firebase_list",list);
        GTMUtility.setFirebaseSeriesList(this,list);
    }

    /**
     * Sends one episode_watched event carrying the four values as bundle parameters.
     */
    private void logFirebaseEvent(String series_id,String episode_id,int total_count,int watch_count){
        Bundle params = new Bundle();
        params.putString("series_id", series_id);
        params.putString("episode_id", episode_id);
        params.putInt("total_count", total_count);
        params.putInt("watch_count", watch_count);

// Get the Analytics instance
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

// Log the event
        mFirebaseAnalytics.logEvent("episode_watched", params);
    }

    /**
     * Inserts ad placeholder entries into the list: one at the end for short lists,
     * otherwise after every three series.
     */
    private void addShowAd(ArrayList<Series> seriesList){
        boolean isFirstPass=true;
        int pos = 3;

        for(int i=0;i<seriesList.size();++i) {

            // With one to three series, a single placeholder is appended at the end and the loop
            // stops. An empty list never enters the loop and gets no placeholder.
            if(isFirstPass&&seriesList.size()>0 && seriesList.size()<=3) {
                seriesList.add(seriesList.size(),dummySeries);
                isFirstPass=false;
                break;
            }

            // pos advances by 4 because each insert shifts the later series one place right. With
            // 7 series, placeholders go in at index 3 (size becomes 8) and then at index 7 (size
            // 9); pos then reaches 11, past the size, and the loop stops. Later passes of the
            // outer loop find pos already past the end and add nothing.
            while(pos <= seriesList.size()) {
                seriesList.add(pos, dummySeries);
                pos+=4;
                isFirstPass=false;
            }



        }

    }
    /**
     * Returns the first row whose id matches showId ignoring case, or null if none matches; rows
     * with a null id are skipped.
     */
    private Series getSeriesById(String showId) {
        Series series = null;
        for (int i = 0; i < seriesList.size(); i++) {
            if (seriesList.get(i).getSeriesId() != null && seriesList.get(i).getSeriesId().equalsIgnoreCase(showId)) {
                series = seriesList.get(i);
                break;
            }

        }
        return series;
    }

    /**
     * Registering updates receiver.
     */
    private void registeringUpdateReceiver() {
        IntentFilter intentFilter;
        // The receiver checks this same action string again in onReceive.
        intentFilter = new IntentFilter("hk.jalrera.epodcast.SERIES_UPDATE");
        seriesUpdateNotificationReciever = new SeriesUpdateNotificationReceiver();
        registerReceiver(seriesUpdateNotificationReciever, intentFilter);
    }

    /**
     * Registering NetworkChange Intent.
     */
    private void registerNetWorkChangeReceiver() {
        IntentFilter intentFilter;
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver keeps the adapter instance passed here; adapters created later by
        // updateAdapter or refreshList are not given to it.
        networkChangeReceiver = new NetworkChangeReceiver(seriesAdapter);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Unregister the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations made in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(seriesUpdateNotificationReciever);
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.series_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both menu entries open a screen by action string through Utils.navigate and report
            // the item as handled.
            case R.id.action_help:
                Utils.navigate(this, "hk.jalrera.epodcast.HELP");
                return true;

            case R.id.action_about_us:
                Utils.navigate(this, "hk.jalrera.epodcast.ABOUT_US");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches server data again when a series update is broadcast.
     */
    private class SeriesUpdateNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hk.jalrera.epodcast.SERIES_UPDATE".equals(intent.getAction()) && seriesAdapter != null) {
                getServerData = new GetServerData(SeriesActivity.this);
            }
        }
    }

    /**
     * Reloads the series from the database, inserts the placeholders again and installs a fresh
     * adapter. The list is shown again only when it is non-empty; otherwise the current view state
     * stays as it is.
     */
    public void updateAdapter(Activity activity) {
        Log.d("", "updateAdapter");
        SeriesDao dao = new SeriesDao(activity);
        try {
            seriesList = dao.getSeriesList();
            Log.d("", "updateAdapter " + seriesList.size());
            addShowAd(seriesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reloaded list gets its placeholders again; the adapter takes its ad rows from them.
        seriesAdapter = new SeriesListViewAdapter(SeriesActivity.this,
                seriesList,adCount);
        int noOfSeries = seriesList.size();
        for (int i = 0; i < noOfSeries; i++) {
            Log.i("", "get updateAdapter " + seriesList.get(i).getSeriesId() + " " + seriesList.get(i).getSeriesNumberOfepisode());
        }
        if (seriesList.size() != 0) {
            seriesGrid.setAdapter(seriesAdapter);
            seriesGrid.setVisibility(View.VISIBLE);
            noResultTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the deep-link extra so it cannot be read from this intent again.
        getIntent().removeExtra("seriesId");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_SDCARD:
                // Only the first grant result is checked. A grant refreshes the rows; a denial
                // shows two toasts and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    seriesAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(this, getString(R.string.sdcard_accesss_denial_message), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, getString(R.string.permission_denial_message), Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
        }
    }

    /**
     * Restarts this screen with a fade, calling finish before startActivity.
     */
    private void launchHomeScreen() {
        Intent intent = new Intent(getApplicationContext(), SeriesActivity.class);
        overridePendingTransition(0, R.anim.fade);
        finish();
        startActivity(intent);
    }

    /**
     * Does the same reload as updateAdapter but leaves view visibility alone. If the load throws,
     * the previous list and adapter stay in place and are set again when the list is non-empty.
     */
    public void refreshList() {
        SeriesDao dao = new SeriesDao(SeriesActivity.this);
        try {
            seriesList = dao.getSeriesList();
            addShowAd(seriesList);
            seriesAdapter = new SeriesListViewAdapter(SeriesActivity.this,
                    seriesList, adCount);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (seriesList != null && seriesList.size() != 0) {
            seriesGrid.setAdapter(seriesAdapter);
        }
    }

    /**
     * This request code routes the result to onRequestPermissionsResult. The rationale step runs
     * only when checkPermission reports that a permission is missing.
     */
    private void ensuringStoragePermission() {
        String rationale = getString(R.string.permission_denial_message);
        permissionHandler = new PermissionHandler(SeriesActivity.this, permissions, PERMISSIONS_REQUEST_READ_SDCARD, rationale);
        if (!permissionHandler.checkPermission()) {
            permissionHandler.handleRequestPermissionRationale();
        }
    }
}
