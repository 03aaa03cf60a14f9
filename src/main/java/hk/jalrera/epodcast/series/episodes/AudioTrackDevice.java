/*
 * Decodes an MP3 on a worker thread and streams 16-bit PCM into an AudioTrack. Volatile playing
 * and pause flags are shared between that thread and callers. The caller sets the flags and calls
 * play, which rebuilds the decoder and track and starts the worker. The worker seeks to the start
 * second and writes 1024-sample chunks until the decoder runs dry or playing is cleared, then
 * releases the track. A position callback, about once per second of audio, reports a seconds
 * counter through the event notifier, which also reports completion.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.ProgressDialog;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.widget.SeekBar;

import com.bc.avm.audio.speed.rate.changer.Mpg123Decoder;
import com.bc.avm.audio.speed.rate.changer.event.notifier.AudioEventNotifier;

/**
 * Plays an MP3 file through a streaming AudioTrack fed with PCM from the MP3 decoder, on
 * a background thread.
 */
public class AudioTrackDevice {
	AudioTrack track = null;
	Mpg123Decoder mp3Decoder = null;
	Mp3Info mp3Info = null;
	AudioTrackDevice device = null;
	private Thread thread = null;
	/**
	 * Seconds played: set from playFrom when playback starts, and advanced by one on each periodic
	 * position notification.
	 */
	private int audioPlayedTime = 0;
	/**
	 * Volatile because the playback thread reads these flags on every pass while other threads set
	 * them.
	 */
	public volatile boolean checkPlaying = false;
	public volatile boolean checkPause = false;
	private PlaybackPositionUpdateListener mListener =  new PlaybackPositionUpdateListener();
	AudioEventNotifier notifier =  new AudioEventNotifier();
	private SeekBar seekbar;


	public AudioTrackDevice(String file, SeekBar seekbar) {
		mp3Decoder = new Mpg123Decoder(file);
		mp3Info = getMp3Info(mp3Decoder);
		this.seekbar = seekbar;
		init();
	}

	// To flush audio track;
	public void flush() {
		if(track!=null){
            track.flush();
        }
	}

	private void init() {
		int channelConfig = findFormatFromChannels(mp3Decoder.getChannels());
		// The track buffer is four times the minimum size in bytes for the decoder's rate and
		// channel layout.
		int minSize = AudioTrack.getMinBufferSize(mp3Decoder.getRate(),
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, mp3Decoder.getRate(),
				channelConfig, AudioFormat.ENCODING_PCM_16BIT,
				minSize * 4, AudioTrack.MODE_STREAM);

		// Plays at the decoder's own sample rate, so audio is neither sped up nor slowed.
		track.setPlaybackRate(mp3Decoder.getRate());
	}


	/**
	 * Replaces the decoder and track made by the constructor, so the track from the constructor is
	 * never played. Those in use (the constructor's, or a playback's whose thread still runs) are
	 * released first, and that thread ends, so it neither writes into nor releases the new track;
	 * the caller's playing and pause flags then hold again.
	 */
	public void play(String file , ProgressDialog pd,int playFrom) {
		boolean playing = isPlaying(), paused = isPaused();
		destroy();
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
		// Disposed only after the old thread has joined, so that thread no longer reads from this
		// decoder.
		mp3Decoder.dispose();
		setPlaying(playing);
		setPause(paused);
		mp3Decoder = new Mpg123Decoder(file);
		mp3Info = getMp3Info(mp3Decoder) ;

		init();

		// The period is in frames, so a period equal to the sample rate fires once per second of
		// audio; at 44100 Hz, every 44100 frames.
		getTrack().setPositionNotificationPeriod(mp3Info.getOriginalRate());
		getTrack().setPlaybackPositionUpdateListener(mListener);

		playMP3File(mp3Decoder, pd,playFrom);

	}

	public int getOriginalPlayBackRate(){
		return mp3Info.getOriginalRate();
	}

	public void seekTo(int playbackSeconds){
		// Converts seconds to a sample offset at the original rate: 10 seconds at 44100 Hz seeks
		// to 441000.
		mp3Decoder.seek(playbackSeconds*mp3Info.getOriginalRate(),0);
	}

	public float getPlayBackLength(){
		return mp3Info.getMax();
	}

	/**
	 * size counts elements of buffer from index 0; in streaming mode the write blocks while the
	 * track's buffer is full.
	 */
	public void writeSamples(byte[] buffer, int size) {
		track.write(buffer, 0, size);
	}

	public void writeSamples(short[] buffer, int size) {
		track.write(buffer, 0, size);
	}


	public AudioTrack getTrack() {
		return track;
	}

	/**
	 * Clearing playing makes the playback loop stop after its current chunk. Release leaves the
	 * track uninitialized, so a second call skips stop and release.
	 */
	public void destroy() {
		flush() ;
		setPause(false);
		setPlaying(false);
		if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED){

			getTrack().stop();
			getTrack().release();
		}
	}

	/**
	 * Pauses only the AudioTrack. The loop's pause flag is separate and set through setPause;
	 * while it is false the loop keeps writing until the buffer fills and the write blocks.
	 */
	public void pause() {
		if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED)
			getTrack().pause();
	}

	public void resume() {
		if (getTrack() != null && getTrack().getState() == AudioTrack.STATE_INITIALIZED)
			getTrack().play();
	}

	/**
	 * Current and original rate both start as the decoder's rate, and max is the length the
	 * decoder reports.
	 */
	private Mp3Info getMp3Info(Mpg123Decoder mp3Decoder) {
		Mp3Info mp3Info = new Mp3Info();
		mp3Info.setChannel(mp3Decoder.getChannels());
		mp3Info.setCurrentRate(mp3Decoder.getRate());
		mp3Info.setMax(mp3Decoder.getLength());
		mp3Info.setOriginalRate(mp3Decoder.getRate());
		return mp3Info;
	}


	public void playMP3File(final Mpg123Decoder mp3Decoder, final ProgressDialog pd, final int playFrom) {
		 thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// The progress dialog is dismissed from the worker thread before playback starts.
				if( pd != null && pd.isShowing())
					pd.dismiss();

				// A start of 30 seeks to second 30 and starts the counter at 30; zero or a
				// negative start begins at 0 without seeking.
				if (playFrom > 0) {
					seekTo(playFrom);
					setAudioPlayedTime(playFrom);
				}else{
					setAudioPlayedTime(0);
				}
				if (getTrack().getState() == AudioTrack.STATE_INITIALIZED) {
					getTrack().play();
					int size;
					short[] buffer = new short[1024];
					do {
						// While paused, each pass sleeps 2 seconds and sets size to 1 so the loop
						// condition keeps it running; an interrupt ends the sleep early.
						if (isPaused()) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}
							size = 1;
						} else {
							// A read of zero or less is retried once; a second failure notifies
							// completion, and the size check then ends the loop.
							size = mp3Decoder.readSamples(buffer, 0, 1024);
							if (size > 0) {
								writeSamples(buffer, size);
							} else {
								 //Read again for failure case
								size = mp3Decoder.readSamples(buffer, 0, 1024);
								Log.d("samples retried: ","samples re: "+size);
								if (size > 0) {
									writeSamples(buffer, size);
								} else {
									notifier.notifyEventPlaybackComplete();
								}
							}
						}
					} while (size > 0 && isPlaying());
					// Releases the track when the loop ends, whether by completion or a cleared
					// playing flag.
					destroy();

				}

			}
		});
		 thread.start();
	}

    public boolean isPaused(){
        return  checkPause;
    }

    public boolean isPlaying(){
        return checkPlaying;
    }

    public void setPause(boolean value){
        checkPause = value;
    }

    public void setPlaying(boolean value){
        checkPlaying = value;
    }

	public void setAudioPlayedTime(int playedTime) {
		audioPlayedTime = playedTime;
	}

	public int getAudioPlayedTime() {
		return audioPlayedTime;
	}
	/**
	 * Maps 1 to mono and 2 to stereo output; any other channel count gives -1.
	 */
	private int findFormatFromChannels(int channels) {
		switch (channels) {
		case 1:
			return AudioFormat.CHANNEL_OUT_MONO;
		case 2:
			return AudioFormat.CHANNEL_OUT_STEREO;
		}
		return -1;
	}

	private class PlaybackPositionUpdateListener implements AudioTrack.OnPlaybackPositionUpdateListener{
       
        @Override
        public void onMarkerReached(AudioTrack track) {          
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {  
        	// Post-increment reports the current second, then advances it: from 30, the first
        	// notification reports 30 and the counter becomes 31.
        	notifier.notifyEventProgressChanged(audioPlayedTime++);
        }
    }
	


}
