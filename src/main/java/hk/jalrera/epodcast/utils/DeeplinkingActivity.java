/*
 * Runs at launch as a splash screen: it shows a full-screen splash background, clears saved
 * sharing and search preferences in the background, seeds the settings and language tables on
 * first run and stores the device language as the current language, then fetches series search
 * data for that language off the UI thread. A deep-link URI's last path segment is copied into the
 * launching intent as the seriesId extra, which later decides how the next screen is opened. Fetch
 * results reach the UI through pricingHandler by message code: 1 invalid JSON, 2 success, 4 any
 * other failure. On success the non-free series are kept in the static cloneSearchResultList and
 * every fetched series is saved with its episodes. Whatever the fetch outcome, the activity then
 * waits 200 ms and hands over to the audio player or the series screen, while a Tag Manager
 * container loads with a two-second timeout.
 */
package hk.jalrera.epodcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SeriesPricing;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.LanguageDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.facebook.FacebookConnector;
import hk.jalrera.epodcast.facebook.SessionEvents;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.series.episodes.EpisodeActivity;
import hk.jalrera.epodcast.tagmanager.ContainerHolderSingleton;
import hk.jalrera.epodcast.tagmanager.FunctionCallTagCallbackListener;
import hk.jalrera.epodcast.tagmanager.GTMUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * <code>DeeplinkingActivity</code> is the main activity on launch of the application.
 */
public class DeeplinkingActivity extends Activity {

	/**
	 * Application context, used for the DAOs, Utils and preferences so they do not hold the
	 * activity itself.
	 */
	Context ctx;
	Activity activity;
	private CustomCountDownTimer customCountDownTimer;
	/*
	 * Splash background layout
	 */
	LinearLayout linearLayout = null;

	/*
	 * Variable to hold the current device locale language
	 */
	String locale = null;

	/*
	 * Boolean to check availability of internet connection to get response from various applications
	 */
	public static boolean isInternetConnected;
	/*
	 * Handle to access series pricing details
	 */
	private SeriesPricing seriesPricing;

	/*
	 * List to hold the list of series search results
	 */
	ArrayList<Series> searchResultList = null;

	/*
	 * Hold the series search results
	 */
	private Series seriesSearchResult;
	/*
	 * Hold the additional methods
	 */
	private Utils utils;
	/**
	 * Rebuilt on each successful fetch to hold only the paid series; being static, it outlives
	 * this activity, which finishes as soon as it stops.
	 */
	public static ArrayList<Series> cloneSearchResultList;

	public static GoogleAnalytics analytics;
	public boolean isInterstitialAdShown = false;
	private InterstitialAd interstitialAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		activity = this;
		ctx = getApplicationContext();
		utils = new Utils(ctx);
		Log.e("Deeplinking", "Activity load Deeplinking");
		seriesPricing = new SeriesPricing(DeeplinkingActivity.this);
		// Starts before the language and deep-link work and runs in the background, so onCreate
		// does not wait for the preference clean-up.
		new DeleteData().execute();
		//Splash Activity
		linearLayout = new LinearLayout(super.getBaseContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.drawable.ic_splash_bc);

		super.addContentView(linearLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		// Maps ISO 639-2 codes to the language names stored in settings; for example a French
		// device gives "fra", which falls through to "english".
		String lang = Locale.getDefault().getISO3Language();
		if (lang.equalsIgnoreCase("eng"))
			locale = "english";
		else if (lang.equalsIgnoreCase("spa"))
			locale = "spanish";
		else if (lang.equalsIgnoreCase("jpn"))
			locale = "japanese";
		else
			locale = "english";

		/*
		 * Code to update the current language
		 */
		SettingsDao settingsDao = new SettingsDao(ctx);
		try {
			// Seeds the settings and language tables only on first run; any exception is printed
			// so startup still continues.
			if (!settingsDao.isAppInitialised()) {
				settingsDao.populateInitialData();
				new LanguageDao(ctx).populateInitialData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String currentLanguage = settingsDao.getCurrentLanguage();
		// Writes only when the stored language differs, ignoring case, and always targets the
		// settings row with id 1.
		if (!locale.equalsIgnoreCase(currentLanguage)) {
			Settings settings = new Settings();
			settings.setId(1);
			settings.setCurrentLanguage(locale);
			try {
				settingsDao.updateCurrentLanguage(settings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Setting value of url to process deeplinking.
		Uri data = activity.getIntent().getData();
		if (data != null) {
			parseDeeplinkData(data);
		}

		// Must run after parseDeeplinkData, because a deep link only becomes a seriesId extra
		// there.
		if (getIntent().getStringExtra("seriesId") != null) {
			isToshowAdd = false;
		}
		/*
		 * Logic to process the search result
		 */

		new ProcessSearchResult().execute();
		//GTM
		TagManager tagManager = TagManager.getInstance(this);
		tagManager.setVerboseLoggingEnabled(true);
		// Prefers a saved or network container and falls back to the bundled raw resource as the
		// default.
		PendingResult<ContainerHolder> pendingResult = tagManager
				.loadContainerPreferNonDefault(CONTAINER_ID,
						R.raw.gtm_container);

		// The onResult method will be called as soon as one of the following
		// happens:
		//	1. a saved container is loaded
		//	2. if there is no saved container, a network container is loaded
		//	3. the 2-second timeout occurs
		pendingResult
		.setResultCallback(new ResultCallback<ContainerHolder>() {

			@Override
			public void onResult(ContainerHolder containerHolder) {
				// The holder is published before the status check, so ContainerHolderSingleton
				// holds it even when loading failed.
				ContainerHolderSingleton
				.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();

				if (!containerHolder.getStatus().isSuccess()) {
					Log.e("CuteAnimals", "failure loading container");
					return;
				}
				ContainerHolderSingleton
				.setContainerHolder(containerHolder);

				containerHolder.refresh();
				// One listener instance serves all three function-call names registered below.
				FunctionCallTagCallbackListener functionCallTarCallBack = new FunctionCallTagCallbackListener();

				container.registerFunctionCallTagCallback(
						"getInterestitialConfig",
						functionCallTarCallBack);

				container.registerFunctionCallTagCallback(
						"getSeriesEpisodeMapping",
						functionCallTarCallBack);

				container
				.registerFunctionCallTagCallback(
						"getEpisodeWatchCountToShowInAppMessage",
						functionCallTarCallBack);
			}
		}, 2, TimeUnit.SECONDS);
		// Runs right after the container is requested, without waiting for the result callback.
		GTMUtility.setUserID(ctx);
	}

	private static final String CONTAINER_ID = "GTM-XXXXXX";
	/**
	 *  Handler Method to control the logout of facebook if user already logged in previous session
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from DeleteData when a stored access token is found; logout is
			// wrapped in the SessionEvents begin and finish calls, and failures are only printed.
			if (msg.what == 1) {
				FacebookConnector facebookConnector = new FacebookConnector(
						"YOUR_FACEBOOK_APP_ID", activity, ctx, new String[] {
							"publish_stream", "publish_actions" });
				try {
					SessionEvents.onLogoutBegin();
					facebookConnector.getFacebook().logout(DeeplinkingActivity.this);
					SessionEvents.onLogoutFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 *  Handler Method to control the pricing of already purchased series
	 */
	private Handler pricingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Codes come from ProcessSearchResult: 1 invalid JSON, 2 success, 4 other failure; 3
			// is sent by this handler itself after case 2.
			if (msg.what == 1) {
				Utils.showToastMessage(DeeplinkingActivity.this, getResources()
						.getString(R.string.ERROR_RETRY), 1);
			} else if (msg.what == 2) {
				// Keeps series whose trimmed cost is not "Free" in any case; for costs "Free", "
				// free " and "4.99" only the "4.99" series stays.
				cloneSearchResultList = (ArrayList<Series>) searchResultList
						.clone();
				ArrayList<Series> result = new ArrayList<Series>();
				for (int i = 0; i < cloneSearchResultList.size(); i++) {
					if (!cloneSearchResultList.get(i).getSeriesCost().trim()
							.equalsIgnoreCase("Free")) {
						result.add(cloneSearchResultList.get(i));
					}
				}
				cloneSearchResultList = result;
				// Starts ProcessPurchaseSeries, which saves the full unfiltered searchResultList,
				// not just the paid list built above.
				fillFreeSeriesInMyContent();
				pricingHandler.sendEmptyMessage(3);
			} else if (msg.what == 3) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

			} else if (msg.what == 4) {
				Utils.showToastMessage(DeeplinkingActivity.this, getResources()
						.getString(R.string.NO_CONNECTION), 1);
			}
		}
	};

	/**
	 * Logic to Parse the data of url of deeplinkind
	 * 
	 * @param uri
	 */
	private void parseDeeplinkData(Uri uri) {
		Log.d("","data from deeplinking=================================================" + uri.toString());
		// For a path ending in series/42 the segment is "42".
		String  seriesId = uri.getLastPathSegment();
		// Written into the activity's own intent so later getIntent reads in onCreate and
		// adLoadingFailureHandling see it.
		getIntent().putExtra("seriesId", seriesId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The activity finishes on every stop, so once the next screen covers it the splash is
		// destroyed and not returned to.
		finish();
		FlurryAgent.onEndSession(this);
	}

	private boolean isToshowAdd;

	/**
	 * Picks the next screen: the audio player when audio is playing, otherwise the series screen,
	 * which receives the deep-linked seriesId in a new cleared task.
	 */
	public void adLoadingFailureHandling() {
		String seriesIdExtra = getIntent().getStringExtra("seriesId");
		Intent intent;
		if ( AudioTrackDeviceService.isPlaying() == true) {
			intent = new Intent(getApplicationContext(), AudioTSActivity.class);
			Log.i("recv msg", "AudioTSActivity");
		} else {
			intent = new Intent(getApplicationContext(), SeriesActivity.class);
			if ( seriesIdExtra != null ) {
				// Removed from this intent before forwarding, so the id is passed on only once.
				getIntent().removeExtra("seriesId");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("seriesId", seriesIdExtra);
			}
			Log.i("recv msg", "SeriesActivity");
		}
		overridePendingTransition(0,R.anim.fade);
		// The transition is set first, then this activity finishes before the next one starts.
		finish();
		startActivity(intent);
	}

	/*
	 * Logic to save series and episode data during purchase
	 */
	public void saveSeriesAndEpisodeData() {
		// Reads the series from the seriesSearchResult field, so the caller must set it first, as
		// ProcessPurchaseSeries does for each item.
		SeriesDao seriesDao = new SeriesDao(DeeplinkingActivity.this);
		EpisodeDao episodeDao = new EpisodeDao(DeeplinkingActivity.this);
		try {
			// Episodes are inserted before the series; an exception in either skips the preference
			// write and shows a retry toast.
			episodeDao.insertEpisodeData(seriesSearchResult);
			seriesDao.insertSeriesData(seriesSearchResult);
			Map<String, String> params = new HashMap<String, String>();
			params.put("Purchase Succesfull", seriesSearchResult.getSeriesId());
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("navigate_to_episode_activity", "buyActivity");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Safe to toast here only because the shown caller runs this inside runOnUiThread.
			Utils.showToastMessage(DeeplinkingActivity.this, getResources()
					.getString(R.string.ERROR_RETRY), 1);

		}
	}

	/**
	 * To fill the free series in my content page
	 */
	protected void fillFreeSeriesInMyContent() {
		/*
		 * Logic to process purchased series
		 */
		new ProcessPurchaseSeries().execute();
	}
	//Logic to process the search result
	private class ProcessSearchResult extends AsyncTask<Void, Void, Void> {

		public ProcessSearchResult() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				/*
				 * Logic to get the search result
				 */
				searchResultList = seriesPricing.getSearchData(locale);
				// Sent only after getSearchData returns without throwing.
				pricingHandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
				GTMUtility.trackGACrashes_Exception("invalid json", false);
				pricingHandler.sendEmptyMessage(1);

			}catch (Exception e) {
				e.printStackTrace();
				GTMUtility.trackGACrashes_Exception("No internet connection", false);
				pricingHandler.sendEmptyMessage(4);
			}
			// For API 16 and above, creates a .nomedia file in the app's root folder on external
			// storage so the media scanner skips it; this runs whatever the fetch outcome.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			      try {
	    		File noMedia = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + Utils.getRootDirectoryPathFORJEllyBeanAbove().toString()
						,".nomedia");
			        // Parent folders are created first, and the file only when it is missing.
			        noMedia.getParentFile().mkdirs();
			        if (!noMedia.exists())
			          noMedia.createNewFile();
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			
			// The Handler is created here on the main thread, so the hand-over runs there 200 ms
			// after the mapping event is pushed.
			GTMUtility.pushMappingEvent();
			new Handler().postDelayed(new Runnable() 
			{ 
				@Override public void run() { 
					adLoadingFailureHandling();
				} 
			}, 200); 
		}
	}
	//Logic to process the purchase series
	private class ProcessPurchaseSeries extends AsyncTask<Void, Void, Void> {

		public ProcessPurchaseSeries() {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The whole loop is posted to the UI thread, so the database writes and episode checks
			// run there while this background call returns at once.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int count = searchResultList.size();
					for (int i = 0; i < count; i++) {
						// Each pass sets seriesSearchResult and the static
						// EpisodeActivity.seriesId before saveSeriesAndEpisodeData reads them, so
						// the order matters.
						seriesSearchResult = searchResultList.get(i);
						EpisodeActivity.seriesId = seriesSearchResult.getSeriesId();
						utils.checkForNewEpisodes(seriesSearchResult,activity);
						saveSeriesAndEpisodeData();
					}
				}
			});
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 *  Class to delete the exisiting stored data br shared preferences
	 *
	 */
	class DeleteData extends AsyncTask<Void, Void, Void> {

		public DeleteData() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			final SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(DeeplinkingActivity.this);
			// Each removal is committed separately.
			defaultPrefs.edit().remove("oauth_token").commit();
			defaultPrefs.edit().remove("oauth_token_secret").commit();
			SharedPreferences prefs = ctx.getSharedPreferences(
					"facebook-session", Context.MODE_PRIVATE);
			String access_token = prefs.getString("access_token",
					null);
			// A stored access token makes shareHandler log out on the main thread, since that
			// handler was created with the activity.
			if (access_token != null) {
				shareHandler.sendEmptyMessage(1);
			}
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Resets the stored search and series selections to "-1".
			editor.putString("shared_srch_sid", "-1");
			editor.putString("shared_srch_media_id", "-1");
			editor.putString("shared_srch_level_id", "-1");
			editor.putString("shared_srch_cost_id", "-1");
			editor.putString("shared_sid", "-1");
			editor.putString("shared_srs_level_id", "-1");
			editor.putString("shared_srs_media_id", "-1");
			editor.commit();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
