package hk.jalrera.epodcast.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bc.avm.audio.speed.rate.changer.Mpg123Decoder;
import com.bc.avm.audio.speed.rate.changer.event.notifier.AudioEventNotifier;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.lazyimageloader.ImageLoader;
import hk.jalrera.epodcast.lazyimageloader.MemoryCache;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.series.episodes.Mp3Info;
import hk.jalrera.epodcast.tagmanager.GTMUtility;

/**
 * AudioTrackDeviceService plays a local MP3 file through an
 * {@link AudioTrack}.
 *
 * Service is bound to the {@link AudioTSActivity} at the time of playing audio
 * Service shows a notification on every audio play event
 * Service is stopped and the notification removed on exit playing
 */
public class AudioTrackDeviceService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * The action broadcast once the service has been initialised.
     */
    public static final String SERVICE_INITIALISED = "service_initialised";
    /**
     * The Constant set to Resume playback action
     */
    public static final String ACTION_RESUME_PLAYBACK_NOTIFICATION = "play_resume_action";
    /**
     * The Constant set to Pause playback action
     */
    public static final String ACTION_PAUSE_PLAYBACK_NOTIFICATION = "pause_action";
    /**
     * The Constant set to Stop playback action
     */
    public static final String ACTION_STOP_PLAYBACK_NOTIFICATION = "play_stop__action";
    /**
     * The constant set for the playback action
     */
    public static final String ACTION_TOGGLE_PLAYBACK_NOTIFICATION = "play_pause_action";
    /**
     * The constant ACTION_TOGGLE_PLAYBACKWARD_NOTIFICATION.
     */
    public static final String ACTION_TOGGLE_PLAYBACKWARD_NOTIFICATION = "play_backward_action";
    /**
     * The constant ACTION_TOGGLE_PLAYFORWARD_NOTIFICATION.
     */
    public static final String ACTION_TOGGLE_PLAYFORWARD_NOTIFICATION = "play_forward_action";

    /**
     * The Constant Notification_CHANNEL_ID.
     */
    private static final String Notification_CHANNEL_ID = "fcm_fallback_notification_channel_audio";
    private static final String NOTIFICATION_CHANNEL_NAME = "default";

    /**
     * Set when playback was stopped by the user or completed, so focus changes do not resume or pause it.
     */
    public static boolean isAudioStopped_UserIntervention_OnCompletion;

    /**
     * The check playing, default value is false, means playback is stopped initially.
     */
    public static volatile boolean checkPlaying = false;
    /**
     * The String TAG.
     */
    private static final String TAG = AudioTrackDeviceService.class.getSimpleName();

    /**
     * The Constant Check if the user on Audio Sample screen.
     */
    public static boolean isOnPlayerScreen = false;
    /**
     * The Audio Track Device Service binder object.
     */
    private final IBinder audioTrackDeviceServiceBinder = new AudioTrackDeviceServiceBinder();
    /**
     * The Audio Track.
     */
    AudioTrack track = null;
    /**
     * The Mp3 decoder.
     */
    Mpg123Decoder mp3Decoder = null;

    /**
     * The Mp 3 info.
     */
    public Mp3Info mp3Info = null;
    /**
     * The Thread.
     */
    private Thread thread = null;
    /**
     * The Audio played time.
     */
    private int audioPlayedTime = 0;
    /**
     * The Check pause, default value is false.
     */
    public volatile boolean checkPause = false;
    private Notification notification;
    private NotificationManager mNotificationManager;
    private String pathToAudioFile;

    private boolean isFromRecent;
    private String seriesId;
    private String episodeId;
    private String mediaType;

    private AudioTrack.OnPlaybackPositionUpdateListener mListener = new PlaybackPositionUpdateListener();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("service time", "Audioservice onBind caled");

        // The series, episode and media type sent with the bind are kept for later use, the same
        // as for a start command.
        seriesId = intent.getStringExtra("seriesId");
        episodeId = intent.getStringExtra("episodeId");
        mediaType = intent.getStringExtra("mediaType");
        isFromRecent = intent.getBooleanExtra("isFromRecent", false);

        return audioTrackDeviceServiceBinder;
    }

    /**
     * The Event notifier.
     */
    AudioEventNotifier notifier = new AudioEventNotifier();

    /**
     * The Audio manager.
     */
    AudioManager audioManager;


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "on task remvoed");
        cancelNotification();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        seriesId = intent.getStringExtra("seriesId");
        episodeId = intent.getStringExtra("episodeId");
        mediaType = intent.getStringExtra("mediaType");
        isFromRecent = intent.getBooleanExtra("isFromRecent", false);


        // The audio manager is fetched on every start, so handleMediaAction can request focus.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        handleMediaAction(action);

        return START_NOT_STICKY;
    }

    private void handleMediaAction(String action) {
        // Any non-null action other than the toggle is only rebroadcast for the player screen to
        // handle. A toggle, or a start with no action, first requests audio focus. If focus is
        // refused, nothing is broadcast at all.
        if (action != null && !action.equals(ACTION_TOGGLE_PLAYBACK_NOTIFICATION)) {
            Intent mediaServiceIntent = new Intent(action);
            sendBroadcast(mediaServiceIntent);
        } else {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // The first granted start publishes this service through the static reference and
                // broadcasts SERVICE_INITIALISED in place of the toggle. Later toggles broadcast
                // the toggle action itself.
                if (AudioTSActivity.audioTrack == null) {
                    AudioTSActivity.audioTrack = this;
                    action = SERVICE_INITIALISED;
                }
                Intent mediaServiceIntent = new Intent(action);
                sendBroadcast(mediaServiceIntent);
            }
        }
    }

    /**
     * Flush data from the streamer
     */
    public void flush() {
        // Errors from flush are ignored, so destroy always carries on to stop and release.
        try {
            if (track != null)
                track.flush();
        } catch (Exception ex) {
        }
    }

    /**
     * Init the track and decoder with the given file
     *
     * @param pathOfTheFile {@link String} location of the file
     */
    public void init(String pathOfTheFile) {
        Log.i(TAG, "Backgroud  init -1");

        mp3Decoder = new Mpg123Decoder(pathOfTheFile);
        mp3Info = getMp3Info(mp3Decoder);
        init();
    }

    private void init() {
        Log.i(TAG, "Backgroud  init 0");
        // For channel counts other than 1 or 2 this is -1, and that value is passed straight to
        // the AudioTrack.
        int channelMode = findFormatFromChannels(mp3Decoder.getChannels());

        final int minSize = AudioTrack.getMinBufferSize(mp3Decoder.getRate(), channelMode, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is four times the minimum size. This gives the decode loop slack between
        // writes in stream mode.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, mp3Decoder.getRate(), channelMode, AudioFormat.ENCODING_PCM_16BIT,
                minSize * 4, AudioTrack.MODE_STREAM);
        // The playback rate is set equal to the decoder's sample rate, so audio starts at normal
        // speed.
        track.setPlaybackRate(mp3Decoder.getRate());

    }


    /**
     * Method called outside of the service on play of he file
     *
     * @param pathOfTheFile  the path of the file to be played
     * @param progressDialog {@link ProgressDialog} need to dismiss after
     * @param playFrom       value of time frame to be started from. It can be from seeking or start
     */
    public void play(String pathOfTheFile, final ProgressDialog progressDialog, int playFrom) {
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Request audio focus for music playback
            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            Log.d("", "Audioservice play method called :: " + result);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // The track and decoder made before (by init, or by a playback still running) are
                // released first, and that playback's thread ends, so it neither writes into nor
                // releases the new track; the caller's playing and pause flags then hold again.
                boolean playing = isPlaying(), paused = isPaused();
                destroy();
                if (thread != null) {
                    thread.interrupt();
                    thread.join();
                }
                if (mp3Decoder != null) {
                    mp3Decoder.dispose();
                }
                setPlaying(playing);
                setPause(paused);
                mp3Decoder = new Mpg123Decoder(pathOfTheFile);
                mp3Info = getMp3Info(mp3Decoder);
                init();
                // The period is given in frames. At the original sample rate it fires once per
                // second of audio; for example, 44100 Hz gives a callback every 44100 frames. The
                // listener counts these callbacks as played seconds.
                getTrack().setPositionNotificationPeriod(mp3Info.getOriginalRate());
                getTrack().setPlaybackPositionUpdateListener(mListener);
                playMP3File(mp3Decoder, progressDialog, playFrom);
            }


            Log.i(TAG, "Backgroud  play 1");
        } catch (Exception ex) {
            ex.printStackTrace();
            // The caller learns that nothing plays (the file cannot be decoded or played).
            throw new IllegalStateException("Cannot play " + pathOfTheFile, ex);
        }

    }

    /**
     * Gets original play back rate.
     *
     * @return the original play back rate
     */
    public int getOriginalPlayBackRate() {
        return mp3Info.getOriginalRate();
    }

    /**
     * Seek to.
     *
     * @param pos the pos
     */
    public void seekTo(int pos) {
        // The position is in seconds and is converted to a sample offset. For example, 30 s at
        // 44100 Hz seeks to 1323000.
        mp3Decoder.seek(pos * mp3Info.getOriginalRate(), 0);
    }

    /**
     * Gets play back length.
     *
     * @return the play back length
     */
    public float getPlayBackLength() {
        return mp3Info.getMax();
    }

    public void writeSamples(byte[] audio, int bytesRead) {
        track.write(audio, 0, bytesRead);
    }

    /**
     * Writes decoded sample data to the track
     *
     * @param shortSamples the decoded samples
     * @param bytesRead    Number of samples to write
     */
    public void writeSamples(short[] shortSamples, int bytesRead) {
        track.write(shortSamples, 0, bytesRead);
    }

    /**
     * Gets track.
     *
     * @return {@link AudioTrack}
     */
    public AudioTrack getTrack() {
        return track;
    }

    /**
     * Stop the track and relase it
     */
    public void destroy() {
        // Flushing first discards queued samples, so stop does not play them out. Clearing the
        // flags ends any running decode loop.
        flush();
        setPause(false);
        setPlaying(false);
        try {
            // Stop and release are only called on an initialised track. Failures are reported to
            // analytics and not rethrown.
            if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED) {
                getTrack().stop();
                getTrack().release();
                Log.i(TAG, "Backgroud  destroy 4");
            }
        } catch (Exception e) {
            GTMUtility.trackGACrashes_Exception("Error in audio player", false);
            e.printStackTrace();
        }
    }

    /**
     * Pause the play back
     */
    public void pause() {
        // Pause and resume do nothing unless the track exists and is initialised.
        if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED) {
            getTrack().pause();
            Log.i(TAG, "Backgroud  pause 2");
        }
    }

    /**
     * Resume the play back from pause
     */
    public void resume() {
        if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED) {
            getTrack().play();
            Log.i(TAG, "Backgroud  resume 3");
        }
    }

    private Mp3Info getMp3Info(Mpg123Decoder mp3Decoder) {
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setChannel(mp3Decoder.getChannels());
        mp3Info.setCurrentRate(mp3Decoder.getRate());
        mp3Info.setMax(mp3Decoder.getLength());
        mp3Info.setOriginalRate(mp3Decoder.getRate());
        return mp3Info;
    }

    /**
     * {@link Thread} Runnable for playing from MP3
     *
     * @param mp3Decoder
     * @param progressDialog
     * @param playFrom
     */
    public void playMP3File(final Mpg123Decoder mp3Decoder, final ProgressDialog progressDialog, final int playFrom) {
        // Decoding and writing run on their own thread, because track.write blocks until the
        // buffer has room.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Seeking happens before the track starts playing. The played-seconds counter is
                // set to the same start so progress matches the seek.
                if (playFrom > 0) {
                    seekTo(playFrom);//here setting seeking to begin
                    setAudioPlayedTime(playFrom);
                } else {
                    setAudioPlayedTime(0);
                }

                // If the track failed to initialise, nothing is played and destroy is not reached
                // from this thread.
                if (getTrack().getState() == AudioTrack.STATE_INITIALIZED) {
                    getTrack().play();
                    short[] shortData = new short[1024];
                    int numSamplesRead = 0;
                    do {
                        // While paused, the loop sleeps for 2 s at a time. Resuming can therefore
                        // take up to that long to be noticed.
                        if (isPaused()) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {

                            }
                            // keep the loop alive while paused
                            numSamplesRead = 1;
                            continue;
                        }
                        numSamplesRead = mp3Decoder.readSamples(shortData, 0, 1024);
                        // A read of zero or fewer samples is retried once before it is treated as
                        // the end of the file.
                        if (numSamplesRead <= 0) {
                            numSamplesRead = mp3Decoder.readSamples(shortData, 0, 1024);
                            Log.i(TAG, "fetching audio samples");
                        }
                        if (numSamplesRead > 0)
                            writeSamples(shortData, numSamplesRead);
                        else {
                            // Completion is reported once. The count is not positive, so the loop
                            // then exits.
                            notifier.notifyEventPlaybackComplete();
                        }

                    } while (numSamplesRead > 0 && AudioTrackDeviceService.isPlaying());
                    // Once the loop ends, the track is always stopped and released and both flags
                    // are reset.
                    destroy();
                }
            }
        });
        thread.start();

    }

    /**
     * Is paused boolean.
     *
     * @return the boolean
     */
    public boolean isPaused() {
        return checkPause;
    }

    /**
     * Is  playing boolean.
     *
     * @return the boolean
     */
    public static boolean isPlaying() {
        return checkPlaying;
    }

    /**
     * Sets pause.
     *
     * @param checkPause the check pause
     */
    public void setPause(boolean checkPause) {
        this.checkPause = checkPause;
    }

    /**
     * Sets playing.
     *
     * @param checkPlaying The check playing
     */
    public void setPlaying(boolean checkPlaying) {
        // checkPlaying is static, so this assignment changes the flag shared by every instance and
        // by the decode thread.
        this.checkPlaying = checkPlaying;
    }

    /**
     * Sets audio played time.
     *
     * @param audioPlayedTime the audio played time
     */
    public void setAudioPlayedTime(int audioPlayedTime) {
        this.audioPlayedTime = audioPlayedTime;
    }

    /**
     * Gets audio played time.
     *
     * @return the audio played time
     */
    public int getAudioPlayedTime() {
        return audioPlayedTime;
    }

    /**
     * Our Custom Notification will be created, Called on playback hit
     *
     * @param seriesIcon the id of the series
     * @param seriesName the name of series
     * @param episode    the episode name which is playing
     */
    public void createNotification(String seriesIcon, String seriesName, String episode, boolean isAudioPlaying) {
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.audio_notification_layout);
        // While audio plays, the button shows pause; otherwise it shows play.
        int pauseplayIcon = android.R.drawable.ic_media_play;
        if (isAudioPlaying)
            pauseplayIcon = android.R.drawable.ic_media_pause;

        /*Fetching series image from cache */
        SeriesDao seriesDao = new SeriesDao(this);
        Series series = null;
        try {
            series = seriesDao.getSeriesById(seriesIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoader loader = ImageLoader.getInstance(this);
        Bitmap icon = null;
        MemoryCache cache = loader.memoryCache;

        if (series != null && series.getSeriesIcon() != null) {
            // The series icon is taken only from the in-memory cache. When it is not cached, the
            // notification is shown without an image.
            icon = cache.get(series.getSeriesIcon());
        }

        ComponentName thisWidget = new ComponentName(this, AudioTrackDeviceService.class);
        Intent mediaIntent = new Intent(ACTION_TOGGLE_PLAYBACK_NOTIFICATION);
        Intent mediaForwordIntent = new Intent(ACTION_TOGGLE_PLAYFORWARD_NOTIFICATION);
        Intent mediaBackwordIntent = new Intent(ACTION_TOGGLE_PLAYBACKWARD_NOTIFICATION);
        mediaIntent.setComponent(thisWidget);
        mediaForwordIntent.setComponent(thisWidget);
        mediaBackwordIntent.setComponent(thisWidget);
        Intent notificationIntent = new Intent(this, AudioTSActivity.class);
        // The three service PendingIntents share request code 0 but differ in action. Because of
        // that they stay separate and do not replace one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (icon != null) {
            mRemoteViews.setImageViewBitmap(R.id.series_icon, icon);
        }

        mRemoteViews.setImageViewResource(R.id.play_pause_icon, pauseplayIcon);
        mRemoteViews.setOnClickPendingIntent(R.id.play_pause_icon,
                PendingIntent.getService(this, 0, mediaIntent, 0));
        mRemoteViews.setOnClickPendingIntent(R.id.previous_icon,
                PendingIntent.getService(this, 0, mediaBackwordIntent, 0));
        mRemoteViews.setOnClickPendingIntent(R.id.next_icon,
                PendingIntent.getService(this, 0, mediaForwordIntent, 0));
        mRemoteViews.setTextViewText(R.id.series_name, Utils.getLocalizedName(this, seriesName));
        mRemoteViews.setTextViewText(R.id.episode_name, Utils.getLocalizedName(this, episode));

        // The indices 0, 1 and 2 refer to the Previous, Play and Next actions in the order they
        // are added below.
        int[] showActionsInCompactView = {0, 1, 2};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder mediaStyleBuilder = new Notification.Builder(this);
            if (icon != null) {
                mediaStyleBuilder.setLargeIcon(icon);
            }
            mediaStyleBuilder.setSmallIcon(R.drawable.ic_notification)
                    .addAction(R.drawable.ic_backward, "Previous", PendingIntent.getService(this, 0, mediaBackwordIntent, 0))
                    .addAction(pauseplayIcon, "Play", PendingIntent.getService(this, 0, mediaIntent, 0))
                    .addAction(R.drawable.ic_forward, "Next", PendingIntent.getService(this, 0, mediaForwordIntent, 0))
                    .setContentTitle(Utils.getLocalizedName(this, seriesName))
                    .setContentText(Utils.getLocalizedName(this, episode));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaStyleBuilder.setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setStyle(new Notification.MediaStyle()
                                .setShowActionsInCompactView(showActionsInCompactView));
            }

            // From API 26 a notification must name a channel, so the channel is created or
            // refreshed before it is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                createNotificationChannel();
                mediaStyleBuilder.setChannelId(Notification_CHANNEL_ID);

            }
            notification = mediaStyleBuilder.build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_icon)
                    .setContent(mRemoteViews)
                    .build();
        }
        // Only a playing notification is ongoing. When paused, the user can swipe it away.
        if (isAudioPlaying) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        notification.contentIntent = pendingIntent;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From API 26 the service is promoted to the foreground with the notification. Earlier
        // versions only post it. Both use id 28969, which cancelNotification relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(28969, notification);
        } else {
            mNotificationManager.notify(28969, notification);
        }
    }

    /**
     * Removes the playback notification and stops the service.
     */
    public void cancelNotification() {
        // mNotificationManager is set only in createNotification. If no notification was ever
        // created, this does nothing and the service keeps running.
        if (mNotificationManager != null) {
            Log.i(TAG, "cancelNotification   ");
            mNotificationManager.cancel(28969);
            AudioTrackDeviceService.isOnPlayerScreen = false;
            stopForeground(true);
            stopSelf();
            // Clearing the shared playing flag also ends the decode loop on its next check.
            setPlaying(false);

        }

    }

    public void createNotificationChannel() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The user-visible description of the channel.
        CharSequence name = NOTIFICATION_CHANNEL_NAME;

        // Low importance lets the channel show without sound for each update.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(Notification_CHANNEL_ID, name, importance);

        // Configure the notification channel.
        mChannel.enableLights(true);

        mChannel.setLightColor(Color.RED);

        notificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the track before giving up focus means no audio plays after focus is
        // abandoned.
        destroy();
        unbindAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Regaining focus resumes playback only if the user or completion did not stop it.
                if (!isAudioStopped_UserIntervention_OnCompletion) {
                    Intent mediaServiceIntent = new Intent(ACTION_RESUME_PLAYBACK_NOTIFICATION);
                    sendBroadcast(mediaServiceIntent);
                }

                break;
            // Permanent loss of focus always stops playback, whatever the stopped flag says.
            case AudioManager.AUDIOFOCUS_LOSS:
                Intent mediaServicePlay_Stop_Intent = new Intent(ACTION_STOP_PLAYBACK_NOTIFICATION);
                sendBroadcast(mediaServicePlay_Stop_Intent);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // A transient loss pauses playback, unless playback was already stopped by the
                // user or by completion.
                if (!isAudioStopped_UserIntervention_OnCompletion) {
                    Intent mediaServiceIntentPause = new Intent(ACTION_PAUSE_PLAYBACK_NOTIFICATION);
                    sendBroadcast(mediaServiceIntentPause);
                }

                break;
        }
    }

    /**
     * unBind AudioFocus
     */
    public void unbindAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Request focus for audio service
     */
    public void requestFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    /**
     * Find format from channels int.
     *
     * @param channels the channels
     * @return the int
     */
    private int findFormatFromChannels(int channels) {
        switch (channels) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            default:
                return -1;
        }

    }

    /**
     * <pre>
     * The Class PlaybackPositionUpdateListener.
     * This is an inner class defined to get update fired every 1 second,
     * to update the played time
     *
     *  </pre>
     */
    private class PlaybackPositionUpdateListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        @Override
        public void onPeriodicNotification(AudioTrack track) {
            // The current value is reported first and then incremented. Each callback therefore
            // reports whole seconds: 0, 1, 2 and so on.
            notifier.notifyEventProgressChanged(audioPlayedTime++);
        }

        @Override
        public void onMarkerReached(AudioTrack track) {
        }
    }

    /**
     * The class to return AudioTrackDeviceService
     * <p/>
     * Custom Binder used to bind and get {@link AudioTrackDeviceService}
     */
    public class AudioTrackDeviceServiceBinder extends Binder {
        /**
         * Gets service.
         *
         * @return the service
         */
        public AudioTrackDeviceService getService() {
            return AudioTrackDeviceService.this;
        }
    }


}
