/*
 * Shows one podcast series in a pager with Details and Episodes tabs, titled from the series'
 * localized JSON title. The series comes from an intent extra, or else from the shared in-progress
 * download. The screen type decides whether the edit and done menu items can appear. Selecting a
 * tab moves the pager and rebuilds the menu, whose items follow the episode adapter's static edit
 * flag. An intent flag can open the audio player at once, and back returns to the series list
 * after leaving edit mode.
 */
package hk.jalrera.epodcast.series;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SeriesDetailsTabsPagerAdapter;
import hk.jalrera.epodcast.interfaces.ProgressDialogListener;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.series.episodes.EpisodeFragment;
import hk.jalrera.epodcast.series.episodes.EpisodeFragmentAdapter;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.PermissionHandler;
import hk.jalrera.epodcast.utils.Utils;

import org.json.JSONObject;

public class SeriesDetailActivity extends FragmentActivity implements ActionBar.TabListener, ProgressDialogListener {
    private ActionBar actionBar;

    private ViewPager viewPager;
    private SeriesDetailsTabsPagerAdapter tabsPagerAdapter;

    private static final String TAG = SeriesDetailActivity.class.getSimpleName();
    private String fragmentName;

    private String screenType;
    private Series seriesSearchResult;
    private EpisodeFragment episodeFragment;
    private PermissionHandler permissionHandler;
    /**
     * Request code checked in onRequestPermissionsResult; no other request code gets a response
     * there.
     */
    private static final int PERMISSIONS_REQUEST_READ_SDCARD = 21;
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * tabIndex will have the selected TabIndex.
     */
    private int tabIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.getRootDirectoryPath();
        try{
            // When the extra is absent, the shared in-progress download series is used, so the
            // title and tabs still have a series.
            seriesSearchResult = (Series) getIntent().getSerializableExtra("searchResult");
            if(seriesSearchResult==null)
                seriesSearchResult = Constants.seriesDownloadInProgress;
            screenType = getIntent().getStringExtra("screentype");
            // Defaults to "mycontentEpisode", one of the two screen types for which
            // onPrepareOptionsMenu shows the edit items.
            if (screenType == null) {
                screenType = "mycontentEpisode";
            }
            setContentView(R.layout.series_detail_activity);
            fragmentName = TAG;
            viewPager = (ViewPager) findViewById(R.id.pager);
            actionBar = getActionBar();

            actionBar.setTitle(setActionBarHeader(seriesSearchResult));
            actionBar.setIcon(R.drawable.ic_actionbar_icon);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            tabsPagerAdapter = new SeriesDetailsTabsPagerAdapter(getSupportFragmentManager(), this, screenType);
            viewPager.setAdapter(tabsPagerAdapter);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // Details is added unselected and Episodes selected, marking Episodes as the starting
            // tab.
            actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.details)).setTabListener(this), false);
            actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.episodes)).setTabListener(this), true);
            Utils.setDefaultSetting(this);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Mirrors a swiped page into the action bar's selected item, the reverse of
                    // onTabSelected.
                    actionBar.setSelectedNavigationItem(position);
                    Log.i(TAG, "position onTabSelected " + position);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1,
                                           int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // Passing 0 and 0 turns off the transition animation.
            overridePendingTransition(0, 0);
        }catch(Exception e){
            startActivity(new Intent(this, SeriesActivity.class));
        }

        // This check sits outside the try, so the player can launch even after setup failed.
        if (getIntent().hasExtra(Constants.launchPlayer)) {
            boolean launchPlayer = getIntent().getBooleanExtra(Constants.launchPlayer, false);
            if (launchPlayer) {
                Intent audiointent = new Intent(getApplicationContext(), AudioTSActivity.class);
                // The player's static track is cleared before it starts, and the series and
                // episode ids come from Utils, not from this intent's extras.
                AudioTSActivity.audioTrack = null;
                audiointent.putExtra("seriesId", Utils.getSeriesId(SeriesDetailActivity.this));
                audiointent.putExtra("episodeId", Utils.getEpisodeId(SeriesDetailActivity.this));
                audiointent.putExtra("mediaType","Audio");
                audiointent.putExtra("isFromRecent",false);
                startActivity(audiointent);
                // Records in the shared Constants which episode was played.
                Constants.isEpisodePlayed=true;
                Constants.playedEpisodeid=Utils.getEpisodeId(SeriesDetailActivity.this);
            }
        }
    }

    /**
     * Returns the title in the user's language, or the app name when the series is null or
     * anything fails. The title is a JSON object keyed by language. For example, with language
     * "english" and title {"english":"Tech Talk"}, the result is "Tech Talk". A missing key or a
     * non-JSON title throws, is logged, and leaves the app name.
     */
    private String setActionBarHeader(Series seriesSearchResult) {
        String seriesname=getResources().getString(R.string.app_name);
        try {
            String language = Utils.getLocale(SeriesDetailActivity.this);
            if(null != seriesSearchResult){
                String seriesTitle = seriesSearchResult.getSeriesTitle();
                JSONObject jsonObj = new JSONObject(seriesTitle);
                seriesname = jsonObj.getString(language);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return seriesname;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        Log.i(TAG, "position onTabSelected " + tab.getPosition());
        // Kept so onPrepareOptionsMenu can choose the items per tab; invalidateOptionsMenu below
        // makes it run again.
        tabIndex = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
        this.invalidateOptionsMenu();

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "selected option item " + item.getItemId());
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_edit_episode:
                // The pager's one page, the EpisodeFragment on screen, is the only fragment added.
                episodeFragment = (EpisodeFragment) getSupportFragmentManager().getFragments().get(0);
                episodeFragment.editEpisodes();
                // Rebuilding the menu swaps edit for done according to the adapter's edit flag.
                this.invalidateOptionsMenu();

                return true;

            case R.id.action_edit_episode_done:
                episodeFragment = (EpisodeFragment) getSupportFragmentManager().getFragments().get(0);
                episodeFragment.editEpisodesDone();
                this.invalidateOptionsMenu();
                // Unlike the edit case, this falls through to the superclass, whose result is
                // returned.
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateProgressDialogMessage(final String message) {
        // runOnUiThread lets callers on background threads show the toast, which has to be made on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SeriesDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Download progress notifications are ignored on this screen.
     */
    @Override
    public void updateNotification(String seriesTitle, int episodeId, int percentage, String event) {

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_edit_episode);
        MenuItem doneMenuItem = menu.findItem(R.id.action_edit_episode_done);
        // Only the two my-content screen types can edit; "store", for example, hides both items.
        // On tabs 0 and 1, edit shows while EpisodeFragmentAdapter.isEdit is false and done shows
        // while it is true. Any other tabIndex leaves the items as inflated.
        if (screenType.equals("mycontentEpisode") || screenType.equals("mycontentRow")) {

            if (tabIndex==0) {
                if(!EpisodeFragmentAdapter.isEdit) {
                    menuItem.setVisible(true);
                    doneMenuItem.setVisible(false);

                }else{
                    menuItem.setVisible(false);
                    doneMenuItem.setVisible(true);
                }
            }else if (tabIndex==1) {
                if(!EpisodeFragmentAdapter.isEdit) {
                    menuItem.setVisible(true);
                    doneMenuItem.setVisible(false);
                }else{
                    menuItem.setVisible(false);
                    doneMenuItem.setVisible(true);
                }
            }
        } else {
            menuItem.setVisible(false);
            doneMenuItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.series_detail_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Resets the static edit flag so the next episode list opens out of edit mode.
        EpisodeFragmentAdapter.isEdit=false;
        Intent back = new Intent(this, SeriesActivity.class);
        // CLEAR_TOP reuses a series list already in the task and closes the activities above it.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.i(TAG, "in onbackd proeses "+screenType);
        // Coming from the store, the series list gets a "restore" extra.
        if (screenType.equals("store")) {
            back.putExtra("restore","restore");
        }
        getIntent().removeExtra("seriesId");

        finish();
        startActivity(back);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {


            case PERMISSIONS_REQUEST_READ_SDCARD:

                // An empty result, as when the request is cancelled, counts as a denial: two
                // toasts are shown and the activity finishes.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(this, getString(R.string.sdcard_accesss_denial_message), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, getString(R.string.permission_denial_message), Toast.LENGTH_SHORT).show();
                    launchHomeScreen();
                }
        }
    }

    private void launchHomeScreen() {
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Shared foreground flag, cleared on pause and set on resume.
        Constants.isAppInforeground = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        Constants.isAppInforeground = true;
        // Being on this screen means the player screen is not in front.
        AudioTrackDeviceService.isOnPlayerScreen=false;
    }
}
