package hk.jalrera.epodcast.model;

/**
 * Download progress (0-100) and status of one episode, kept in Constants.dataMap.
 */
public class ProgressData {

	private int progress, downloadStatus;

	public int getProgress() {
		return progress;
	}
	/**
	 * Not clamped here; callers keep it within 0-100.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
