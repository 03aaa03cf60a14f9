/*
 * Plays one episode's media file from external storage with a MediaPlayer, drawing video onto a
 * SurfaceView held to a 16:9 box whose size stays 0x0 for audio. onCreate reads the intent and
 * builds the widgets; audio is prepared at once, while video waits for surfaceCreated so the
 * player can be given the surface. onPrepared sets the seek bar range, seeks to the session time
 * stored through EpisodeDao and starts playback, and a one-second Runnable posted on the preview
 * view keeps the timeline, time labels and tapescript selection in step. The position is saved
 * when the surface is destroyed, on back and on the left button, and destroyPlayer releases the
 * player and clears the prepared flag. Each configuration change flips between a full-screen
 * layout and the normal one; in full screen, single taps move the seek bar header onto the surface
 * frame and back.
 */
package hk.jalrera.epodcast.series.episodes;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.utils.Utils;

import java.io.FileInputStream;

/** 
 * This calss will plays the selected media (both Audio and Video).
 *
 */
public class VideoPlayerActivity extends TSBaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {

	/** The Constant TAG. */
	private static final String TAG = VideoPlayerActivity.class.getSimpleName();

	/** The left icon. */
	private Button leftIcon = null;

	/** The right icon. */
	private ImageView rightIcon = null;

	/** The glossary and tapescript text. */
	private TextView glossaryText, tapescriptText;

	/** The play. */
	private ImageView play;

	/** The glossary. */
	private ImageView glossary;

	/** The tape script. */
	private ImageView tapeScript;

	/** The time line. */
	private SeekBar timeLine;

	/** The m preview. */
	private SurfaceView mPreview = null;

	/** The holder. */
	private SurfaceHolder holder = null;

	/** The player. */
	private MediaPlayer player = null;

	/** The surfacewidth. */
	private int surfacewidth = 0;

	/** The new surfaceheight. */
	private int newSurfaceheight = 0;

	/** The gesture detector. */
	private GestureDetector gestureDetector;

	/** The session time. */
	private int sessionTime = 0;

	/** The max play duration. */
	private int maxPlayDuration;

	/** The is vedio. */
	private boolean isVedio = false;

	/** The is config changed. */
	private boolean isConfigChanged = false;

	/** The single tap. */
	private boolean singleTap;

	/** The is paused. */
	private boolean isPaused;

	/** The is tape script clicked. */
	private boolean isTapeScriptClicked;

	/** Set once the player is prepared; a start before that is an error. */
	private boolean isOnPreparedExecuted;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		Log.i(TAG, "onCreate()");
		// The loading dialog stays up until onPrepared dismisses it.
		setProgressDialog("", getResources().getString(R.string.LOADING_MSG));
		showProgressDialog();
		gestureDetector = new GestureDetector(this, new GestureListener());

		// Order matters: isVedio must be set before setSurfaceView reads it, and play must be
		// found by getBottomBarDetails before the check below sets its icon.
		extractDataFromIntent();
		setEpisodeProgress();
		setWidgetsForDisplay();
		// Audio needs no surface, so it is prepared now; for video, surfaceCreated calls playVideo
		// once the holder has a surface to draw on.
		if (!isVedio) {
			play.setImageDrawable(getApplication().getResources().getDrawable(
					R.drawable.ic_pause));
			playVideo();
		}

	}

	/**
	 * Extract data from intent.
	 */
	@Override
	protected void extractDataFromIntent() {
		super.extractDataFromIntent();
		// Any value other than the VIDEO string is treated as audio.
		if (getMediaType()
				.equalsIgnoreCase(getResources().getString(R.string.VIDEO))) {
			isVedio = true;
		}
		Log.i(TAG, " extractDataFromIntent() isVedio= " + isVedio);
	}

	/**
	 * This method calls every methods which are essential to set different widgets.
	 */
	private void setWidgetsForDisplay() {
		// setSurfaceView depends on isVedio, which extractDataFromIntent has already set by the
		// time this runs.
		setTtitleBar();
		getSeekBarDetails();
		setSurfaceView();
		setTapeScriptData();
		getBottomBarDetails();
	}

	/**
	 * Gets the bottom bar details.
	 */
	private void getBottomBarDetails() {
		play = (ImageView) findViewById(R.id.play);
		glossary = (ImageView) findViewById(R.id.glossary);
		tapeScript = (ImageView) findViewById(R.id.tapeScript);
		glossaryText = (TextView) findViewById(R.id.glossaryText);
		tapescriptText = (TextView) findViewById(R.id.tapescriptText);
		play.setOnClickListener(this);
		glossary.setOnClickListener(this);
		tapeScript.setOnClickListener(this);
		glossaryText.setOnClickListener(this);
		tapescriptText.setOnClickListener(this);
	}

	/**
	 * Gets the seek bar details.
	 */
	private void getSeekBarDetails() {
		// The seek bar's units are milliseconds, because onPrepared sets its max to the player's
		// duration.
		positiveTime = (TextView) findViewById(R.id.positivetime);
		timeLine = (SeekBar) findViewById(R.id.timeline);
		negativeTime = (TextView) findViewById(R.id.negativetime);
		timeLine.setOnSeekBarChangeListener(this);
	}

	/**
	 * Sets the surface view.
	 */
	private void setSurfaceView() {
		mPreview = (SurfaceView) findViewById(R.id.surface);
		int surfaceheight = 0;
		if (isVedio) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// The device height is only logged; the box height is derived from the width alone.
			surfaceheight = displaymetrics.heightPixels;
			surfacewidth = displaymetrics.widthPixels;
			Log.i(TAG, "setSurfaceView() ::: height of device is = "
					+ surfaceheight);
			Log.i(TAG, "setSurfaceView() ::: width of device is = "
					+ surfacewidth);
			// Integer division truncates before multiplying: a width of 1080 gives 1080 / 16 = 67,
			// then 67 * 9 = 603 pixels high, not 607.
			newSurfaceheight = (surfacewidth / 16) * 9;
		}
		Log.i(TAG,
				"setSurfaceView() ::: new surfaceHeight of device for videoplayer is = "
						+ newSurfaceheight);
		Log.i(TAG,
				"setSurfaceView() ::: new width of device for videoplayer is = "
						+ surfacewidth);
		// For audio both sizes are still 0, so the preview takes no space in the layout.
		FrameLayout.LayoutParams frameLayoutParms = new FrameLayout.LayoutParams(
				surfacewidth, newSurfaceheight);
		frameLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
		mPreview.setLayoutParams(frameLayoutParms);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Older Android releases need the push-buffers type for a MediaPlayer to draw to the
		// surface; newer ones set it themselves and ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}


	/**
	 * Sets the ttitle bar.
	 */
	@Override
	protected void setTtitleBar() {
		leftIcon = (Button) findViewById(R.id.leftbutton);
		leftIcon.setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.rightIcon);
		rightIcon.setOnClickListener(this);
		super.setTtitleBar();
	}

	/**
	 * Play video.
	 */
	private void playVideo() {
		try {
			String url = "";
			FileInputStream fis = null;
			String separator = Utils.getDeviceFileSeparator();
			// The media file in the episode's folder, where ZipDownloadAndExtract unpacks its zip.
			url = Environment.getExternalStorageDirectory().getAbsolutePath() + separator
					+ Utils.getRootDirectoryPathFORJEllyBeanAbove() + separator + seriesId
					+ separator + episodeId + separator + mediaName;
			Log.i(TAG, "playVideo url = " + url);
			Log.i(TAG, "playVideo mediaName = " + mediaName);
			// A missing file throws here and the catch below only logs it, so the player is never
			// prepared and onPrepared never runs.
			fis = new FileInputStream(url);
			if (player == null) {
				player = new MediaPlayer();
				// Keeping the screen on while playing takes effect through the display holder set
				// below.
				player.setScreenOnWhilePlaying(true);
			} else {
				player.stop();
				player.reset();
			}

			player.setDataSource(fis.getFD());
			// The stream can be closed once setDataSource returns; the player keeps its own use of
			// the descriptor.
			fis.close();
			player.setDisplay(holder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			// prepareAsync returns at once and onPrepared runs later; the prepared listener is set
			// first so that callback is not missed.
			player.prepareAsync();
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.i(TAG, "playVideo() :::: Exception in media prep", e);
		}
	}

	



	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onresume()");
		isPaused = false;
		// A tick still pending from before the pause is dropped, so only one runs.
		mPreview.removeCallbacks(onEverySecond);
		mPreview.postDelayed(onEverySecond, 1000);
		// Until the player is prepared (audio is prepared from onCreate), onPrepared starts it.
		if (player != null && isOnPreparedExecuted) {
			player.start();
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
		// Setting isPaused stops onEverySecond from posting itself again after its next run.
		isPaused = true;
		if (player != null) {
			player.pause();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyPlayer does nothing if the surface callback has already released the player.
		destroyPlayer();
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i(TAG, "surfaceChanged called");
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		Log.i(TAG, "surfaceCreated called");
		// After surfaceDestroyed has released the player, a recreated surface builds a fresh one
		// here, and onPrepared seeks it back to the saved session time.
		if (player == null) {
			play.setImageDrawable(getApplication().getResources().getDrawable(
					R.drawable.ic_pause));
			playVideo();
		}
	}

	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (player != null) {
			// The position is kept both in the field and in the database; onPrepared reloads it
			// from the database, and keeps this field value if that read throws.
			sessionTime = player.getCurrentPosition();
			try {
				new EpisodeDao(this).updateEpisodeSessionTime(episodeId, player.getCurrentPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Log.i(TAG, "surfaceDestroyed called");
		destroyPlayer();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick called " + v);
		switch (v.getId()) {
		// The play button toggles between start and pause, and swaps its icon to show the action
		// the next tap will take.
		case R.id.play:
			if (player == null) {
				break;
			}
			if (!player.isPlaying()) {
				play.setImageDrawable(getApplication().getResources()
						.getDrawable(R.drawable.ic_pause));
				if (player != null) {
					Log.i(TAG, " player.start() ");
					player.start();
				}
			} else {
				play.setImageDrawable(getApplication().getResources()
						.getDrawable(R.drawable.ic_play));
				if (player.isPlaying()) {
					Log.i(TAG, " pause() ");
					player.pause();
				}

			}
			break;
		case R.id.tapeScript:
		case R.id.tapescriptText:
			Log.i(TAG, "startTime.length -1 = "+(getStartTime().length -1));
			Log.i(TAG, "selectedTapescriptIndex -1 = "+(selectedTapescriptIndex-1));
			// For video, the tapescript button alternates the preview between 0x0, which gives the
			// list the screen, and the 16:9 box from setSurfaceView; audio ignores it.
			if (isVedio) {
				if (!isTapeScriptClicked) {
					isTapeScriptClicked = true;
					FrameLayout.LayoutParams frlp = new FrameLayout.LayoutParams(
							0, 0);
					frlp.gravity = Gravity.CENTER_HORIZONTAL;
					mPreview.setLayoutParams(frlp);
					scrollToIndexOfTapeScriptList();
				} else {
					Log.i(TAG, "In isTapeScriptClicked");
					isTapeScriptClicked = false;
					FrameLayout.LayoutParams frameLayoutParms = new FrameLayout.LayoutParams(
							surfacewidth, newSurfaceheight);
					frameLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
					mPreview.setLayoutParams(frameLayoutParms);
					scrollToIndexOfTapeScriptList();
				}
			}
			break;
		case R.id.leftbutton:
			// The recent-play record and session time are written before destroyPlayer, since the
			// position is read from the live player.
			Utils.setRecentlyPlayedTime(seriesId, episodeId, episodeName, this);
			try {
				new EpisodeDao(this).updateEpisodeSessionTime(episodeId, player.getCurrentPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			destroyPlayer();
			finish();
			finish();
			break;
		}

	}

	/**
	 * Scroll to index of tape script list.
	 */
	private void scrollToIndexOfTapeScriptList() {
		// Nothing is selected until a player exists.
		if(player!=null){
			Log.i(TAG, "In !isTapeScriptClicked");
			// A positive index n selects row n - 1, so an index of 3 highlights row 2; 0 selects
			// row 0, and any other value, such as -1, selects the last row.
			if (selectedTapescriptIndex != 0 && selectedTapescriptIndex != -1) {

				tapeScriptListAdapter.setSelectedPosition(selectedTapescriptIndex-1);
				tapeScriptListView.requestFocusFromTouch();
				tapeScriptListView.setSelection(selectedTapescriptIndex-1);
				tapeScriptListView.clearFocus();

			} else if(selectedTapescriptIndex == 0){
				tapeScriptListAdapter.setSelectedPosition(0);
				tapeScriptListView.requestFocusFromTouch();
				tapeScriptListView.setSelection(0);
				tapeScriptListView.clearFocus();
				
			
			}else{
				// With five start times, an index of -1 selects row 4.
				tapeScriptListAdapter.setSelectedPosition(getStartTime().length -1);
				tapeScriptListView.requestFocusFromTouch();
				tapeScriptListView.setSelection(getStartTime().length -1);
				tapeScriptListView.clearFocus();
			}
		}

		
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar arg0, int progressValue, boolean arg2) {
		Log.i(TAG, "onProgressChanged arg= " + arg0 + " progressValue= "
				+ progressValue + " arg2=" + arg2);
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		Log.i(TAG, "onStartTrackingTouch arg= " + arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		Log.i(TAG, "onStopTrackingTouch arg= " + arg0.getProgress());
		// The touch only moves playback when a player exists; otherwise the bar is left where the
		// user dropped it.
		if (player != null) {
			setProgressOnStopTracking(true);
			progressOnStopTracking = arg0.getProgress();
			// The dropped position, in milliseconds, is matched against the tapescript start times
			// before the seek, and the index that leaves in selectedTapescriptIndex is logged.
			closest(progressOnStopTracking, getStartTime());
			Log.i(TAG, "onStopTrackingTouch closest= "
					+ selectedTapescriptIndex);
			player.seekTo(progressOnStopTracking);
		}

	}

	/**
	 * Updates the timeline, the time labels and the selected tapescript every second.
	 */
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "onEverySecond() called");
			// Between release and a new player the tick does nothing but repost itself.
			if (player != null) {
				Log.i(TAG, "onEverySecond() progress called player.getCurrentPosition() "+player.getCurrentPosition());
				timeLine.setProgress(player.getCurrentPosition());
				setTimeAndScrollTapeScript(player.getCurrentPosition(), maxPlayDuration);
			}
			
			if(!isPaused){
				mPreview.postDelayed(onEverySecond, 1000);
			}
		}
	};

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		// The progress is reset before setMax so the bar starts from the left for the new
		// duration.
		timeLine.setProgress(0);
		maxPlayDuration = player.getDuration();
		timeLine.setMax(maxPlayDuration);
		setMediaPlayerInitialTime(maxPlayDuration);
		try {
			sessionTime = new EpisodeDao(this).getEpisodeSessionTime(episodeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored time of 0 means start from the beginning; otherwise, for example, 95000 seeks
		// to 1:35 and closest first picks the tapescript line for that time.
		if (sessionTime != 0){
			closest(sessionTime, getStartTime());
			player.seekTo(sessionTime);
		}
		dismissProgressDialog();
		player.start();
		// The flag is set only after start, so onResume restarts playback after a pause but never
		// calls start on an unprepared player.
		isOnPreparedExecuted = true;
		

	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.i(TAG, "onCompletion arg= " + arg0);
		play.setImageDrawable(getApplication().getResources().getDrawable(
				R.drawable.ic_play));
		// Playback is rewound but not restarted; the tick keeps running and shows position 0 until
		// the user presses play.
		player.seekTo(0);
		setMediaPlayerInitialTime(maxPlayDuration);
		setProgressOnStopTracking(false);
		progressOnStopTracking = 0;
		// Resetting the index makes the tapescript selection start again from the first row.
		selectedTapescriptIndex = 0;

	}

	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.i(TAG, "onItemClick parent= "+parent+" view= "+view+" position= "+position+" id= "+id);
		// The superclass handles the row first, so the seek below uses whatever
		// progressOnStopTracking holds once it returns.
		super.onItemClick(parent, view, position, id);
		if (player != null) {
			player.seekTo(progressOnStopTracking);
		}
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		// Same save-then-release sequence as the left title-bar button: the position must be read
		// before destroyPlayer drops the player.
		Utils.setRecentlyPlayedTime(seriesId, episodeId, episodeName, this);
		try {
			new EpisodeDao(this).updateEpisodeSessionTime(episodeId, player.getCurrentPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		destroyPlayer();
		finish();
		finish();
	}
	
	/**
	 * Destroy player.
	 */
	private void destroyPlayer(){
		// The null check lets this run more than once, as it does from surfaceDestroyed and then
		// onDestroy.
		if (player != null) {
			player.release();
			player = null;
			// Clearing the flag keeps onResume from starting a player that has not yet been
			// prepared.
			isOnPreparedExecuted = false;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		// Every configuration change toggles the layout, whatever changed: the first switches to
		// full screen, the next restores the normal view.
		if (!isConfigChanged) {
			// singleTap true means the seek bar header sits, hidden, in the main linear layout,
			// the state the tap handler expects on its first full-screen tap.
			singleTap = true;
			isConfigChanged = true;
			findViewById(R.id.video_header).setVisibility(View.GONE);
			findViewById(R.id.seekbar_header).setVisibility(View.GONE);
			findViewById(R.id.mytapescriptlistview).setVisibility(View.GONE);
			FrameLayout.LayoutParams frameLayoutParms = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			frameLayoutParms.gravity = Gravity.CENTER;
			mPreview.setLayoutParams(frameLayoutParms);
		} else {
			// When singleTap is false, the header was last moved onto the surface frame, so it is
			// put back as child 1 of the main layout before being shown.
			if (!singleTap) {
				View view = findViewById(R.id.seekbar_header);
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.surfaceframe);
				frameLayout.removeView(view);
				LinearLayout linearLy = (LinearLayout) findViewById(R.id.video_player_main);
				linearLy.addView(view, 1);
			}
			isConfigChanged = false;
			singleTap = false;
			findViewById(R.id.video_header).setVisibility(View.VISIBLE);
			findViewById(R.id.seekbar_header).setVisibility(View.VISIBLE);
			findViewById(R.id.mytapescriptlistview).setVisibility(View.VISIBLE);
			// The preview returns to the 16:9 size worked out in setSurfaceView, 0x0 for audio.
			FrameLayout.LayoutParams frameLayoutParms = new FrameLayout.LayoutParams(
					surfacewidth, newSurfaceheight);
			frameLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
			mPreview.setLayoutParams(frameLayoutParms);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch on the activity goes through the detector, and its result says whether the
		// event was consumed.
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * The Class GestureListener.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		/* (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed(android.view.MotionEvent)
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps act only in full screen; elsewhere false is returned so the event is not
			// consumed.
			if (isConfigChanged) {
				View view = findViewById(R.id.seekbar_header);
				// Each tap moves the same header view between the two parents and flips singleTap,
				// so the view always has one parent: shown over the surface, or hidden in the main
				// layout.
				if (singleTap) {
					singleTap = false;
					LinearLayout linearLy = (LinearLayout) findViewById(R.id.video_player_main);
					linearLy.removeView(view);
					FrameLayout frameLayout = (FrameLayout) findViewById(R.id.surfaceframe);
					frameLayout.addView(view, 1);
					view.setVisibility(View.VISIBLE);
				} else {
					singleTap = true;
					FrameLayout frameLayout = (FrameLayout) findViewById(R.id.surfaceframe);
					frameLayout.removeView(view);
					LinearLayout linearLy = (LinearLayout) findViewById(R.id.video_player_main);
					linearLy.addView(view, 1);
					view.setVisibility(View.GONE);
				}
				return true;
			}
			return false;
		}
	}

}
