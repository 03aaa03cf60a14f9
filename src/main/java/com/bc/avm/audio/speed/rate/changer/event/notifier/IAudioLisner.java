package com.bc.avm.audio.speed.rate.changer.event.notifier;

/**
 * Listener of the audio playback: the seconds played, once a second, and the end of playback.
 */
public interface IAudioLisner {
    /**
     * progress is the number of seconds played so far.
     */
    void notifyEventProgressChanged(int progress);

    void notifyEventPlaybackComplete();
}
