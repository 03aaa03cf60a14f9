/*
 * Shows the episode list for one series, taken from the hosting activity's "searchResult" extra or
 * else from Constants.seriesDownloadInProgress, and keeps its rows in step with downloads.
 * onCreateView copies that series' episodes into the shared static list, inserts one placeholder
 * Episode per ad slot, and hands the list to an EpisodeFragmentAdapter held in a static field.
 * Download progress reaches the fragment through updateProgess and updateUIAfterInstallation.
 * These read Constants.dataMap, update the matching visible row's ProgressWheel and ask the
 * adapter to refresh. onResume registers a connectivity receiver bound to the adapter and onPause
 * unregisters it, so the two calls must stay paired.
 */
package hk.jalrera.epodcast.series.episodes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.todddavies.components.progressbar.ProgressWheel;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.FirebaseEpisodeWatched;
import hk.jalrera.epodcast.model.ProgressData;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.MSgCommunicator;
import hk.jalrera.epodcast.utils.NetworkChangeReceiver;
import hk.jalrera.epodcast.utils.PermissionHandler;
import hk.jalrera.epodcast.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EpisodeFragment extends Fragment {

    /**
     * Static and rebuilt by each onCreateView, so it holds the most recently created fragment's
     * episodes plus the ad placeholder entries that addShowAd inserted.
     */
    public static ArrayList<Episode> episodes;
    private static final int PERMISSIONS_REQUEST_READ_SDCARD = 21;
    private static final String TAG = "EpisodeFragment";
    /**
     * Static so that onResume, the progress callbacks and the network receiver all reach the
     * adapter built in the latest onCreateView; it is null until that runs.
     */
    private static EpisodeFragmentAdapter episodeFragmentAdapter;
    /**
     * While true, updateProgess leaves the wheel as it is; updateSpinner clears it right after
     * posting its UI update.
     */
    private boolean running;
    private ProgressWheel customProgressBar;
    private String parentFragmentName;

    private ArrayList<Series> seriesList;
    private ArrayList<Series> cloneSeriesList;

    private String locale;
    private Series seriesSearchResult;
    private PermissionHandler permissionHandler;
    private String[] permissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Last percentage read from ProgressData in updateProgess, which updateSpinner reuses.
     */
    private int progress;
    private ListView episodeListView;
    private String seriesID;
    private Activity activity;
    private NetworkChangeReceiver networkChangeReceiver;
    private Utils utils;
    /**
     * One instance serves as every ad placeholder, so all inserted ad rows are the same object.
     */
    private Episode dummyEpisode = new Episode();
    /**
     * Number of ad slots, counted in onCreateView before addShowAd runs and passed to the adapter.
     */
    int adCount;


    final Runnable runningResetter = new Runnable() {
        public void run() {
            running = true;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            running = false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.seriesSearchResult = (Series) activity.getIntent().getSerializableExtra(
                "searchResult");
        this.parentFragmentName = activity.getIntent().getStringExtra("screentype");
        // Replaces the intent's "screentype" value, so the adapter always receives
        // "mycontentEpisode".
        this.parentFragmentName = "mycontentEpisode";
        utils = new Utils(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseInAppMessaging.getInstance().triggerEvent("trigger_inapp_on_episode_screen");
        GTMUtility.pushOpenScreenEvent(this.activity, "Episode List");
        // Fires the tag-manager event once after launch, then clears the flag so later resumes
        // skip it.
        if (utils.getIsGettingInterstitialConfigTimeOnLaunch()) {
            GTMUtility.pushFireEvent();
            utils.setIsGettingInterstitialConfigTimeOnLaunch(false);
        }
        // After playback the list refreshes only when an episode id was recorded, and then both
        // flags are reset; if the played flag is set but the id is null, nothing refreshes and the
        // flags stay as they are. Without playback, any existing adapter is simply refreshed.
        if (episodeFragmentAdapter != null && Constants.isEpisodePlayed) {
            if (Constants.playedEpisodeid!=null) {
                episodeFragmentAdapter.updateList();
                Constants.playedEpisodeid = null;
                Constants.isEpisodePlayed = false;
            }
        } else if (episodeFragmentAdapter != null) {
            episodeFragmentAdapter.updateList();
        }

        FlurryAgent.logEvent("Load Episode List");
        // A new receiver is created on every resume, and onPause unregisters whichever one is
        // current, so registration must happen here before each pause.
        registerNetWorkChangeReceiver();
        ensuringStoragePermission();

    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mycontent_episode_list, container, false);
        episodeListView = (ListView) view.findViewById(R.id.mycontent_episode_list);

        String language = Locale.getDefault().getISO3Language();
        try {
            // The intent's search result wins, otherwise the series being downloaded is used; if
            // neither is there this throws, and the fragment goes back to the home screen with an
            // empty list view.
            if (seriesSearchResult == null) {
                seriesID = Constants.seriesDownloadInProgress.getSeriesId();
            } else {
                seriesID = seriesSearchResult.getSeriesId();
            }
        } catch (Exception catchingNullPointerException) {
            catchingNullPointerException.printStackTrace();
            launchHomeScreen();
            return view;
        }
        locale = "english";
        Constants.isEpisodePlayed = false;
        Constants.playedEpisodeid = null;
        // Maps the device's ISO 639-2 language code to the locale name the adapter uses; any other
        // language keeps "english".
        if (language.equalsIgnoreCase("eng")) {
            locale = "english";
        } else if (language.equalsIgnoreCase("spa")) {
            locale = "spanish";
        } else if (language.equalsIgnoreCase("jpn")) {
            locale = "japanese";
        }
        Utils.trackingFlurryEvent(activity);

        SeriesDao seriesDao = new SeriesDao(activity);
        try {
            seriesList = seriesDao.getSeriesList();
            // A failure reading the series table is only printed, and both lists then stay null.
            cloneSeriesList = (ArrayList<Series>) seriesList.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MSgCommunicator.getInstance().setEpisodeFragment(this);
        try {
            // The series is recorded here as well, so the adapter always receives one.
            if (seriesSearchResult == null) {
                seriesSearchResult = Constants.seriesDownloadInProgress;
                // Copies into a new list so that the ad placeholders added later do not change the
                // list returned by getSeriesEpisodeList.
                episodes = new ArrayList<Episode>(Constants.seriesDownloadInProgress.getSeriesEpisodeList());
            } else {
                episodes = new ArrayList<Episode>(seriesSearchResult.getSeriesEpisodeList());
            }
            checkAllEpisodeWatchedEventFirebase();

        } catch (Exception e) {
            e.printStackTrace();
            launchHomeScreen();
            return view;
        }
        // one ad slot per three episodes, or one for a short list
        adCount = 0;
        // Worked numbers: 2 episodes give 1 slot here, 3 give 1 from the loop at i = 3, and 7 give
        // 2 from i = 3 and i = 6.
        if (episodes.size() < 3) {
            adCount += 1;
        }
        int position = 3;
        for (int i = position; i <= episodes.size(); i += position) {
            adCount += 1;
        }
        // Must run before the adapter is built so that the adapter's list and adCount describe the
        // same rows.
        addShowAd();
        episodeFragmentAdapter = new EpisodeFragmentAdapter(this, episodes,
                locale, parentFragmentName, seriesSearchResult, episodeListView, adCount);
        episodeListView.setAdapter(episodeFragmentAdapter);

        return view;
    }

    /**
     * Parses the JSON string from GTMUtility into FirebaseEpisodeWatched entries and logs
     * "all_episode_watched" for each entry whose watched count equals its total. This covers every
     * series in that list, not only this one, and nothing happens when the string is null.
     */
    private void checkAllEpisodeWatchedEventFirebase() {
        Type classType = new TypeToken<List<FirebaseEpisodeWatched>>() {
        }.getType();
        if (GTMUtility.getFirebaseSeriesList() != null) {
            ArrayList<FirebaseEpisodeWatched> firebaseEpisodeWatchedsList = new Gson().fromJson(GTMUtility.getFirebaseSeriesList(), classType);
            for (int i = 0; i < firebaseEpisodeWatchedsList.size(); i++) {
                if (firebaseEpisodeWatchedsList.get(i).episode_watched_count == firebaseEpisodeWatchedsList.get(i).total_count) {
                    logAllWatchedFirebaseEvent(firebaseEpisodeWatchedsList.get(i).series_id);
                }
            }
        }
    }

    /**
     * Sends the Firebase Analytics event with the series id as its only parameter.
     */
    private void logAllWatchedFirebaseEvent(String seriesID) {
        Bundle params = new Bundle();
        params.putString("series_id", seriesID);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("all_episode_watched", params);
    }



    /*
        inserts dummy episodes as ad placeholders into the episode list
     */
    private void addShowAd() {
        // Lets the short-list branch fire only before the while loop has inserted any ad.
        boolean isFirstPass = true;
        // The while loop steps by 4 because each insert shifts the later items: three episodes
        // plus one ad. With 7 episodes it inserts at index 3 (size 8, next 7), then at index 7
        // (size 9, next 11), and stops; 6 episodes also get ads at 3 and 7.
        int position = 3;
        // Only the first pass does any work, because afterwards position is already past the end
        // of the list.
        for (int add = 0; add < episodes.size(); add++) {
            // a short list gets a single ad at the end
            if (isFirstPass && episodes.size() > 0 && episodes.size() <= 3) {
                // For 1 to 3 episodes the ad goes after the last one, so 3 episodes become 4 rows
                // with the ad at index 3.
                episodes.add(episodes.size(), dummyEpisode);
                break;
            }
            // otherwise an ad after every third episode
            while (position <= episodes.size()) {
                episodes.add(position, dummyEpisode);
                position += 4;
                isFirstPass = false;
            }
        }
    }

    /**
     * Pushes the current progress into the wheel on the UI thread and clears the running flag.
     */
    public void updateSpinner(final ProgressWheel customProgressBar, final int visisbility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wheel takes degrees and a percentage: progress 50 becomes 180, and progress
                // 37 becomes 133 after the cast.
                customProgressBar.incrementProgress((int) (progress * 3.6), progress);
            }
        });
        // Cleared on the calling thread right after posting, not after the posted update has run.
        running = false;

    }

    public void updateProgess(int position, String episodeId, String seriesId) {
        // Rows of the shown series update their wheel, while for any other series only a finished
        // download is recorded. A row is found by subtracting the first visible position from the
        // adapter position. getChildAt returns null for rows off screen, and those rows get
        // neither a wheel update nor completion handling.
        if (seriesID.trim().equals(seriesId.trim())) {
            if (episodeListView.getChildAt(position - episodeListView.getFirstVisiblePosition()) != null) {
                customProgressBar = (ProgressWheel) episodeListView
                        .getChildAt(position - episodeListView.getFirstVisiblePosition())
                        .findViewById(R.id.custom_progress_bar);
                ImageView imageView = (ImageView)episodeListView
                        .getChildAt(position - episodeListView.getFirstVisiblePosition())
                        .findViewById(R.id.episode_play_download);
                Map<String, ProgressData> progressData;
                // Constants.dataMap maps a series id to a map from episode id to ProgressData; a
                // series without an entry hides the wheel and stops here.
                if (Constants.dataMap.containsKey(seriesId)) {
                    progressData = Constants.dataMap.get(seriesId);
                } else {
                    customProgressBar.setVisibility(View.GONE);
                    return;
                }
                if (progressData.containsKey(episodeId)) {
                    ProgressData data = progressData.get(episodeId);
                    if (customProgressBar != null && data != null) {
                        customProgressBar.setVisibility(View.VISIBLE);
                        if (!running) {
                            progress = data.getProgress();
                            // At 0 the wheel's count is reset and redrawn before the new value is
                            // set, so a restarted download starts from an empty wheel.
                            if (progress == 0) {
                                customProgressBar.resetCount();
                                customProgressBar.invalidate();
                            }
                            customProgressBar.incrementProgress((int) (progress * 3.6), progress);
                            imageView.setVisibility(View.GONE);
                        }
                        // A finished download is removed from dataMap, marked with status 5 in the
                        // database, and then the adapter refreshes; this happens even while
                        // running is true.
                        if (data.getProgress() == 100) {
                            progressData.remove(episodeId);
                            Constants.dataMap.put(seriesId, progressData);
                            // update the episode's download status in the DB
                            try {
                                EpisodeDao episodeDao = new EpisodeDao(activity);
                                episodeDao.updateEpisodeDownloadStatus(episodeId, 5);
                            } catch (Exception e) {
                                // A database failure is only logged, and the list is refreshed
                                // anyway.
                                Log.e("Exception", "UPDATE Exception " + e);
                            }
                            episodeFragmentAdapter.updateList();

                        }
                    }
                }
            }
        } else {
            // Same completion handling for a series not shown here, without any view work.
            if (Constants.dataMap.containsKey(seriesId)) {
                Map<String, ProgressData> progressData = Constants.dataMap.get(seriesId);
                if (progressData.containsKey(episodeId)) {
                    ProgressData data = progressData.get(episodeId);
                    if (data.getProgress() == 100) {
                        progressData.remove(episodeId);
                        Constants.dataMap.put(seriesId, progressData);
                        // update the episode's download status in the DB
                        try {
                            EpisodeDao episodeDao = new EpisodeDao(activity);
                            episodeDao.updateEpisodeDownloadStatus(episodeId, 5);
                        } catch (Exception e) {
                            Log.e("Exception", "UPDATE Exception " + e);
                        }
                        episodeFragmentAdapter.updateList();
                    }
                }
            }
        }
    }

    /**
     * Only for the shown series and a visible row: hides the wheel and shows the action icon,
     * ic_playcontent when isVideo is true and ic_downloadcontent otherwise, then refreshes the
     * adapter.
     */
    public void updateUIAfterInstallation(int position, String episodeId, String seriesId, boolean isVideo) {
        if (seriesID.trim().equals(seriesId.trim())) {
            if (episodeListView.getChildAt(position - episodeListView.getFirstVisiblePosition()) != null) {
                customProgressBar = (ProgressWheel) episodeListView
                        .getChildAt(position - episodeListView.getFirstVisiblePosition())
                        .findViewById(R.id.custom_progress_bar);
                ImageView imageView = (ImageView)episodeListView
                        .getChildAt(position - episodeListView.getFirstVisiblePosition())
                        .findViewById(R.id.episode_play_download);
                if (customProgressBar != null) {
                    customProgressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if (isVideo) {
                        imageView.setBackgroundResource(R.drawable.ic_playcontent);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_downloadcontent);
                    }
                    episodeFragmentAdapter.updateList();
                }
            }
        }
    }

    /**
     * Logs the edit click with the current series id, then calls the adapter's editEpisode;
     * editEpisodesDone calls its counterpart.
     */
    public void editEpisodes() {
        Bundle params = new Bundle();
        params.putString("series_id", seriesID);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("episode_listing_edit_clicked", params);
        episodeFragmentAdapter.editEpisode();
    }

    public void editEpisodesDone() {
        episodeFragmentAdapter.editEpisodeDone();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the Flurry session for the activity each time the fragment stops.
        FlurryAgent.onEndSession(activity);
    }

    private void registerNetWorkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver(episodeFragmentAdapter);
        activity.registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void ensuringStoragePermission() {
        // If read or write storage access is missing, the notification and stored download ids are
        // cleared before the permission rationale or request is shown.
        permissionHandler = new PermissionHandler(activity, permissions, PERMISSIONS_REQUEST_READ_SDCARD, activity.getResources().getString(R.string.permission_denial_message));
        if (!permissionHandler.checkPermission()) {
            utils.cancelNotification();
            utils.removeDownloadIds();
            permissionHandler.handleRequestPermissionRationale();
        }
    }


    public void launchHomeScreen() {
        Intent mainScreenIntent = new Intent(activity, SeriesActivity.class);
        // The current activity is finished first and CLEAR_TOP is set, so the user lands on
        // SeriesActivity rather than coming back here.
        mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        startActivity(mainScreenIntent);
    }

}
