package hk.jalrera.epodcast.model.databse;

/**
 * One language row: the key the content is parsed by and the name shown to the user.
 */
public class Language {

	private int langId;
	private String langParser, langDisplay;

	public void setLangId(int langId) {
		this.langId = langId;
	}
	/**
	 * Lookups use this key; langDisplay is only for showing.
	 */
	public String getLangParser() {
		return langParser;
	}
	public void setLangParser(String langParser) {
		this.langParser = langParser;
	}
	public String getLangDisplay() {
		return langDisplay;
	}
	public void setLangDisplay(String langDisplay) {
		this.langDisplay = langDisplay;
	}
}
