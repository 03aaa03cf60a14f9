package hk.jalrera.epodcast;

public final class BuildConfig {
    public static final String APPLICATION_ID = "hk.jalrera.epodcast";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "defaultFlavorNativeadsprod";
    public static final String FLAVOR_localadd = "defaultFlavor";
    public static final String FLAVOR_productionadd = "nativeadsprod";
    public static final String adUnitIdEpisode = "YOUR_AD_UNIT_ID_EPISODE";
    public static final String adUnitIdHome = "YOUR_AD_UNIT_ID_HOME";
    public static final int VERSION_CODE = 67;
    public static final String VERSION_NAME = "3.8.6";
    public static final String refererHeaderValue = "YOUR_REFERER_HEADER_VALUE.com";
    public static final String seriesSearchURL = "https://cdn.podcastapp.example/content_live/ebs50gb/content/LEEP/SearchResult3.json@2x";
}
