/*
 * Forwards progress and playback-complete events to one listener kept in a static field. Every
 * instance, including ones built with the no-arg constructor, uses the listener set last, and
 * events are dropped while it is null.
 */
package com.bc.avm.audio.speed.rate.changer.event.notifier;

public class AudioEventNotifier {
    public static IAudioLisner lisner;

    public AudioEventNotifier(IAudioLisner mIAudioLisner) {
        lisner = mIAudioLisner;
    }

    public AudioEventNotifier() {
    }

    public void notifyEventProgressChanged(int progress) {
        if (lisner != null) {
            lisner.notifyEventProgressChanged(progress);
        }
    }

    public void notifyEventPlaybackComplete() {
        if (lisner != null) {
            lisner.notifyEventPlaybackComplete();
        }
    }
}
