package hk.jalrera.epodcast.model;

/**
 * Watched episodes of one series, stored as JSON (Gson) under the "series_list" preference;
 * the field names are the JSON keys.
 */
public class FirebaseEpisodeWatched {

	/**
	 * Renaming a field makes values in already-saved JSON unreadable.
	 */
	public String series_id;
	// comma-separated episode ids
	public String episode_id;
	public int episode_watched_count;
	public int total_count;
}
