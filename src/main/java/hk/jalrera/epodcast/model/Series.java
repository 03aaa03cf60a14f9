/*
 * A plain mutable bean for one catalogue series: text fields, a version, a progress value and the
 * episode list. Its private fields are read and written only through the getters and setters.
 * Because it is Serializable, putting it in an extra writes the whole object graph, including
 * every Episode in the list.
 */
package hk.jalrera.epodcast.model;

import hk.jalrera.epodcast.model.databse.Episode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One series of the catalogue with its episodes; passed between screens as the "searchResult" extra.
 */
public class Series implements Serializable {

	/**
	 * Fixed at 1, so a Series written earlier stays readable by this class; change it only when
	 * old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Cost, length and episode count are kept as strings exactly as set; nothing here parses or
	 * checks them.
	 */
	private String seriesId, seriesTitle, seriesDescription, seriesCost, seriesLevel, seriesMediaType, seriesIcon, seriesLength, seriesNumberOfepisode, seriesIconUrl;
	private float seriesVersion;
	private int seriesProgress;
	/**
	 * Declared as ArrayList, a Serializable type, so the list can be serialized with the Series;
	 * its Episode elements are Serializable as well.
	 */
	private ArrayList<Episode> seriesEpisodeList;

	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public String getSeriesTitle() {
		return seriesTitle;
	}
	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}
	public String getSeriesDescription() {
		return seriesDescription;
	}
	public void setSeriesDescription(String seriesDescription) {
		this.seriesDescription = seriesDescription;
	}
	public String getSeriesCost() {
		return seriesCost;
	}
	public void setSeriesCost(String seriesCost) {
		this.seriesCost = seriesCost;
	}
	public String getSeriesLevel() {
		return seriesLevel;
	}
	public void setSeriesLevel(String seriesLevel) {
		this.seriesLevel = seriesLevel;
	}
	public String getSeriesMediaType() {
		return seriesMediaType;
	}
	public void setSeriesMediaType(String seriesMediaType) {
		this.seriesMediaType = seriesMediaType;
	}
	public String getSeriesIcon() {
		return seriesIcon;
	}
	public void setSeriesIcon(String seriesIcon) {
		this.seriesIcon = seriesIcon;
	}
	public String getSeriesLength() {
		return seriesLength;
	}
	public void setSeriesLength(String seriesLength) {
		this.seriesLength = seriesLength;
	}
	public String getSeriesNumberOfepisode() {
		return seriesNumberOfepisode;
	}
	public void setSeriesNumberOfepisode(String seriesNumberOfepisode) {
		this.seriesNumberOfepisode = seriesNumberOfepisode;
	}
	public float getSeriesVersion() {
		return seriesVersion;
	}
	public void setSeriesVersion(float seriesVersion) {
		this.seriesVersion = seriesVersion;
	}
	public int getSeriesProgress() {
		return seriesProgress;
	}
	public void setSeriesProgress(int seriesProgress) {
		this.seriesProgress = seriesProgress;
	}
	/**
	 * Returns the list itself, not a copy, so a caller that adds or removes episodes changes this
	 * Series.
	 */
	public ArrayList<Episode> getSeriesEpisodeList() {
		return seriesEpisodeList;
	}
	public void setSeriesEpisodeList(ArrayList<Episode> seriesEpisodeList) {
		this.seriesEpisodeList = seriesEpisodeList;
	}
	/**
	 * seriesIconUrl has no setter in this class, so it is null unless a deserialized object
	 * brought a value.
	 */
	public String getSeriesIconUrl() {
		return seriesIconUrl;
	}
}
