/*
 * Runs the audio player screen for one episode. The static `audioTrack` service object is driven
 * from button clicks, seek bar drags, tape script item clicks and broadcast actions such as the
 * notification's play, pause and skip buttons. Playback progress comes back in seconds; the seek
 * bar uses it as is, and the tape script takes it converted to milliseconds. On the first resume,
 * the screen starts the service and registers the action receiver, and playback then begins from
 * the "service_initialised" broadcast through audioInitiate. When an episode ends, it is added to
 * a JSON list of watched episodes per series and counted in analytics events.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.app.NotificationCompat;

import com.bc.avm.audio.speed.rate.changer.event.notifier.AudioEventNotifier;
import com.bc.avm.audio.speed.rate.changer.event.notifier.IAudioLisner;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.help.HelpOverlayActivity;
import hk.jalrera.epodcast.model.FirebaseEpisodeWatched;
import hk.jalrera.epodcast.series.SeriesDetailActivity;
import hk.jalrera.epodcast.tagmanager.GTMConstants;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.PermissionHandler;
import hk.jalrera.epodcast.utils.Scheduler;
import hk.jalrera.epodcast.utils.Timer;
import hk.jalrera.epodcast.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, seek bar, tape script item and audio event listener, so every playback
 * control runs on this one instance and shares its fields.
 */
public class AudioTSActivity extends TSBaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IAudioLisner, AdapterView.OnItemClickListener {

    private static final String TAG = "AudioTSActivity";
    private SeekBar seekbar;
    private ImageView play;
    private ImageView pitch;
    /**
     * Started in startPlayer and stopped in pausePlayer. Its elapsed seconds are added to the
     * analytics time counters on pause and on Back.
     */
    private Timer timer = GTMUtility.getTimer();
    /**
     * Holds PITCH_STATE_NORMAL (1) or PITCH_STATE_SLOW (2). setPitch toggles it, and
     * setPitchOnResume reapplies it to the track without toggling.
     */
    private int pitchState = 1;
    private final int PITCH_STATE_NORMAL = 1;
    private final int PITCH_STATE_SLOW = 2;
    /**
     * Static, so it outlives this instance. Once true, onResume does not launch the help overlay
     * again.
     */
    public static boolean isHelpOverlayVisible;
    private AudioEventNotifier eventNotifier;
    /**
     * True until the first resume. That resume registers the action receiver and waits for the
     * service broadcast instead of calling startPlayingAudio.
     */
    private boolean isActivityStart = true;
    private Scheduler scheduler;
    /**
     * When true, startPlayingAudio restores the track in the paused state rather than the playing
     * one.
     */
    private boolean playStatePause = false;
    /**
     * Static, so broadcast handlers and other screens reach the same service object. onDestroy
     * resets it to null after cancelling its notification.
     */
    public static AudioTrackDeviceService audioTrack;
    boolean isBound = false;
    private Utils utils;
    private AudioManager audioManager;
    private String seriesID, episodeID, seriesNme, EpisodeName;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    NoisyAudioStreamReceiver headsetDetectorReceiver;

    /**
     * To notify whether back button pressed or not.
     */
    private boolean isBackPressed;
    private static final int PERMISSIONS_REQUEST_READ_SDCARD = 21;
    private String[] permissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PermissionHandler permissionHandler;
    private String permissionDeniedMessage = "you can enable it from settings and grant storage permission manually";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that the first onResume of this instance shows the loading dialog.
        isAppLaunchedFromBg = false;

        // Tells the service that the player screen is open; only this static flag is set here.
        AudioTrackDeviceService.isOnPlayerScreen = true;
        utils = new Utils(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.audio_player);

        FirebaseInAppMessaging.getInstance().triggerEvent("trigger_inapp_on_media_player_screen");

        eventNotifier = new AudioEventNotifier(this);
        setBillingHelper();
        initialiseActivity();
        play = findViewById(R.id.play);
        pitch = findViewById(R.id.pitch);
        seekbar = findViewById(R.id.seekbar);
        play.setOnClickListener(this);
        pitch.setOnClickListener(this);
        // Headphones being unplugged are delivered as this system broadcast, so audio can pause
        // before it plays through the speaker.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        headsetDetectorReceiver = new NoisyAudioStreamReceiver();
        registerReceiver(headsetDetectorReceiver, filter);
        showHelpOverlay();
        // Set even when the overlay was already shown before, so onResume does not open it a
        // second time for this instance.
        isHelpOverlayVisible = true;
    }


    private void showHelpOverlay() {
        // The overlay is launched only when Utils reports it has not been displayed yet. onResume
        // will not begin playback until that report changes.
        if (!Utils.isOverlayScreenDisplayed(this)) {
            isHelpOverlayVisible = true;
            Intent intent = new Intent(this, HelpOverlayActivity.class);
            startActivity(intent);
        }
    }

    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the UI, the paused flag and the notification change here. The
                // user-intervention flag then keeps startPlayingAudio from restarting audio on the
                // next resume.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    audioTrack.setPause(true);
                    pausePlayer();
                    AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion = true;
                    audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the actions registered in resume. "play_pause_action" toggles playback, while
     * "play_resume_action", "pause_action" and "play_stop__action" act only when the current state
     * differs. Exceptions are caught so that a bad broadcast leaves the screen running.
     */
    BroadcastReceiver handlePlaypauseReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            try {
                if (intent.getAction().equals("play_pause_action")) {
                    onPlayPauseClick();
                } else if (intent.getAction().equals("play_forward_action")) {
                    onPlayForwardBackwardClick("play_forward_action");
                } else if (intent.getAction().equals("play_backward_action")) {
                    onPlayForwardBackwardClick("play_backward_action");
                } else if (intent.getAction().equals("play_resume_action")) {

                    // A paused track is resumed where it stopped.
                    if (audioTrack.isPaused()) {
                        audioTrack.setPause(false);
                        startPlayer();
                        audioTrack.resume();
                        audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
                    } else if (!AudioTrackDeviceService.isPlaying() && !audioTrack.isPaused()) {
                        startPlayer();
                        audioTrack.setPlaying(true);
                        audioTrack.setPause(false);
                        audioTrack.play(getMediaFilePath(), null, 0);
                        audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
                    }
                } else if (intent.getAction().equals("pause_action")) {
                    // Pausing is skipped when nothing is playing, so repeated pause broadcasts
                    // have no effect.
                    if (AudioTrackDeviceService.isPlaying()) {
                        audioTrack.setPause(true);
                        pausePlayer();
                        audioTrack.pause();
                        audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, false);
                    }

                } else if (intent.getAction().equals("play_stop__action")) {
                    // Stop is handled the same way as pause: the position is kept and only
                    // playback halts.
                    if (AudioTrackDeviceService.isPlaying()) {
                        audioTrack.setPause(true);
                        pausePlayer();
                        audioTrack.pause();
                        audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, false);
                    }
                } else if (intent.getAction().equals("service_initialised")) {
                    // Sent once the service is ready; audioInitiate then starts playback from the
                    // saved session time.
                    Log.d("", "on service boardcast");
                    audioInitiate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    private ServiceConnection audioTrackDeviceServiceConnection = new ServiceConnection() {
        private AudioManager audioManager;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder hands over the service instance. The steps below match audioInitiate, so
            // either path starts playback the same way.
            audioTrack = ((AudioTrackDeviceService.AudioTrackDeviceServiceBinder) service).getService();
            if (audioTrack != null) {
                Log.i("service-bind", "sfdsfdgrfg is bonded successfully!");
                isBound = true;
                setPlayerController();
                startPlayer();
                audioTrack.setPlaying(true);
                audioTrack.setPause(false);
                // A saved time at or past the end restarts the episode. For example, with a length
                // of 300 and a saved time of 300, play starts at 0.
                if (getPlayerSessionTime() >= audioTrack.getPlayBackLength()) {
                    setPlayerSessionTime(0);
                }
                // setPlayerController must run first. Its init call supplies the playback length
                // that is compared above and set as the seek bar maximum.
                audioTrack.play(getMediaFilePath(), getProgressDialog(), getPlayerSessionTime());
                audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
                updateDownloadNotification();
                // The tape script and seek bar are moved only for a saved time past 0. A fresh
                // start already sits at the beginning.
                if (getPlayerSessionTime() > 0) {
                    closest(secondToMilliSecond(getPlayerSessionTime()), getStartTime());
                    audioTrack.setAudioPlayedTime(getPlayerSessionTime());
                    seekbar.setProgress(audioTrack.getAudioPlayedTime());
                }
            } else {
                Log.i("service-bind", "sfdsfdgrfg is not bonded successfully!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            Log.i("service-bind", "sfdsfdgrfg is  unbonded successfully!");
        }
    };


    /**
     * performs scroll action on tape script after user clicked on either forward or backward button
     */
    protected void onPlayForwardBackwardClick(String action) {
        try {
            // The first call raises the seek flag and the second stores the target in
            // milliseconds. The tape script then jumps to the nearest line via closest.
            setProgressOnStopTracking(true);
            int currentPosition = audioTrack.getAudioPlayedTime();
            int updatedTime;
            // Skips are ignored once the position has reached the playback length.
            if (currentPosition < (int) audioTrack.getPlayBackLength()) {
                updatedTime = getUpdatedTime(currentPosition, action);
                setProgressOnStopTracking(secondToMilliSecond(updatedTime));
                closest(getProgressOnStopTracking(), getStartTime());
                audioTrack.setAudioPlayedTime(updatedTime);
                audioTrack.seekTo(audioTrack.getAudioPlayedTime());
                seekbar.setProgress(audioTrack.getAudioPlayedTime());
                // The tape script is scrolled here only while paused; during playback the next
                // progress event moves it.
                if (audioTrack.isPaused()) {
                    setTimeAndScrollTapeScript(secondToMilliSecond(updatedTime), secondToMilliSecond((int) audioTrack.getPlayBackLength()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions are in seconds and each skip moves 15 seconds. Backward from 10 gives -5, clamped
     * to 0, and forward from 10 gives 25.
     */
    private int getUpdatedTime(int currentPosition, String action) {
        int updatedTime;
        int backwardOffset = 15;
        int foarwordOffset = 15;
        int seconds = currentPosition;
        if (action.equals("play_backward_action")) {
            seconds = currentPosition - backwardOffset;
            if (seconds < 0) {
                seconds = 0;
            }
        } else if (action.equals("play_forward_action")) {
            seconds = currentPosition + foarwordOffset;
        }
        updatedTime = seconds;
        return updatedTime;
    }

    private void setPlayerController() {
        try {
            seekbar.setOnSeekBarChangeListener(this);
            // Must run before any play call, because the length it reads sets the seek bar range
            // in seconds and the initial time in milliseconds.
            audioTrack.init(getMediaFilePath());
            int totalTime = (int) audioTrack.getPlayBackLength();
            // For example, a 300-second track gives 300000 as the initial time, assuming
            // secondToMilliSecond multiplies by 1000.
            int mediaPlayerInitialTime = secondToMilliSecond(totalTime);
            setMediaPlayerInitialTime(mediaPlayerInitialTime);
            seekbar.setMax((int) audioTrack.getPlayBackLength());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        switch (clickId) {
            case R.id.play:
                onPlayPauseClick();
                break;
            case R.id.pitch:
                setPitch();
                // Read after setPitch has toggled the state, so the logged label matches the new
                // rate.
                String rate = pitchState == PITCH_STATE_NORMAL ? "1x" : ".5x";
                Bundle bundle = new Bundle();
                bundle.putString("episode_id", getEpisodeId());
                bundle.putString("rate", rate);
                FirebaseAnalytics.getInstance(this).logEvent("player_rate_changed", bundle);
                GTMUtility.addMediaEvent(this, "Audio", "Pitch Toggle", getMediaDetails(), 0L, "Audio Player");
                //send google analytics tracking detail
                if (isQuestionPlayerLaunched()) {
                    GTMUtility.addExerciseTrackingDetail(this, "Pitch Toggle", getMediaDetails(), "Exercise Screen");
                }
                break;
            default:
                super.onClick(v);

        }
    }

    private void onPlayPauseClick() {
        try {
            // A paused track is resumed. The user-intervention flag is cleared so later resumes
            // may restart playback, and audio focus is requested before resuming.
            if (audioTrack.isPaused()) {
                audioTrack.setPause(false);
                startPlayer();
                AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion = false;
                audioTrack.requestFocus();
                audioTrack.resume();
                GTMUtility.addMediaEvent(this, "Audio", "Play", getMediaDetails(), 0L, "Audio Player");
                audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
            } else if (AudioTrackDeviceService.isPlaying()) {
                audioTrack.setPause(true);
                pausePlayer();
                AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion = true;
                audioTrack.pause();
                audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, false);
                GTMUtility.addMediaEvent(this, "Audio", "Pause", getMediaDetails(), timer.getElapsedTimeSecs(), "Audio Player");
            } else if (!AudioTrackDeviceService.isPlaying() && !audioTrack.isPaused()) {
                startPlayer();
                audioTrack.setPlaying(true);
                audioTrack.setPause(false);
                audioTrack.play(getMediaFilePath(), null, 0);
                audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
                GTMUtility.addMediaEvent(this, "Audio", "Play", getMediaDetails(), 0L, "Audio Player");
            }

            //send GA tracking detail
            if (isQuestionPlayerLaunched()) {
                if (audioTrack.isPaused()) {
                    GTMUtility.addExerciseTrackingDetail(this, "Pause", getMediaDetails(), "Exercise Screen");
                } else {
                    GTMUtility.addExerciseTrackingDetail(this, "Play", getMediaDetails(), "Exercise Screen");
                }
            }

            //For counting play button click
            GTMUtility.addCustomEvent(this, "Play", "Audio Player");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPitch() {
        try {
            if (pitchState == PITCH_STATE_NORMAL) {
                pitchState = PITCH_STATE_SLOW;
                pitchSlow();
                // Slow playback uses 85% of the decoded rate, with integer division after the
                // product. For example, 44100 * 85 / 100 = 37485.
                audioTrack.getTrack().setPlaybackRate(audioTrack.mp3Info.originalRate * 85 / 100);
            } else {
                pitchState = PITCH_STATE_NORMAL;
                pitchNormal();
                audioTrack.getTrack().setPlaybackRate(audioTrack.mp3Info.originalRate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the current state and pushes its rate onto the track, used after startPlayingAudio
     * starts play again.
     */
    private void setPitchOnResume() {
        try {
            if (pitchState == PITCH_STATE_NORMAL) {
                pitchNormal();
                audioTrack.getTrack().setPlaybackRate(audioTrack.mp3Info.originalRate);
            } else {
                pitchState = PITCH_STATE_SLOW;
                pitchSlow();
                audioTrack.getTrack().setPlaybackRate(audioTrack.mp3Info.originalRate * 85 / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pitchNormal() {
        // Callers include broadcast receivers and audio callbacks, so image changes are posted
        // through runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pitch.setImageResource(R.drawable.ic_pitch_normal);
            }
        });

    }

    private void pitchSlow() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pitch.setImageResource(R.drawable.ic_pitch_slow);
            }
        });
    }

    private void startPlayer() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                timer.start();
                play.setImageResource(R.drawable.ic_pause);
            }
        });
    }

    private void pausePlayer() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                timer.stop();
                play.setImageResource(R.drawable.ic_play);
                // Adds the seconds of this play span to the total later logged and cleared by
                // onBackPressed.
                GTMUtility.timeSpentOnMediaBeforeBack += timer.getElapsedTimeSecs();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Method not needed
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The seek bar works in seconds, and the tape script target is stored in milliseconds,
            // so 42 becomes 42000.
            setProgressOnStopTracking(true);
            setProgressOnStopTracking(secondToMilliSecond(seekBar.getProgress()));
            closest(getProgressOnStopTracking(), getStartTime());
            audioTrack.setAudioPlayedTime(seekBar.getProgress());
            audioTrack.seekTo(audioTrack.getAudioPlayedTime());
            // As in onPlayForwardBackwardClick, the tape script is scrolled here only while
            // paused.
            if (audioTrack.isPaused()) {
                setTimeAndScrollTapeScript(secondToMilliSecond(seekBar.getProgress()), secondToMilliSecond((int) audioTrack.getPlayBackLength()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyEventPlaybackComplete() {
        // Heard on the decode thread; the views and dialogs are handled on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onComplete();
            }
        });
    }

    @Override
    public void notifyEventProgressChanged(int duration) {
        try {
            // `duration` is the current position in seconds. The seek bar takes it as is, and the
            // tape script takes position and length in milliseconds.
            seekbar.setProgress(duration);
            setTimeAndScrollTapeScript(secondToMilliSecond(duration), secondToMilliSecond((int) audioTrack.getPlayBackLength()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComplete() {
        try {

            GTMConstants.isFirstEventAfterWatchingVideo = true;
            // The rate dialog and buy handling run only when the track was not paused.
            if (!audioTrack.isPaused()) {
                // The rate dialog appears only within one second of the end. For a 300-second
                // track, progress 299 or 300 qualifies.
                if (!isAppRated() && seekbar.getProgress() >= (int) audioTrack.getPlayBackLength() - 1) {
                    launchApplicationRateDialogForAudioAndVideo();
                }
                handleBuy();
            }
            // The notification switches to its non-playing form, and all positions below go back
            // to the start.
            audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, false);
            setPlayerSessionTime(0);
            seekbar.setProgress(0);
            setProgressOnStopTracking(false);
            setProgressOnStopTracking(0);
            setSelectedTapescriptIndex(0);
            setTapeScriptToStart();
            // The initial time is reset to the full length in milliseconds, matching what
            // setPlayerController sets.
            setMediaPlayerInitialTime(secondToMilliSecond((int) audioTrack.getPlayBackLength()));
            pausePlayer();
            // Marks the stop as deliberate so the next resume does not start the episode again.
            AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion = true;
            audioTrack.setAudioPlayedTime(0);
            setAudioPlayedTime(audioTrack.getAudioPlayedTime());
            sendFirebaseEventForEpisodeComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFirebaseEventForEpisodeComplete() {
        Type listType = new TypeToken<List<FirebaseEpisodeWatched>>() {
        }.getType();
        // The stored JSON is a list of per-series records with a comma-separated episode id
        // string, watched count and total count.
        ArrayList<FirebaseEpisodeWatched> list = new Gson().fromJson(GTMUtility.getFirebaseSeriesList(), listType);
        Log.e("list", list.toString());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).series_id.equals(getSeriesId())) {
                // episode_id is kept as a comma-separated string of watched episodes. An episode
                // found in it, as a whole id, is not counted again.
                if (!("," + list.get(i).episode_id + ",").contains("," + getEpisodeId() + ",")) {
                    // The whole-id check means id "1" is not found in "12,3", because ",12,3,"
                    // does not contain ",1,". The id is then appended and counted.
                    list.get(i).episode_id = getCommaSeparatedValue(list.get(i).episode_id);
                    list.get(i).episode_watched_count = list.get(i).episode_watched_count + 1;
                    int totalWatched = GTMUtility.getTotalEpisodesWatched();
                    totalWatched++;
                    GTMUtility.setTotalEpisodesWatched(this, totalWatched);
                    logFirebaseEvent(list.get(i).series_id, list.get(i).episode_id, list.get(i).total_count, list.get(i).episode_watched_count);
                    logTotalWatchedFirebaseEvent(GTMUtility.getTotalEpisodesWatched());
                }
            }
        }
        // The list is written back even when no record changed.
        saveFirebaseSeriesList(list);
    }

    private void saveFirebaseSeriesList(ArrayList<FirebaseEpisodeWatched> list) {
        Gson gson = new Gson();
        String firebaseSeriesList = gson.toJson(list);
        Log.e("firebase_list", firebaseSeriesList);
        GTMUtility.setFirebaseSeriesList(this, firebaseSeriesList);
    }

    private String getCommaSeparatedValue(String episode_id) {
        // The first id is stored alone. For example, "" becomes "7" and "3" becomes "3,7".
        if (episode_id.equals("")) {
            episode_id = getEpisodeId();
        } else {
            episode_id = episode_id + "," + getEpisodeId();
        }
        return episode_id;
    }

    private void logFirebaseEvent(String series_id, String episode_id, int total_count, int watch_count) {
        Bundle bundle = new Bundle();
        bundle.putString("series_id", series_id);
        bundle.putString("episode_id", episode_id);
        bundle.putInt("total_count", total_count);
        bundle.putInt("watch_count", watch_count);
        FirebaseAnalytics.getInstance(this).logEvent("episode_watched", bundle);
    }

    private void logTotalWatchedFirebaseEvent(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("total_count", count);
        FirebaseAnalytics.getInstance(this).logEvent("total_episodes_watched", bundle);
    }

    protected String getMediaDetails() {
        // Provides the episode label used in every media and exercise analytics event on this
        // screen.
        return (String) GTMConstants.SERIES_EPISODE_MAPPING.get(getEpisodeId());
    }

    @Override
    public void onBackPressed() {
        try {
            // A Back that only closes the open exercises does not leave the player.
            isBackPressed = !isQuestionPlayerLaunched();
            // Audio keeps playing when Back only closes the question player. Otherwise the track
            // is paused if it was initialized.
            if (audioTrack != null && audioTrack.getTrack().getState() == AudioTrack.STATE_INITIALIZED && !isQuestionPlayerLaunched()) {
                audioTrack.pause();
                audioTrack.setPlaying(false);
                audioTrack.setPause(true);
            }
            // Stores the position so the episode can be resumed from here later.
            setAudioPlayedTime(audioTrack.getAudioPlayedTime());
            scheduler.stoptimertask();
            // The timer's elapsed seconds are added to the time spent before purchase.
            GTMConstants.timeSpentOnMediaBeforePurchase += timer.getElapsedTimeSecs();
            handleBackPressed();
            GTMUtility.addMediaEvent(this, "Audio", "Back", getMediaDetails(), GTMUtility.timeSpentOnMediaBeforeBack, "Audio Player");
            GTMUtility.addMediaEvent(this, "Audio", "Time Spent", getMediaDetails(), GTMUtility.timeSpentOnMediaBeforeBack, "Audio Player");
            // Cleared after both events are sent, so the next session starts counting from 0.
            GTMUtility.timeSpentOnMediaBeforeBack = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Read after super.onItemClick has run. The value is in milliseconds and integer
            // division truncates it, so 65400 becomes 65 seconds.
            int timeInSecond = getProgressOnStopTracking() / 1000;
            audioTrack.seekTo(timeInSecond);
            audioTrack.setAudioPlayedTime(timeInSecond);
            seekbar.setProgress(audioTrack.getAudioPlayedTime());
            setTimeAndScrollTapeScript(secondToMilliSecond(audioTrack.getAudioPlayedTime()), secondToMilliSecond((int) audioTrack.getPlayBackLength()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Playback is set up only once the help overlay has been displayed. Until then only the
        // overlay is shown.
        if (Utils.isOverlayScreenDisplayed(this)) {
            // The timer of an earlier resume stops (storing its count) before the next one starts.
            if (scheduler != null) {
                scheduler.stoptimertask();
            }
            scheduler = new Scheduler(this, 1000, 1000);
            scheduler.startTimer();
            // The loading dialog is shown only on the first resume after onCreate. play and its
            // session-time overload take it through getProgressDialog.
            if (!isAppLaunchedFromBg) {
                isAppLaunchedFromBg = true;
                setProgressDialog(null, getResources().getString(R.string.LOADING_MSG_MEDIA));
                showProgressDialog();
            }

            Intent intent = new Intent(this, AudioTrackDeviceService.class);
            intent.putExtra("seriesId", getSeriesId());
            intent.putExtra("episodeId", getEpisodeId());
            intent.putExtra("mediaType", getMediaType());
            intent.putExtra("isFromRecent", isFromRecent());
            // From Android 8.0 (API 26), a service that may run while the app is in the background
            // is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            utils.setIsOnAudioScreen(true);
            // Runs after the service start request, so the first resume registers the receiver
            // that hears "service_initialised".
            resume();
        } else {
            // Reached only while the overlay has not been displayed; it is launched unless this
            // instance already did so.
            if (!isHelpOverlayVisible) {
                showHelpOverlay();
            }
        }
        super.onResume();
    }


    private void resume() {
        // Later resumes restart audio directly, because the service has already been initialized
        // by then.
        if (!isActivityStart) {
            startPlayingAudio();
        }
        // Registered once, on the first resume; onDestroy unregisters it.
        if (isActivityStart) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("play_pause_action");
            intentFilter.addAction("play_forward_action");
            intentFilter.addAction("play_backward_action");
            intentFilter.addAction("play_resume_action");
            intentFilter.addAction("pause_action");
            intentFilter.addAction("play_stop__action");
            intentFilter.addAction("service_initialised");
            registerReceiver(handlePlaypauseReciever, intentFilter);
        }
        // Cleared after the check above, so the receiver is registered once per instance.
        isActivityStart = false;
        GTMUtility.pushOpenScreenEvent(this, "Audio Player");
    }


    private void ensuringStoragePermission() {
        permissionHandler = new PermissionHandler(this, permissions, PERMISSIONS_REQUEST_READ_SDCARD, permissionDeniedMessage);
        if (!permissionHandler.checkPermission()) {
            permissionHandler.handleRequestPermissionRationale();
        }
    }

    private void startPlayingAudio() {
        try {
            // Nothing happens when the user stopped or paused playback, or when audio is already
            // playing.
            if (!AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion && !AudioTrackDeviceService.isPlaying()) {
                if (!playStatePause) {
                    audioTrack.setPlaying(true);
                    audioTrack.setPause(false);
                } else {
                    audioTrack.setPlaying(true);
                    audioTrack.setPause(true);
                }
                // Plays from the saved session time, in seconds, and puts the seek bar and played
                // time at the same point.
                audioTrack.play(getMediaFilePath(), null, getPlayerSessionTime());
                audioTrack.setAudioPlayedTime(getPlayerSessionTime());
                seekbar.setProgress(getPlayerSessionTime());
                Log.d("", "inside of startPlayingAudio...................    " + getPlayerSessionTime());
                // Runs after play so that the pitch is reapplied to the track now playing.
                setPitchOnResume();

                Log.d("", "player current position==================================" + secondToMilliSecond(getPlayerSessionTime()));

                setTimeAndScrollTapeScript(secondToMilliSecond(getPlayerSessionTime()), secondToMilliSecond((int) audioTrack.getPlayBackLength()));
            }
        } catch (Exception e) {
            // Any failure while restarting closes the screen.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void pausePlayingAudio() {
        playStatePause = audioTrack.isPaused();
        audioTrack.pause();
        setPlayerSessionTime(audioTrack.getAudioPlayedTime());
        audioTrack.setPlaying(false);
        audioTrack.setPause(true);
    }

    @Override
    public void onDestroy() {
        try {
            // When Back was pressed, onBackPressed has already paused and saved, so these steps
            // run only for other exits.
            if (!isBackPressed && audioTrack != null) {
                if (audioTrack.getTrack() != null && audioTrack.getTrack().getState() == AudioTrack.STATE_INITIALIZED && !isQuestionPlayerLaunched()) {
                    audioTrack.pause();
                    audioTrack.setPlaying(false);
                    audioTrack.setPause(true);
                }
                setAudioPlayedTime(audioTrack.getAudioPlayedTime());
            }
            // The recent time and episode progress are saved here only on exits other than Back.
            if (!isBackPressed) {
                // No scheduler yet when the screen closes before a resume set up playback, as under
                // the help overlay.
                if (scheduler != null) {
                    scheduler.stoptimertask();
                }
                setRecentlyPlayedTime();
                setEpisodeProgress();
            }

            Log.i(TAG, "on destroy called  ");
            // Pairs with the registerReceiver call in onCreate.
            unregisterReceiver(headsetDetectorReceiver);
            // Cleared before updateDownloadNotification, so the notification's click target
            // becomes the series detail screen.
            utils.setIsOnAudioScreen(false);

            if (audioTrack != null) {
                // Runs only while the service object exists; it removes the playback notification
                // and the action receiver.
                audioTrack.cancelNotification();
                unregisterReceiver(handlePlaypauseReciever);
                updateDownloadNotification();
                // The service is stopped: the next player publishes the new one.
                audioTrack = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDownloadNotification() {
        // Nothing is posted when the episodes adapter holds no activity, since the builder needs
        // it as its context.
        if (EpisodeFragmentAdapter.activity == null) {
            return;
        }
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(EpisodeFragmentAdapter.activity)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.Download_Notification));
        Intent onClick_intent;
        // While this screen is open, a click brings back the existing instance (SINGLE_TOP).
        // Otherwise it opens the series detail screen and clears activities above it.
        if (utils.getIsOnAudioScreen()) {
            Log.i(TAG, "getIsOnAudioScreen  " + utils.getIsOnAudioScreen());
            onClick_intent = new Intent(this, AudioTSActivity.class);
            onClick_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        } else {
            Log.i(TAG, "getIsOnAudioScreen  " + utils.getIsOnAudioScreen());
            onClick_intent = new Intent(this, SeriesDetailActivity.class);
            onClick_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on each call.
        PendingIntent pendingIntentResult = PendingIntent.getActivity(this, 0, onClick_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationCompat.setContentIntent(pendingIntentResult);
        if (get_context() == null) {
            return;
        }

        Notification n = notificationCompat.build();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.i(TAG, "dfdhfdfdf  " + 1 + "   " + Constants.OnclickCount);
        // Notification id 1 is posted while Constants.OnclickCount is above 0 and cancelled
        // otherwise.
        if (Constants.OnclickCount > 0) {
            nm.notify(1, n);
        } else {
            nm.cancel(1);
        }
    }

    public void audioInitiate() {
        try {
            Log.i("service-bind", "on audioTrack " + audioTrack);

            // Follows the same steps as onServiceConnected. It runs when the service sends
            // "service_initialised" after this screen registered for that action.
            if (audioTrack != null) {
                Log.i("service-bind", "on " + "sfdsfdgrfg is bonded successfully!");
                isBound = true;
                setPlayerController();
                startPlayer();
                audioTrack.setPlaying(true);
                audioTrack.setPause(false);
                // As in onServiceConnected, a saved time at or past the end restarts from 0.
                if (getPlayerSessionTime() >= audioTrack.getPlayBackLength()) {
                    setPlayerSessionTime(0);
                }
                audioTrack.play(getMediaFilePath(), getProgressDialog(), getPlayerSessionTime());
                audioTrack.createNotification(getSeriesId(), TSBaseActivity.seriesName, episodeName, true);
                updateDownloadNotification();
                if (getPlayerSessionTime() > 0) {
                    closest(secondToMilliSecond(getPlayerSessionTime()), getStartTime());
                    audioTrack.setAudioPlayedTime(getPlayerSessionTime());
                    seekbar.setProgress(audioTrack.getAudioPlayedTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Playback could not start (for example the file cannot be decoded): as in
            // startPlayingAudio, the screen is closed rather than left loading.
            dismissProgressDialog();
            finish();
        }
    }

}
