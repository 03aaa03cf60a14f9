/*
 * A mutable bean for one episode row: string ids, text and media fields, plus int progress and
 * status fields. It is Serializable so it can travel inside a Series. Its episodeId is the same
 * key that the question, glossary, tapescript and response beans carry, and seriesId points back
 * to the owning series.
 */
package hk.jalrera.epodcast.model.databse;

import java.io.Serializable;

/**
 * One episode of a series, as stored in the episode table; travels inside a Series extra.
 */
public class Episode implements Serializable {

	/**
	 * Kept at 1, so Series extras that contain episodes stay readable by this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Size and version are stored as the strings given; nothing here parses them as numbers.
	 */
	private String episodeId, seriesId, episodeName, episodeMediaType, episodeDescription, episodeMediaFile, episodeSize, episodeVersion, contentUrl;
	/**
	 * These int fields default to 0 until they are set, so an episode built without progress or
	 * status reads as 0 for each.
	 */
	private int episodeProgress, episodeDownloadStatus, sessionTime, episodeInstallStatusFromNetwork, episodeDownloadStatusFromNetwork;

	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	/**
	 * seriesId repeats the owning series' id, so the episode can still be matched to its series
	 * when it is handled on its own.
	 */
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public String getEpisodeName() {
		return episodeName;
	}
	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}
	public String getEpisodeMediaType() {
		return episodeMediaType;
	}
	public void setEpisodeMediaType(String episodeMediaType) {
		this.episodeMediaType = episodeMediaType;
	}
	public String getEpisodeDescription() {
		return episodeDescription;
	}
	public void setEpisodeDescription(String episodeDescription) {
		this.episodeDescription = episodeDescription;
	}
	public String getEpisodeMediaFile() {
		return episodeMediaFile;
	}
	public void setEpisodeMediaFile(String episodeMediaFile) {
		this.episodeMediaFile = episodeMediaFile;
	}
	public String getEpisodeSize() {
		return episodeSize;
	}
	public void setEpisodeSize(String episodeSize) {
		this.episodeSize = episodeSize;
	}
	public String getEpisodeVersion() {
		return episodeVersion;
	}
	public void setEpisodeVersion(String episodeVersion) {
		this.episodeVersion = episodeVersion;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	/**
	 * Progress is held as given; nothing here limits it to a range.
	 */
	public int getEpisodeProgress() {
		return episodeProgress;
	}
	public void setEpisodeProgress(int episodeProgress) {
		this.episodeProgress = episodeProgress;
	}
	public int getEpisodeDownloadStatus() {
		return episodeDownloadStatus;
	}
	public void setEpisodeDownloadStatus(int episodeDownloadStatus) {
		this.episodeDownloadStatus = episodeDownloadStatus;
	}
	public int getSessionTime() {
		return sessionTime;
	}
	public void setSessionTime(int sessionTime) {
		this.sessionTime = sessionTime;
	}
	public void setEpisodeInstallStatusFromNetwork(int episodeInstallStatusFromNetwork) {
		this.episodeInstallStatusFromNetwork = episodeInstallStatusFromNetwork;
	}
	public void setEpisodeDownloadStatusFromNetwork(int episodeDownloadStatusFromNetwork) {
		this.episodeDownloadStatusFromNetwork = episodeDownloadStatusFromNetwork;
	}
}
