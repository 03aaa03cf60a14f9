/*
 * A bean for one tapescript line: an episode's transcript text between a start and an end time,
 * plus the glossary text tied to that line.
 */
package hk.jalrera.epodcast.model.databse;

/**
 * One timed line of an episode's tapescript (times in milliseconds).
 */
public class TapeScript {

	/**
	 * Start and end are stored as the ints given; nothing here checks that the start comes before
	 * the end.
	 */
	private int id, startTime, endTime;
	private String episodeId, episodeTranscript, glossary;

	public void setId(int id) {
		this.id = id;
	}
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public String getEpisodeTranscript() {
		return episodeTranscript;
	}
	public void setEpisodeTranscript(String episodeTranscript) {
		this.episodeTranscript = episodeTranscript;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public String getGlossary() {
		return glossary;
	}
	public void setGlossary(String glossary) {
		this.glossary = glossary;
	}
}
