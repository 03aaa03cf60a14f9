package hk.jalrera.epodcast.utils;

import hk.jalrera.epodcast.model.ProgressData;
import hk.jalrera.epodcast.model.Series;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared values and the app-wide state the screens, the download service and its handler use.
 */
public class Constants {

	// path segment between "Android/data/" and the package name; empty or ending in "/"
	public static final String ANDROID_SD_CARD_ROOT_DIRECTORY_THIRD = "";
	// name of the HTTP header sent with the catalogue and episode requests
	public static final String REFERER = "Referer";
	// intent extra (boolean): open the player for the episode last played
	public static final String launchPlayer = "launchPlayer";
	// how long the splash waits for the interstitial ad, in ms
	public static final long TIME_OUT_INTERSTITIAL = 5000;

	// downloads in flight; the download service stops when it falls to 0
	public static int OnclickCount = 0;
	// series id -> episode id -> download progress
	public static Map<String, Map<String, ProgressData>> dataMap = new HashMap<>();
	// ids of the DownloadManager requests queued by this process (added on the download thread)
	public static List<Long> downloadIds = new CopyOnWriteArrayList<>();
	// screen width in pixels for the share dialogs; -1 means unset
	public static int SCREEN_WIDTH = -1;

	/**
	 * CustomCountDownTimer clears this when it starts. The countdown moves the splash on only if
	 * this is still false when it runs out, so the splash moves on only once.
	 */
	public static boolean isInterstitialAdCallbackCalled = false;
	/**
	 * Set when the interstitial countdown runs out. Nothing in this class clears it, so it stays
	 * true after that.
	 */
	public static boolean isInterstitialAdTimeout = false;
	public static boolean isAppInforeground = false;
	public static boolean isOnSeriesScreen = false;
	public static boolean isEpisodePlayed = false;
	public static String playedEpisodeid;

	// the series whose episode is downloading, and its id, for screens and the service started without one
	public static Series seriesDownloadInProgress;
	public static String seriesId;
}
