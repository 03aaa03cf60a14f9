/*
 * Holds nothing but one public, mutable static series id field.
 */
package hk.jalrera.epodcast.series.episodes;

public class EpisodeActivity {

	public static String seriesId;

}
