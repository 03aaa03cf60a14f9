/*
 * Plays a local video file on a SurfaceView, with a play/pause button, a seek bar and a tapescript
 * list kept in step with playback through TSBaseActivity helpers. The MediaPlayer exists only
 * while the surface does: surfaceCreated calls playVideo, prepareAsync leads to onPrepared, and
 * surfaceDestroyed saves the position to EpisodeDao and releases the player, which onPrepared
 * later resumes from. A once-a-second Runnable posted on the preview pushes the player position
 * into the seek bar and tapescript. The static isPlayerPaused flag keeps the user's pause choice
 * across player rebuilds and is read by onResume and onPrepared. Orientation changes switch
 * between a portrait layout with controls and a fullscreen landscape layout where taps toggle an
 * overlaid controller.
 */
package hk.jalrera.epodcast.series.episodes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.utils.Utils;

import java.io.FileInputStream;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class VideoTSActivity extends TSBaseActivity implements OnClickListener,
		OnSeekBarChangeListener, OnItemClickListener, SurfaceHolder.Callback,
		OnPreparedListener, OnCompletionListener {
	/**
	 * Null until surfaceCreated builds it and again after destroyPlayer; most handlers check for
	 * null before use.
	 */
	public MediaPlayer player;
	private SeekBar seekbar;
	private ImageView play;
	/**
	 * Duration in milliseconds, read in onPrepared; it is the seek bar maximum and is passed along
	 * with every tapescript update.
	 */
	private int maxPlayerDuration;
	/**
	 * Set in onPause to whether the video was playing then, cleared in onResume. While true the
	 * tick does not reschedule itself, and onCompletion skips the rate and buy prompts.
	 */
	private boolean isPaused;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	/**
	 * The user's pause choice. It is static, so it outlives this instance and any player that is
	 * released and rebuilt.
	 */
	static boolean isPlayerPaused;
	private static final String TAG = "VideoTSActivity";
	private GestureDetector gestureDetector;
	/**
	 * True while the controller sits hidden in the main linear layout, false while it overlays the
	 * video in the surface frame.
	 */
	private boolean singleTap;
	/**
	 * Stops onResume from starting a player whose surface has gone.
	 */
	private boolean isSurfaceDestroyed;
	/**
	 * Set once onPrepared has run; onResume and onConfigurationChanged act only after that.
	 */
	private boolean isOnPreparedExecuted;
	public static View videoFooter;
	private int currentOreintation;
	private boolean isTapeScriptClicked;
	/**
	 * Preview size for the portrait layout, computed by getVideoPlayerAspectRatio as a 16:9 box as
	 * wide as the screen.
	 */
	private int surfacewidth = 0;
	private int newSurfaceheight = 0;
	private int sessionTime;
    /**
     * True only in the landscape layout, so single taps toggle the controller there and are left
     * unconsumed in portrait.
     */
    private boolean isConfigChanged=false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	NoisyAudioStreamReceiver headsetRemovalDetectorReceiver;

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
		    if(isConfigChanged){
			View controller = findViewById(R.id.playerController);
			// The controller is moved between parents instead of just being shown, so that it
			// overlays the video. It must be removed first because a view can have only one
			// parent, and index 1 draws it above the frame's first child.
			if (singleTap) {
				singleTap = false;
				((LinearLayout) findViewById(R.id.audio_video_player))
						.removeView(controller);
				((FrameLayout) findViewById(R.id.surfaceframe)).addView(
						controller, 1);
				controller.setVisibility(View.VISIBLE);
			} else {
				singleTap = true;
				((FrameLayout) findViewById(R.id.surfaceframe))
						.removeView(controller);
				((LinearLayout) findViewById(R.id.audio_video_player))
						.addView(controller, 1);
				controller.setVisibility(View.GONE);
			}
			return true;
		    }else{
		      return false;
		    }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_left,R.anim.push_left_out);
		// Captures the launch orientation, kept current by onConfigurationChanged, so that
		// onPrepared can switch to the landscape layout when playback starts sideways.
		currentOreintation = getResources().getConfiguration().orientation;
		setContentView(R.layout.audio_video_player);
		setProgressDialog(null, this.getResources().getString(
				R.string.LOADING_MSG_MEDIA));
		showProgressDialog();
		setBillingHelper();
		initialiseActivity();
		gestureDetector = new GestureDetector(this, new GestureListener());
		// startPlayer only sets the pause icon and clears isPlayerPaused, so it needs play from
		// setPlayerController. Playback itself begins in onPrepared, after surfaceCreated has
		// built the player through the callback registered in setSurfaceView.
		setPlayerController();
		setSurfaceView();
		startPlayer();
		
		this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		videoFooter = findViewById(R.id.audio_video_player_footer);
		videoFooter.setVisibility(View.VISIBLE);
		
		// Headphones being unplugged or similar output changes send this broadcast; the receiver
		// then pauses the video.
		IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		headsetRemovalDetectorReceiver = new NoisyAudioStreamReceiver();
		registerReceiver(headsetRemovalDetectorReceiver, intentFilter);
	}

	private void playVideo() {
		try {
			Log.i("getMediaFilePath ", getMediaFilePath());
			// The file is opened through a descriptor instead of a path. Any failure is logged
			// and closes the progress dialog, which leaves player null or unprepared.
			FileInputStream objFis = new FileInputStream(getMediaFilePath());
			player = new MediaPlayer();
			player.setScreenOnWhilePlaying(true);
			player.setDataSource(objFis.getFD());
			objFis.close();
			// setDisplay needs the holder's surface, which is why playVideo runs only from
			// surfaceCreated.
			player.setDisplay(holder); 
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.prepareAsync();			
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	/**
	 * Sizes the preview to the 16:9 box and registers this activity as the holder callback, which
	 * is what later creates the player.
	 */
	private void setSurfaceView() {
		mPreview = (SurfaceView) findViewById(R.id.surface);
		getVideoPlayerAspectRatio();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				surfacewidth, newSurfaceheight);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mPreview.setLayoutParams(params);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		@SuppressWarnings("deprecation")
		final int deprecatedType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
		holder.setType(deprecatedType);

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Starts the once-a-second progress tick, which stops itself when isPaused is set; one
		// still pending from before the pause is dropped, so only one runs.
		mPreview.removeCallbacks(onEverySecond);
		mPreview.postDelayed(onEverySecond, 1000);
		// If the prepared player survived the pause, it is resumed unless the user paused it or
		// the surface is gone. If it was released, the controller and surface are set up again,
		// and the new surfaceCreated will build a fresh player.
		if (player != null) {
			if (isOnPreparedExecuted) {
				if (!isPlayerPaused && !isSurfaceDestroyed) {
					player.start();
				}
			}
		} else {
			setPlayerController();
			setSurfaceView();
			// A pause the user made stays: onPrepared then does not start the new player.
			if (!isPlayerPaused) {
				startPlayer();
			}
		}
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// pausePlayingVideo also records the position as the session time.
		pausePlayingVideo();
	}

	/**
	 * Integer division truncates before the multiply: a width of 1080 gives 1080 / 16 = 67, then
	 * 67 * 9 = 603 rather than 607.5.
	 */
	private void getVideoPlayerAspectRatio() {
		DisplayMetrics screenSize = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenSize);
		surfacewidth = screenSize.widthPixels;
		newSurfaceheight = (surfacewidth / 16) * 9;
	}

	/**
	 * Lookup failures are only logged, so play and seekbar may stay null.
	 */
	private void setPlayerController() {
		try {
			play = (ImageView) findViewById(R.id.play);
			seekbar = (SeekBar) findViewById(R.id.seekbar_video);
			play.setOnClickListener(this);
			seekbar.setOnSeekBarChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never starts the player: onClick calls player.start itself, while onCreate and onResume
	 * leave the start to onPrepared.
	 */
	private void startPlayer() {
		runOnUiThread(new Runnable() {
			public void run() {
				play.setImageResource(R.drawable.ic_pause);
				isPlayerPaused = false;
			}
		});
	}

	/**
	 * Used by both the play button and the noisy-audio receiver; setting isPlayerPaused keeps the
	 * video paused when the activity resumes.
	 */
	private void pausePlayer() {
		runOnUiThread(new Runnable() {
			public void run() {
				isPlayerPaused = true;
				play.setImageResource(R.drawable.ic_play);
				if (player != null && player.isPlaying()) {
					player.pause();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			if (player != null && player.isPlaying()) {
				pausePlayer();
			} else {
				if (player != null) {
					startPlayer();
					player.start();
				}
			}
			break;
		case R.id.tapeScript:
		case R.id.tapescriptText:
		case R.id.tapeScript_layout:
			// Tapescript mode shrinks the preview to 0x0, so the video is hidden while its audio
			// goes on; leaving it restores the 16:9 size. Either way the tapescript is moved to
			// the current position.
			if (!isTapeScriptClicked) {
				Log.i("isTapeScriptClicked", "isTapeScriptClicked 1"
						+ isTapeScriptClicked);
				isTapeScriptClicked = true;
				getTapeScript().setImageResource(R.drawable.audio_script_active);
				getTapescriptText().setText(getResources().getString(R.string.PlayerVideo));
				FrameLayout.LayoutParams hiddenParams = new FrameLayout.LayoutParams(0,
						0);
				hiddenParams.gravity = Gravity.CENTER_HORIZONTAL;
				mPreview.setLayoutParams(hiddenParams);
				setTimeAndScrollTapeScript(player.getCurrentPosition(),
						maxPlayerDuration);

			} else {
				Log.i("isTapeScriptClicked", "isTapeScriptClicked 2"
						+ isTapeScriptClicked);
				isTapeScriptClicked = false;
				getTapeScript().setImageResource(R.drawable.audio_script);
				getTapescriptText().setText(
						getResources().getString(R.string.audioscript));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						surfacewidth, newSurfaceheight);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				mPreview.setLayoutParams(params);
				setTimeAndScrollTapeScript(player.getCurrentPosition(),
						maxPlayerDuration);
			}
			break;
        case R.id.rightbutton:
			
			// Forces portrait and hides the preview before the base class handles the button.
			lockOrientation();
			super.onClick(v);
			break;
		default:
			super.onClick(v);
			break;
			
		
		}
	}

	/**
	 * The tick ends without rescheduling once seekbar or player is null, such as after
	 * surfaceDestroyed, and only onResume posts it again.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {
			if (seekbar != null && player != null) {
				seekbar.setProgress(player.getCurrentPosition());
				setTimeAndScrollTapeScript(player.getCurrentPosition(),
						maxPlayerDuration);
				if (!isPaused) {
					mPreview.postDelayed(onEverySecond, 1000);
				}
			}
		}
	};
	
	/**
	 * Undone by onBackPressed, which restores sensor orientation and the 16:9 preview size.
	 */
	private void lockOrientation(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mPreview.setLayoutParams(params);
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Marks the progress as user-set and stores it, passes it with the tapescript start times to
	 * closest, then seeks. A drag back to 0 puts the tapescript selection on the first line
	 * explicitly. When stopped, the tapescript follows the player position; while playing, it
	 * follows the dragged value.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (player != null) {
			setProgressOnStopTracking(true);
			setProgressOnStopTracking(seekBar.getProgress());
			closest(getProgressOnStopTracking(), getStartTime());
			player.seekTo(seekBar.getProgress());
			if (progressOnStopTracking == 0) {
				selectedTapescriptIndex = 0;
				tapeScriptListAdapter.setSelectedPosition(0);
				tapeScriptListView.setSelection(0);
			}
			if (!player.isPlaying()) {
				setTimeAndScrollTapeScript(player.getCurrentPosition(),
						maxPlayerDuration);
			} else {
				setTimeAndScrollTapeScript(getProgressOnStopTracking(),
						maxPlayerDuration);
			}

		}
	}

	/**
	 * Builds a player only when none exists, so a surface recreated after backgrounding gets a new
	 * one.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (player == null) {
			isSurfaceDestroyed = false;
			playVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The position is saved before release because the player cannot be queried afterwards;
	 * onPrepared reads it back as sessionTime.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			isSurfaceDestroyed = true;
			setRecentlyPlayedTime();
			destroyPlayer();

		}
	}

	/**
	 * After the base class handles the tap, playback jumps to that tapescript line's start time.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (player != null) {
			setProgressOnStopTracking(true);
			setProgressOnStopTracking(getStartTime()[position]);
			setSelectedTapescriptIndex(position);
			player.seekTo(getProgressOnStopTracking());
		}
	}

	/**
	 * Records the episode as recently played and stores the current position as its session time;
	 * a database error is only logged.
	 */
	public void setRecentlyPlayedTime() {
		Utils.setRecentlyPlayedTime(getSeriesId(), getEpisodeId(),
				getEpisodeName(), this);
		try {
			EpisodeDao episodeDao = new EpisodeDao(this);
			episodeDao.updateEpisodeSessionTime(getEpisodeId(),
					player.getCurrentPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulling the field lets surfaceCreated rebuild the player and makes the other handlers skip
	 * it.
	 */
	private void destroyPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Without the question player, playback is paused and its time passed to the base class;
	 * otherwise, and when no player exists, the orientation lock and hidden preview from
	 * lockOrientation are undone. handleBackPressed runs in every case.
	 */
	@Override
	public void onBackPressed() {
		if (player != null) {
			if (!isQuestionPlayerLaunched()) {
				player.pause();
				isPlayerPaused = true;
				setAudioPlayedTime(player.getCurrentPosition());
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			    surfacewidth,
				 newSurfaceheight);
			     params.gravity = Gravity.CENTER_HORIZONTAL;
			     mPreview.setLayoutParams(params);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					surfacewidth,
					 newSurfaceheight);
				 params.gravity = Gravity.CENTER_HORIZONTAL;
				 mPreview.setLayoutParams(params);
		}
		handleBackPressed();
	}

	/**
	 * Sets the seek range, resumes from the saved session time, starts only if the user has not
	 * paused, applies landscape if needed, then marks the player prepared and closes the dialog.
	 * For example, a saved 45000 ms seeks to 45000 and moves the seek bar there; 0 starts from the
	 * beginning.
	 */
	public void onPrepared(MediaPlayer mp) {
		seekbar.setProgress(0);
		maxPlayerDuration = player.getDuration();
		seekbar.setMax(maxPlayerDuration);
		setMediaPlayerInitialTime(maxPlayerDuration);
		try {
			EpisodeDao episodeDao = new EpisodeDao(this);
			sessionTime = episodeDao.getEpisodeSessionTime(getEpisodeId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sessionTime != 0) {
			closest(sessionTime, getStartTime());
			player.seekTo(sessionTime);
			seekbar.setProgress(player.getCurrentPosition());
		}
		if (!isPlayerPaused) {
			play.setImageResource(R.drawable.ic_pause);
			player.start();
		}
		if (currentOreintation == Configuration.ORIENTATION_LANDSCAPE) {
			setVideoInLandscape();
		}
		isOnPreparedExecuted = true;
		dismissProgressDialog();

	}

	/**
	 * Rewinds to 0, resets the tapescript state and marks the player paused, so neither onResume
	 * nor a rebuilt player restarts it on its own.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		play.setImageResource(R.drawable.ic_play);
		player.seekTo(0);
		seekbar.setProgress(0);
		setMediaPlayerInitialTime(player.getDuration());
		isPlayerPaused = true;
		setPlayerSessionTime(0);
		setProgressOnStopTracking(false);
		setProgressOnStopTracking(0);
		setSelectedTapescriptIndex(0);
		setTapeScriptToStart();
		if (!isPaused) {
			if (!isAppRated()) {
				launchApplicationRateDialogForAudioAndVideo();
			}
			handleBuy();
		}
	}

	/**
	 * Brings an overlaid controller back into the main layout, restores window chrome and
	 * controls, and keeps the preview at 0x0 while tapescript mode is on.
	 */
	private void setVideoInPortrait() {
		Log.i(TAG, "setVideoInPortrait");
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (!singleTap) {
			try {
				View controller = findViewById(R.id.playerController);
				((FrameLayout) findViewById(R.id.surfaceframe))
						.removeView(controller);
				((LinearLayout) findViewById(R.id.audio_video_player)).addView(
						controller, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		isConfigChanged=false;
		singleTap = false;

		findViewById(R.id.audio_video_player_header).setVisibility(View.GONE);
		getActionBar().show();
		findViewById(R.id.playerController).setVisibility(View.VISIBLE);
		findViewById(R.id.mytapescriptlistview).setVisibility(View.VISIBLE);
		getVideoPlayerAspectRatio();
		if (isTapeScriptClicked) {
			Log.i(TAG, "setVideoInPortrait 1");
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,
					0);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			mPreview.setLayoutParams(params);
		} else {
			Log.i(TAG, "setVideoInPortrait 2");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					surfacewidth, newSurfaceheight);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			mPreview.setLayoutParams(params);
		}

	}

	/**
	 * Closes open dialogs, hides header, controls and tapescript, and fills the screen with video.
	 * Setting singleTap makes the first tap show the controller.
	 */
	private void setVideoInLandscape() {
		getActionBar().hide();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		singleTap = true;
		isConfigChanged=true;
		if(getgDialog()!=null){
			if (getgDialog().isShowing()) { 
				 getgDialog().cancel();
			 }
		}
		if(getShareDialog()!=null){
			 getShareDialog().finish();
		}
		if(getBuyDialog()!=null){
			if (getBuyDialog().isShowing()) {
				getBuyDialog().cancel();
			}
		}
		
		findViewById(R.id.audio_video_player_header).setVisibility(View.GONE);
		findViewById(R.id.playerController).setVisibility(View.GONE);
		findViewById(R.id.mytapescriptlistview).setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mPreview.setLayoutParams(params);

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch goes to the gesture detector, which reacts only to confirmed single taps.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration configuration = getResources().getConfiguration();
		int orientation = configuration.orientation;
		currentOreintation = orientation;
		Log.i(TAG, "onConfigurationChanged 1");
		// Layout switches wait until the player is prepared; before that, onPrepared applies
		// landscape from currentOreintation. An open rate dialog is dismissed when turning to
		// landscape, and the app is marked as not rated.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
				&& isOnPreparedExecuted) {
			Log.i(TAG, "onConfigurationChanged if landscape");
			if (getApplicationRateDialog() != null) {
				if (getApplicationRateDialog().isShowing()) {
					getApplicationRateDialog().dismiss();
					setAppRated(false);
				}
			}
			setVideoInLandscape();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT
				&& isOnPreparedExecuted) {
			Log.i(TAG, "onConfigurationChanged if portrait");
			setVideoInPortrait();
		}
		if (newConfig != null) {
			Log.i(TAG, "onConfigurationChanged 2");
			Locale newLocale = newConfig.locale;
		}
	}

	/**
	 * isPaused takes the playing state before the pause, so it is false if the video was already
	 * stopped.
	 */
	private void pausePlayingVideo() {
		if (player != null) {
			isPaused = player.isPlaying();
			player.pause();
			setPlayerSessionTime(player.getCurrentPosition());
		}
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(headsetRemovalDetectorReceiver);
	}
	
	/**
	 * Pauses right away, then calls pausePlayer to set the play icon and isPlayerPaused.
	 */
	private class NoisyAudioStreamReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
					.getAction())) {
						if (player != null) {
							player.pause();
						}
			     pausePlayer();
			}

		}
	}
}
