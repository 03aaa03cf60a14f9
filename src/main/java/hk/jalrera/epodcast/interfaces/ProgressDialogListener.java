package hk.jalrera.epodcast.interfaces;

/**
 * Implemented by the screen that follows an episode download and install.
 */
public interface ProgressDialogListener {

	void updateProgressDialogMessage(String message);

	/**
	 * An episode is named by its series title together with its episode id.
	 */
	void updateNotification(String seriesTitle, int episodeId, int percentage, String event);
}
