/*
 * A row bean for one recently played episode. It has setters but no getters, so its values can be
 * set but not read back through this class.
 */
package hk.jalrera.epodcast.model.databse;

/**
 * One recently played episode row.
 */
public class RecentlyPlayed {

	private int id;
	private String episodeId, seriesId, episodeTime, episodeName;

	public void setId(int id) {
		this.id = id;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public void setEpisodeTime(String episodeTime) {
		this.episodeTime = episodeTime;
	}
	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}
}
