/*
 * Pushes app analytics events and variables onto the Google Tag Manager data layer, stores a few
 * values in the app's private SharedPreferences, and builds the series, episode and time-range
 * strings those events carry. The static context, preferences and editor are set only by
 * setUserID, setFirebaseSeriesList and setTotalEpisodesWatched, so getUserId, the preference
 * getters, pushFireEvent and pushMappingEvent need one of those to have run first. Most push
 * methods take their own context and need no setup. Several methods read or reset flags and
 * counters held in GTMConstants, so call order affects what later events report.
 */
package hk.jalrera.epodcast.tagmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.utils.Timer;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class GTMUtility {
	private static final String TAG = GTMUtility.class.getSimpleName();
	/**
	 * Series id to episode id pairs, filled by FillFreeAndPurchasableSeriesMap.
	 */
	public static Map<String, String> freeAndPurchasableSeriesMap = new HashMap<String, String>();
	public static Map<String, String> freeSeriesAndEpisodeMap = new HashMap<String, String>();
	public static Set<String> freeSeriesDownloaded = new HashSet<String>();
	/**
	 * Ids of free series; addContentInfo labels a series "Free" only when it is in this list and
	 * "Paid" otherwise, including when the list is empty.
	 */
	public static List<String> freeSeries = new ArrayList<String>();
	/**
	 * Replaced on every call to one of the three setters, so the context-less methods always use
	 * the most recent context passed to any of them.
	 */
	private static Context context;

	/**
	 * Opened under the package name in private mode; null until one of the setters runs.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;
	private static String userID;
	public static long timeSpentOnMediaBeforePause=0;
	public static long timeSpentOnMediaBeforeBack=0;
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private GTMUtility() {

	}

	/**
	 * Uses the static context, so setUserID or another setter must have run first; the pushed
	 * key/value becomes an event named "fire" in the data layer.
	 */
	public static void pushFireEvent() {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.push("event", "fire");
	}

	/**
	 * Same precondition as pushFireEvent; pushes an event named "mapping".
	 */
	public static void pushMappingEvent() {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.push("event", "mapping");
	}

	/**
	 * Reads a string value from the loaded GTM container.
	 */
	public static String getTime(String key) {
		// The container holder must already have been set elsewhere for this lookup to reach a
		// container; the value comes from the container's own string for the key.
		ContainerHolder containerHolderSingleton = ContainerHolderSingleton.getContainerHolder();
		Container container = containerHolderSingleton.getContainer();
		String time = container.getString(key);
		Log.i("TAG", "getTime 1 " + time);
		return time;
	}

	/**
	 * Creates a user id on first use and pushes it to the data layer.
	 */
	public static void setUserID(Context context) {
		// Storing the context here is what lets the context-less methods reach TagManager and
		// preferences later.
		GTMUtility.context = context;
		sharedPreferences = context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// A null value means no id was stored yet, so a random UUID is made once and kept; commit
		// writes it synchronously, so later runs read the same id instead of creating a new one.
		String userId = sharedPreferences.getString("userid", null);
		if (userId == null) {
			userID = UUID.randomUUID().toString();
			editor.putString("userid", userID);
			editor.commit();
		} else {
			userID = userId;
		}
		TagManager tagManager = TagManager.getInstance(GTMUtility.context);
		DataLayer dataLayer = tagManager.getDataLayer();
		// A map without an "event" key is merged into the data layer state, so later tags can read
		// uID without it being repeated in each event.
		dataLayer.push(DataLayer.mapOf("uID", userID));
	}

	public static String getUserId() {
		// Reads straight from the stored preferences, so it returns null if setUserID has never
		// stored an id, and needs sharedPreferences to be set.
		String userId = sharedPreferences.getString("userid", null);
		return userId;
	}

	/**
	 * Stores the series list in place of any earlier one.
	 */
	public static void setFirebaseSeriesList(Context context,String seriesListString) {
		GTMUtility.context = context;
		sharedPreferences = context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// putString replaces any earlier list under the same key; commit writes it before
		// returning.
		editor.putString("series_list", seriesListString);
		editor.commit();
	}

	public static String getFirebaseSeriesList() {
		String seriesList = sharedPreferences.getString("series_list", null);
		return seriesList;
	}

	/**
	 * Stores the watched episode count in place of any earlier one.
	 */
	public static void setTotalEpisodesWatched(Context context,int totalEpisodes) {
		GTMUtility.context = context;
		sharedPreferences = context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		editor.putInt("total_episodes_watched", totalEpisodes);
		editor.commit();
	}

	public static int getTotalEpisodesWatched() {
		// Returns 0 when no count has been stored yet.
		int totalEpisodes = sharedPreferences.getInt("total_episodes_watched", 0);
		return totalEpisodes;
	}

	public static void pushOpenScreenEvent(Context context, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event --" + screenName);
		// Unlike pushEvent, this push builds the map by hand with an "event" key of "openScreen"
		// alongside the screen name.
		dataLayer.push(DataLayer.mapOf("screenName", screenName, "event",
				"openScreen"));
	}

	public static void pushCloseScreenEvent(Context context, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.push(DataLayer.mapOf("screenName", screenName, "event",
				"closeScreen"));
	}

	public static void addMediaEvent1(Context context, String screenName, String mediaType, String mediabuttonClicked) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addMediaEvent " + mediaType + " " + mediabuttonClicked);
		// pushEvent adds the event name to the given map, so tags see "mediausage" as the event
		// with these three fields.
		dataLayer.pushEvent("mediausage", DataLayer.mapOf("buttonClicked",
				mediabuttonClicked,"screenName",screenName,
				"mediaCategory", mediaType));
	}

	public static void addMediaEvent2(Context context,String screenName, String mediabuttonClicked,
			String mediaMacro) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addMediaEvent " + mediabuttonClicked + " " + mediaMacro);
		dataLayer.pushEvent("mediausage", DataLayer.mapOf("buttonClicked",
				mediabuttonClicked, "mediaMacro", mediaMacro,
				"screenName",screenName));
	}

	public static void addMediaEvent(Context context, String mediaType, String buttonClicked,
			String mediaMacro, long time,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		// Both "audio" and "video" are reported as "Audio"; any other value, including null, is
		// sent as it stands.
		if (mediaType != null && (mediaType.equals("audio") || mediaType.equals("video"))) {
			mediaType = "Audio";
		}
		Log.d("GTM", "Pushing event --addMediaEvent " + mediaType + " " + buttonClicked + " " + mediaMacro + " " + time);
		// Nothing is pushed when mediaMacro is null or empty, so the log line above can appear
		// without a matching event.
		if (mediaMacro != null && !mediaMacro.isEmpty())
			dataLayer.pushEvent("mediausage",
					DataLayer.mapOf("mediaType", mediaType, "buttonClicked",
							buttonClicked, "mediaMacro", mediaMacro,
							"mediaSpentTime", time,"screenName",screenName));
	}

	public static void aboutUsBtnClick(Context context, String aboutUsbuttonClicked,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --aboutUsLearnEnglishOnline " + aboutUsbuttonClicked);
		dataLayer.pushEvent("aboutusbtnclick", DataLayer.mapOf("aboutUsbuttonClicked",
				aboutUsbuttonClicked,"screenName", screenName));
	}

	public static void addMediaEvent(Context context, String mediaType, String buttonClicked,
									 String mediaMacro, long time) {
		// Same as the overload above, minus the screenName field in the pushed map.
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		if (mediaType != null && (mediaType.equals("audio") || mediaType.equals("video"))) {
			mediaType = "Audio";
		}
		Log.d("GTM", "Pushing event --addMediaEvent " + mediaType + " " + buttonClicked + " " + mediaMacro + " " + time);
		if (mediaMacro != null && !mediaMacro.isEmpty())
			dataLayer.pushEvent("mediausage",
					DataLayer.mapOf("mediaType", mediaType, "buttonClicked",
							buttonClicked, "mediaMacro", mediaMacro,
							"mediaSpentTime", time));
	}

	public static void addTransactionEvent(Context context,String screenName, String transactionId, String orderPrice,
			ArrayList<Map<String, String>> arrayList, String currency) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event -- addTransactionEvent " + transactionId + "-" + orderPrice
				+ "-" + currency);
		// The affiliation is always "Google Play"; arrayList is passed through as the product list
		// and orderPrice is sent as a string total.
		dataLayer.pushEvent("transaction",
				DataLayer.mapOf("transactionId", transactionId,
						"transactionAffiliation", "Google Play",
						"screenName",screenName,
						"transactionTotal", orderPrice,
						"transactionProducts", arrayList, "transactionCurrency",
						currency));
	}

	/**
	 * Pushes a share event only when the episode id has a mapped name.
	 */
	public static void addShareEvent(Context context, String sharingAction, String episodeId) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		String episodeName=null;
		// The lookup is only done for a non-empty id; an unmapped id leaves episodeName null, and
		// the check below then skips the push.
		if(episodeId!=null && !episodeId.isEmpty()) {
			episodeName=(String) GTMConstants.SERIES_EPISODE_MAPPING.get(episodeId);
		}
		Log.d("GTM", "Pushing event addShareEvent 1--" + sharingAction + " " + episodeName);
		if(episodeName!=null && !episodeName.isEmpty()) {
			// The pushed episodeId field carries the mapped name, not the raw id, and the screen
			// name is always "Audio Player".
			dataLayer.pushEvent("socialSharing",
					DataLayer.mapOf("sharingAction", sharingAction,
							"episodeId", episodeName,"screenName","Audio Player"));
		}
	}

	private static String getLocalizedName(String json, String locale) {
		String name = null;

		try {
			// Any parse failure or missing locale key is caught, so the method returns null rather
			// than throwing.
			JSONObject obj = new JSONObject(json);
			name = obj.getString(locale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "getLoaclizedName " + name);
		return name;
	}

	public static void addPurchaseCount(Context context, Series series, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		// getSeriesDetails runs again for the push below, parsing the title JSON a second time.
		Log.d("GTM", "Pushing event addPurchaseCount--" + getUserId() + " "
				+ getSeriesDetails(context, series));
		dataLayer.pushEvent("purchase",
				DataLayer.mapOf("uID", getUserId(),
						"totalPurchase", getSeriesDetails(context, series),
						"screenName",screenName));
	}

	public static void addRestoreCount(Context context, Series series, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addRestoreCount--" + getUserId() + " "
				+ getSeriesDetails(context, series));
		// Same payload as addPurchaseCount but under the "restore" event name.
		dataLayer.pushEvent("restore",
				DataLayer.mapOf("uID", getUserId(),
						"totalPurchase", getSeriesDetails(context, series),
						"screenName",screenName));
	}

	public static void addUXPopUpInfo1(Context context, String buttonClicked, String series,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --" + series);
		dataLayer.pushEvent("uxpopup",
				DataLayer.mapOf("buttonClicked", buttonClicked, "series",
						series,"screenName",screenName));
	}

	public static void addUXPopUpInfo(Context context, String buttonClicked, String series, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addUXPopUpInfo--" + buttonClicked + " " + series);
		dataLayer.pushEvent("uxpopup",
				DataLayer.mapOf("buttonClicked", buttonClicked,
						"screenName",screenName));
	}

	public static void addExerciseTrackingDetail1(Context context, String buttonClicked, String progressPercent, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addExerciseTrackingDetail--" + buttonClicked);
		dataLayer.pushEvent("exerciseLearningWithProgress",
				DataLayer.mapOf("buttonClicked", buttonClicked,
						"progressPercent", progressPercent,"screenName",screenName));
	}

	public static void addExerciseTrackingDetail2(Context context, String buttonClicked, String progressPercent,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addExerciseTrackingDetail--" + buttonClicked + " "
				+ progressPercent);
		dataLayer.pushEvent("exerciseLearningWithProgress",
				DataLayer.mapOf("buttonClicked", buttonClicked,
						"progressPercent", progressPercent,"screenName",screenName));
	}

	public static void addExerciseTrackingDetail(Context context, String buttonClicked,
			String progressPercent, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addExerciseTrackingDetail--" + buttonClicked + " "
				+ progressPercent);
		if (progressPercent != null && !progressPercent.isEmpty())
			dataLayer.pushEvent("exerciseLearning",
					DataLayer.mapOf("buttonClicked", buttonClicked,
							"progressPercent", progressPercent,"screenName",screenName ));
	}

	public static void addMediaTrackingInfo(Context context, long timeSpent, String buttonClicked, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event addMediaTrackingInfo--" + timeSpent + " " + buttonClicked);
		dataLayer.pushEvent("mediatracking",
				DataLayer.mapOf("mediaSpentTime", timeSpent,
						"mediaCategory", buttonClicked,"screenName",screenName));
	}

	public static void addMediaTrackingInfoBeforePurchase1(Context context, long timeSpent,
			Series series, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addMediaTrackingInfoBeforePurchase " + timeSpent + " "
				+ series);
		// Sends the raw seconds with the series string from getSeriesDetails, so series must be
		// non-null.
		dataLayer.pushEvent("timespentbeforepurchase", DataLayer.mapOf(
				"mediaSpentTimebeforepurchase", timeSpent,
				"mediaCategory", getSeriesDetails(context, series),"screenName",screenName));
		// Resets the shared counter after the push, so the next purchase starts timing from zero.
		GTMConstants.timeSpentOnMediaBeforePurchase = 0;
	}

	public static void addMediaTrackingInfoBeforePurchase(Context context, long timeSpent,
			Series series, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addMediaTrackingInfoBeforePurchase " + getRange(timeSpent)
				+ " " + series);
		// Sends the time as a bucket label from getRange; above 300 seconds that label is null.
		dataLayer.pushEvent("timespentbeforepurchase",
				DataLayer.mapOf("mediaSpentTime", getRange(timeSpent),"screenName",screenName));
		GTMConstants.timeSpentOnMediaBeforePurchase = 0;
	}

	/**
	 * Pushes the event only for the first call after a video was watched.
	 */
	public static void addCustomEvent(Context context, String buttonClicked, String screenName) {
		// The flag is cleared before pushing, so only the first call after it is set pushes; later
		// calls do nothing until something sets the flag to true again.
		if (GTMConstants.isFirstEventAfterWatchingVideo) {
			GTMConstants.isFirstEventAfterWatchingVideo = false;
			TagManager tagManager = TagManager.getInstance(context);
			DataLayer dataLayer = tagManager.getDataLayer();
			Log.d("GTM", "Pushing event addCustomEvent--" + buttonClicked);
			dataLayer.pushEvent("watchedvideo",
					DataLayer.mapOf("buttonClicked", buttonClicked,"screenName",screenName));
		}
	}


	public static void addCopyEvent(Context context, String buttonClicked,String screenName) {

			TagManager tagManager = TagManager.getInstance(context);
			DataLayer dataLayer = tagManager.getDataLayer();

			// Same "watchedvideo" event as addCustomEvent but with no flag check, so every call
			// pushes.
			dataLayer.pushEvent("watchedvideo",
					DataLayer.mapOf("buttonClicked", buttonClicked,"screenName",screenName));

	}

	/**
	 * Tracks consumed content as free or paid, with the localized episode title.
	 */
	public static void addContentInfo(Context context, String series, String episodeid, String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addContentInfo " + series + " " + episodeid
				+ " " + GTMUtility.freeSeries.size());
		try {
			String category="";
			// A series not in freeSeries, or a null series, falls to "Paid"; for example "YH0001"
			// counts as "Free" only if it was added to freeSeries.
			if (freeSeries != null && freeSeries.size() > 0 && freeSeries.contains(series)) {
				category="Free";
			}
			else {
				category="Paid";
			}
			String episodeTitle = new EpisodeDao(context).getEpisodeTitle(episodeid);
			// The episode title is JSON keyed by locale; the cast needs an Activity, and a
			// non-Activity context, a bad JSON string or a missing key throws into the catch
			// below, so no event is pushed.
			String seriesTitle = new JSONObject(episodeTitle).getString(Utils.getLocale((Activity)context));
			Log.i("", "fdsdfsdfsdg " + category + " " + seriesTitle + " - " + episodeid);
			// The episodeId field joins title and id, so title "Intro" and id "E1" give "Intro -
			// E1".
			dataLayer.pushEvent("contenttrack",
					DataLayer.mapOf("contentCategory", "contentConsumed",
							"buttonClicked", category, "episodeId",
							seriesTitle + " - " + episodeid,"screenName",screenName));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void addEpisodeCountOnScreen(Context context, String count, Series series,
			String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing event --addEpisodeCountOnScreen " + count);
		dataLayer.pushEvent("episodecount",
				DataLayer.mapOf("episodeCount", count,
						"series", getSeriesDetails(context, series)
						,"screenName",screenName));
		// Both watched-before-download counters are cleared only after the push, so the next count
		// starts empty.
		GTMConstants.WatchedFreeEpisodesBeforeDownloading=0;
		GTMConstants.WatchedFreeEpisodesBeforeDownloadingSet.clear();
	}

	public static void exerciseQuestionsEvent(Context context, String triviaClicked,
			String episodeName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event exerciseQuestionsEvent--" + triviaClicked + " "
				+ episodeName);
		// The episodeName argument is sent under the screenName key.
		dataLayer.pushEvent("questions", DataLayer.mapOf(
				"buttonClicked", triviaClicked, "screenName", episodeName));
	}

	public static void androidBackButtonEvent(Context context, String androidBackButtonClicked) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event androidBackButtonEvent-- " + androidBackButtonClicked);
		// The whole argument is sent as the screen name of the "androidback" event.
		dataLayer.pushEvent("androidback",
				DataLayer.mapOf("screenName", androidBackButtonClicked));
	}

	public static void aboutUsOutBoundEvent(Context context, String aboutUsbuttonClicked,
			String episodeName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event aboutUsOutBoundEvent--" + aboutUsbuttonClicked + " "
				+ episodeName);
		// The episodeName argument is sent under the screenName key.
		dataLayer.pushEvent("aboutus", DataLayer.mapOf("buttonClicked",
				aboutUsbuttonClicked, "screenName", episodeName));
	}

	public static void rateAudioVideoEvent(Context context, String rateAudioVideoButtonClicked) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event rateAudioVideoEvent--" + rateAudioVideoButtonClicked);
		dataLayer.pushEvent("rateaudiovideo",
				DataLayer.mapOf("buttonClicked", rateAudioVideoButtonClicked));
	}

	public static void NoDataFoundEvent(Context context, String exception,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event NoDataFoundEvent--" + exception +screenName);
		// The exception text goes under "nodatafoundexception" in the "nojson" event.
		dataLayer.pushEvent("nojson",
				DataLayer.mapOf("nodatafoundexception", exception,"screenName",screenName));
	}

	public static void purchaseClickEvent(Context context, String purchaseClickedEvent,String screenName) {
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		Log.d("GTM", "Pushing screen event purchaseClickEvent--" + purchaseClickedEvent);
		dataLayer.pushEvent("purchaseClicked",
				DataLayer.mapOf("purchaseClickedEvent", purchaseClickedEvent,"screenName",screenName));
	}

	public static void FillFreeAndPurchasableSeriesMap() {
		// put replaces existing keys, so calling this again leaves the same eight entries rather
		// than adding duplicates.
		freeAndPurchasableSeriesMap.put("YH0001", "EP10001");
		freeAndPurchasableSeriesMap.put("PP0001", "EP10002");
		freeAndPurchasableSeriesMap.put("WTA0001", "EP10003");
		freeAndPurchasableSeriesMap.put("LEM0001", "EP10004");
		freeAndPurchasableSeriesMap.put("HT0001", "EP10005");
		freeAndPurchasableSeriesMap.put("PP0002", "EP10006");
		freeAndPurchasableSeriesMap.put("LESP0001", "EP10007");
		freeAndPurchasableSeriesMap.put("UKL0001", "EP10008");
	}

	/**
	 * To get timer for measuring time
	 */
	public static Timer getTimer() {
		// Returns a new Timer on every call; callers keep their own instance for each measurement.
		return new Timer();
	}

	/**
	 * Get series details from DB
	 */
	private static String getSeriesDetails1(Context context, String seriesId) {
		String seriesTitle = null;

		SeriesDao seriesDao = new SeriesDao(context);

		try {
			seriesTitle = seriesDao.getSeriesTitle(seriesId);
			Log.i("GTM utility", "getSeriesDetails 0" + seriesTitle);
			// On any failure, including a non-Activity context, the title becomes null and the
			// result reads "null - " plus the id, for example "null - S1".
			seriesTitle = new JSONObject(seriesTitle).getString(Utils.getLocale((Activity) context));
		} catch (Exception e) {
			e.printStackTrace();
			seriesTitle = null;
		}

		String seriesDetails = seriesTitle + " - " + seriesId;
		Log.i("GTM utility", "getSeriesDetails " + seriesDetails);
		return seriesDetails;
	}

	/**
	 * Returns the English series title followed by the series id.
	 */
	private static String getSeriesDetails(Context context, Series series) {
		String seriesTitle = null;

		try {
			seriesTitle = series.getSeriesTitle();
			// Always uses the "english" key regardless of device locale; a null title or a missing
			// key leads to the catch.
			seriesTitle = new JSONObject(seriesTitle).getString("english");
		} catch (Exception e) {
			e.printStackTrace();
			seriesTitle = null;
		}

		// String concatenation turns a null title into "null", so a failed parse for id "S1"
		// yields "null - S1"; series itself must be non-null, since this line is outside the try.
		String seriesDetails = seriesTitle + " - " + series.getSeriesId();
		Log.i("", "seriesDetail " + seriesDetails);
		return seriesDetails;
	}

	public static String getLocalizedName(Context context, String json) {
		String name = null;

		try {
			JSONObject obj = new JSONObject(json);
			// Always the "english" key; a bad JSON string or a missing key leaves name null.
			name = obj.getString("english");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("", "episodeName " + name);
		return name;
	}
	
	public static String getEpisodeName(Context context, String episodeId) {
		// Returns null for an id with no entry in the mapping.
		return (String) GTMConstants.SERIES_EPISODE_MAPPING.get(episodeId);
	}

	/**
	 * To send GA crashes
	 */
	public static void trackGACrashes_Exception(String exceptionMessage, boolean fatal) {
		// Does nothing when no exception tracker has been set, so crash reports are dropped until
		// it exists.
		if (GTMConstants.exceptionTracker != null) {
			GTMConstants.exceptionTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(exceptionMessage).setFatal(fatal).build());
		}
	}

	// Buckets a time in seconds; above 300 seconds there is no bucket
	private static String getRange(long time) {
		String range = null;
		// Each upper bound is inclusive and negative values land in the first bucket; for example
		// 47 gives "46 - 60 secs", 120 gives "61 - 120 secs" and 301 gives null.
		if (time <= 15) {
			range = "0 - 15 secs";
		}
		else if (15 < time && time <= 30) {
			range =  "16 - 30 secs";
		}
		else if (30 < time && time <= 45) {
			range =  "31 - 45 secs";
		}
		else if (45 < time && time <= 60) {
			range =  "46 - 60 secs";
		}
		else if (60 < time && time <= 120) {
			range =  "61 - 120 secs";
		}
		else if (120 < time && time <= 180) {
			range = "121 - 180 secs";
		} else if (180 < time && time <= 240) {
			range = "181 - 240 secs";
		} else if (240 < time && time <= 300) {
			range = "241 - 300 secs";
		}
		return range;
	}

}
