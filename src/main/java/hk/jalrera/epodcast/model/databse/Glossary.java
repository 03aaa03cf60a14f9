package hk.jalrera.epodcast.model.databse;

/**
 * One glossary entry of an episode; word, definition and example are JSON text keyed by language.
 */
public class Glossary {

	private String id, def, example, episodeId, word;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Holds JSON keyed by language, not display text, and likewise for word and example.
	 */
	public String getDef() {
		return def;
	}
	public void setDef(String def) {
		this.def = def;
	}
	public String getExample() {
		return example;
	}
	public void setExample(String example) {
		this.example = example;
	}
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
}
