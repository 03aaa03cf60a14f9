/*
 * Lazily created singleton that passes download progress and completion calls on to whichever
 * EpisodeFragment was last registered with setEpisodeFragment; ProgressHandler forwards its
 * messages through it.
 */
package hk.jalrera.epodcast.utils;

import hk.jalrera.epodcast.series.episodes.EpisodeFragment;

public class MSgCommunicator {

    public static MSgCommunicator instance;

    EpisodeFragment episodeFragment;
    private MSgCommunicator() {}
    public static MSgCommunicator getInstance() {
        if (instance == null)
            instance = new MSgCommunicator();
        return instance;
    }
    /**
     * Throws NullPointerException if setEpisodeFragment was never called.
     */
    public void receiveMsg(int position,String episodeId,String seriesid) {
        episodeFragment.updateProgess(position, episodeId, seriesid);
    }
    public void receiveUIUpdateMsg(int position, String episodeId, String seriesid, boolean isDownloadSuccess) {
        episodeFragment.updateUIAfterInstallation(position, episodeId, seriesid, isDownloadSuccess);
    }

    /**
     * Replaces any earlier fragment, so later messages reach only the latest one.
     */
    public void setEpisodeFragment(EpisodeFragment episodeFragment) {
        this.episodeFragment = episodeFragment;
    }
}
