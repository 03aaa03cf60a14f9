/*
 * Plays a sound from a SoundPool each time the text view is pressed, at a volume scaled to the
 * current music-stream level. onCreate builds the pool and registers a listener that sets the
 * loaded flag; onTouch plays only once that flag is set, and onDestroy releases the pool.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import hk.jalrera.epodcast.R;

public class PlaySound extends Activity implements OnTouchListener {

	private SoundPool soundPool;
	private int soundID;
	boolean loaded = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sounpool);

		View view = findViewById(R.id.textView1);
		view.setOnTouchListener(this);

		// Set the hardware buttons to control the music
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Allows up to 10 simultaneous streams on the music stream, with quality argument 0.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Set on any completed load, whatever the status or sample id.
				loaded = true;
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Gives a level from 0 to 1: for example, 7 of a maximum 15 gives about 0.47, used for
			// both left and right channels.
			float volume = actualVolume / maxVolume;
			// Is the sound loaded already?
			if (loaded) {
				soundPool.play(soundID, volume, volume, 1, 0, 1f);
			}
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}
