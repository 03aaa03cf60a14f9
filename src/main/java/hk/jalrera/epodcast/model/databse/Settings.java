package hk.jalrera.epodcast.model.databse;

/**
 * The app settings row: language preference (a language _id), initialised flag and current language name.
 */
public class Settings {

	private int id, languagePreference, appInitialised;
	private String currentLanguage;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLanguagePreference(int languagePreference) {
		this.languagePreference = languagePreference;
	}
	public void setAppInitialised(int appInitialised) {
		this.appInitialised = appInitialised;
	}
	/**
	 * Only the id and current language can be read here; the other values have setters only.
	 */
	public String getCurrentLanguage() {
		return currentLanguage;
	}
	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}
}
