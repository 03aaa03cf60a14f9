/*
 * Shows a splash screen while the app gets ready, then moves on to the first real screen. On each
 * launch it clears stored login tokens and search filters, saves the device language in settings,
 * and starts a background fetch of series data for that language. When the fetch succeeds,
 * pricingHandler keeps the paid series in cloneSearchResultList, and ProcessPurchaseSeries saves
 * every fetched series and its episodes to the local database. After the fetch, an interstitial ad
 * is requested under a countdown timer if an ad is wanted and Wi-Fi or mobile data is connected;
 * otherwise navigation follows after a short delay. The ad callbacks and the fallback lead to
 * onAdClosed or adLoadingFailureHandling, which use static state in Constants and
 * AudioTrackDeviceService to pick the next screen.
 */
package hk.jalrera.epodcast;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.LanguageDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.facebook.FacebookConnector;
import hk.jalrera.epodcast.facebook.SessionEvents;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.series.SeriesDetailActivity;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.series.episodes.EpisodeActivity;
import hk.jalrera.epodcast.tagmanager.ContainerHolderSingleton;
import hk.jalrera.epodcast.tagmanager.FunctionCallTagCallbackListener;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.CustomCountDownTimer;
import hk.jalrera.epodcast.utils.ToastAdListener;
import hk.jalrera.epodcast.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Activity to show loading screen while loading data into local database from server.
 */
public class SplashActivity extends Activity {
	/**
	 * Full-screen container laid over the splash layout in onCreate; it only carries the splash
	 * background drawable.
	 */
	LinearLayout ll = null;
	private static final String TAG = "SplashActivity";
	/**
	 * Language name derived from the device locale ("english", "spanish" or "japanese"); it is
	 * passed to getSearchData and stored in settings.
	 */
	String locale = null;

	Activity activity;
	Context ctx;
	/**
	 * Filled by the background fetch in ProcessSearchResult and read by pricingHandler and
	 * ProcessPurchaseSeries; it stays null if the fetch throws.
	 */
	ArrayList<Series> searchResultList = null;
	
	public static GoogleAnalytics analytics;
	public boolean isInterstitialAdShown = false;
	private InterstitialAd interstitialAd;
	/**
	 * Cleared when the launch intent carries a seriesId extra, including one set from a deep link;
	 * this skips creating and requesting the ad and cuts the fallback delay to 100 ms.
	 */
	private boolean isToshowAdd = true;
	/**
	 * Static, so it can still be read after this activity finishes; it holds only series whose
	 * cost is not "Free".
	 */
	public static ArrayList<Series> cloneSearchResultList;
	/**
	 * The series being saved right now; the loop in ProcessPurchaseSeries sets it just before
	 * saveSeriesAndEpisodeData reads it.
	 */
	private Series seriesSearchResult;
	public static boolean isInternetConnected;
	/**
	 * Created only when an ad is requested; onAdLoaded cancels it and reads how much time has
	 * passed.
	 */
	private CustomCountDownTimer customCountDownTimer;
	private Utils utils;
	private SeriesPricing seriesPricing;

	private static final String CONTAINER_ID = "GTM-XXXXXXX";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		// checkIfLaunchFromPlaystore may already have called finish; returning here keeps a
		// closing activity from starting tasks or loading an ad.
		checkIfLaunchFromPlaystore();
		if (isFinishing()) return;
		
		setContentView(R.layout.splash);
		Log.e("splash activity", "Splash Actvity");
		
		/**Open a redirection URL passed in the intent in a browser*/
		if(getIntent().hasExtra("redirectionURL")){
			// The browser is opened only for a URL containing "http", and the splash then finishes
			// before any data loading or ad setup.
			if(getIntent().getStringExtra("redirectionURL").contains("http")){
				String redirectionURL = getIntent().getStringExtra("redirectionURL") ;
				if(redirectionURL.contains("http"))
				{
					Log.e("url", redirectionURL);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(redirectionURL));
					startActivity(i);
					finish();
					return;
				}
			}
		}
		// These fields must be set before the AsyncTasks below start, because DeleteData reads ctx
		// and ProcessSearchResult reads activity and seriesPricing.
		activity = SplashActivity.this;
		ctx = getApplicationContext();
		utils  = new Utils(ctx);
		seriesPricing = new SeriesPricing(activity);
		
		//reset stored login tokens and search filters
		new DeleteData().execute();
		
		ll = new LinearLayout(super.getBaseContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundResource(R.drawable.ic_splash_bc);
		super.addContentView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		// Three-letter ISO 639-2 code: for example "spa" maps to "spanish", while any unlisted
		// language such as "fra" falls back to "english".
		String iso3Language = Locale.getDefault().getISO3Language();
		
		if (iso3Language.equalsIgnoreCase("eng"))
			locale = "english";
		else if (iso3Language.equalsIgnoreCase("spa"))
			locale = "spanish";
		else if (iso3Language.equalsIgnoreCase("jpn"))
			locale = "japanese";
		else
			locale = "english";
		
		//storing current locale in db
		SettingsDao settingsDao = new SettingsDao(ctx);
		// Default settings and languages are seeded only on first launch; a failure is only
		// logged, so getCurrentLanguage below still runs.
		try {
			if (!settingsDao.isAppInitialised()) {
				settingsDao.populateInitialData();
				new LanguageDao(ctx).populateInitialData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String curLocale = settingsDao.getCurrentLanguage();
		// Settings row 1 is written only when the detected language differs from the stored one;
		// for example, stored "english" on a Japanese device becomes "japanese".
		if (!locale
				.equalsIgnoreCase(curLocale)) {
			Settings settings = new Settings();
			settings.setId(1);
			settings.setCurrentLanguage(locale);
			try {
				settingsDao.updateCurrentLanguage(settings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//deeplinking
		Uri data = activity.getIntent().getData();
		// A deep link becomes a seriesId extra, which the check below then uses to turn off the
		// interstitial ad.
		if (data != null) {
			parseDeeplinkData(data);
		}
		if (getIntent().getStringExtra("seriesId")!= null) {
			isToshowAdd = false;
		}

		//fetch series data and prepare the interstitial ad
		new ProcessSearchResult().execute();

		TagManager tagManager = TagManager.getInstance(this);
		tagManager.setVerboseLoggingEnabled(true);

		// Loads a saved or network container in preference to the bundled raw resource, and waits
		// at most 2 seconds for the callback.
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(CONTAINER_ID,R.raw.gtm_container);
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				// The holder is stored before the status check, so it is available even on
				// failure; it is refreshed and gets function-call tags only on success.
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				if (!containerHolder.getStatus().isSuccess()) {
					Log.e("CuteAnimals", "failure loading container");
				} else {
					ContainerHolderSingleton
					.setContainerHolder(containerHolder);
					containerHolder.refresh();

					// A single listener instance handles all four function-call tag names.
					FunctionCallTagCallbackListener functionCallTagCallBack = new FunctionCallTagCallbackListener();
					container.registerFunctionCallTagCallback(
							"appDeprecationVersion", functionCallTagCallBack);
					container.registerFunctionCallTagCallback("getInterestitialConfig", functionCallTagCallBack);
					container.registerFunctionCallTagCallback("getSeriesEpisodeMapping", functionCallTagCallBack);
					container.registerFunctionCallTagCallback("getEpisodeWatchCountToShowInAppMessage",functionCallTagCallBack);
				}
			}
		}, 2,TimeUnit.SECONDS);

		GTMUtility.setUserID(SplashActivity.this);
		// Marks that the interstitial config is being read as part of launch; other code reads
		// this through Utils.
		utils.setIsGettingInterstitialConfigTimeOnLaunch(true);
		// Notification channels exist only on API 26 and above; createNotificationChannel repeats
		// the same check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createNotificationChannel();
		}
	}
	
	/**
	 * Stores the URI's last path segment as the seriesId extra; for example, a link ending in
	 * "/series/42" gives "42". An empty URI string adds nothing.
	 */
	private void parseDeeplinkData(Uri data) {
		String urlString = data.toString();
		if (urlString.length() > 0) {
			getIntent().putExtra("seriesId",data.getLastPathSegment());
		}
	}

	/**
	 * If this activity is not the root of its task and was started by a launcher MAIN intent, the
	 * app is already running underneath, so the splash finishes instead of restarting the flow;
	 * launches by other intents go on as normal.
	 */
	private void checkIfLaunchFromPlaystore()
	{
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opens here and is closed in onStop.
		FlurryAgent.onStartSession(SplashActivity.this,"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any stop finishes the splash, so it is not kept on the back stack.
		finish();
		FlurryAgent.onEndSession(SplashActivity.this);
	}

	/**Interstitial ad callbacks from admob*/

	private void onAdClosed() {
		Log.i(TAG, "CustomCountDownTimer onAdClosed " + Constants.isInterstitialAdCallbackCalled);
		Constants.isInterstitialAdCallbackCalled = false;
		isInterstitialAdShown = false;
		// The extra is read before it is removed so it can be forwarded; removing it from this
		// intent stops a later pass from using it again.
		String isRedirectToMyContent = getIntent().getStringExtra("seriesId");
		if(isRedirectToMyContent != null){
			getIntent().removeExtra("seriesId");
		}

		Intent mainIntent = null;

		if(!AudioTrackDeviceService.isPlaying() && !AudioTrackDeviceService.isOnPlayerScreen){
			 mainIntent = new Intent(getApplicationContext(),
						SeriesActivity.class);//come directly to mycontent screen from homescreen
		if (isRedirectToMyContent != null) {
			getIntent().removeExtra("seriesId");
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mainIntent.putExtra("seriesId", isRedirectToMyContent);
		}
			
			Log.i("recv msg", "SeriesActivity");
		}else {
			mainIntent = new Intent(getApplicationContext(), AudioTSActivity.class);
			Log.i("recv msg", "AudioTSActivity");
			// The flags must match exactly; if any other flag is also set, AudioTSActivity is
			// kept.
			if(getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
				mainIntent = new Intent(this, SeriesActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mainIntent.putExtra("seriesId",Utils.getSeriesId(this));
				mainIntent.putExtra(Constants.launchPlayer, true);
			}

		}
		overridePendingTransition(0,R.anim.fade);
		finish();
		startActivity(mainIntent);
	}
	
	/**
	 * This method is used to handle the ad loading failure and network error scenarios
	 * and redirect to the appropriate activity
	 */
	public void adLoadingFailureHandling() {
		String isRedirectToMyContent = getIntent().getStringExtra("seriesId");
		if(isRedirectToMyContent != null){
			getIntent().removeExtra("seriesId");
		}
		Intent mainIntent = null;
		if (!AudioTrackDeviceService.isPlaying() && !AudioTrackDeviceService.isOnPlayerScreen) {
			mainIntent = new Intent(SplashActivity.this, SeriesActivity.class);//come directly to mycontent screen from homescreen
			if (isRedirectToMyContent != null) {
				getIntent().removeExtra("seriesId");
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mainIntent.putExtra("seriesId", isRedirectToMyContent);
			}
			Log.i("recv msg", "SeriesActivity");
		} else {
			mainIntent = new Intent(getApplicationContext(), AudioTSActivity.class);
			if(getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
				mainIntent = new Intent(this, SeriesActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mainIntent.putExtra("seriesId",Utils.getSeriesId(this));
				mainIntent.putExtra(Constants.launchPlayer,true);
			}
			Log.i("recv msg", "AudioTSActivity");
		}
		overridePendingTransition(0, R.anim.fade);
		startActivity(mainIntent);
		finish();
	}


	/**
	 * Scans all stored series in order for an exact seriesId match; entries with a null id are
	 * skipped, and null is returned when nothing matches.
	 */
	private Series getSeriesById(String s) {
		SeriesDao seriesDao = new SeriesDao (activity);
		ArrayList<Series> objseriesList = null;
		try {
			objseriesList = seriesDao.getSeriesList();
			Log.d("", "updateAdapter " + objseriesList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// checking if both are having same seriesId
		for (int i=0; i<objseriesList.size();i++){
			if(objseriesList.get(i).getSeriesId()!= null){
				if (objseriesList.get(i).getSeriesId().equals(s)){
					return objseriesList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Opens SeriesDetailActivity as a "mycontentRow" screen for the given series, finishing the
	 * splash first.
	 */
	public void launchEpisodeList(Series seriesObject) {
		Intent intentActivity = new Intent(activity,SeriesDetailActivity.class);
		intentActivity.putExtra("screentype", "mycontentRow");
		intentActivity.putExtra("searchResult", seriesObject);
		activity.finish();
		activity.startActivity(intentActivity);
	}

	/**
	 * Creates the ad object on the main thread before the fetch, fetches search data in the
	 * background and reports the result to pricingHandler (2 success, 1 bad JSON, 4 any other
	 * failure), then sets up the ad listener and request.
	 */
	private class ProcessSearchResult extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			if(isToshowAdd){
				interstitialAd = new InterstitialAd(SplashActivity.this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.ad_int_unit_id));
			}//Interstitial ad init.
		}

		protected Void doInBackground(Void... voids) {
			SeriesDao seriesDAO = new SeriesDao(activity);

			try {
				// A JSONException reports code 1; any other exception is treated as no connection
				// and reports code 4.
				searchResultList = seriesPricing.getSearchData(locale);
				//handling for free
				pricingHandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
				GTMUtility.trackGACrashes_Exception("invalid json", false);
				pricingHandler.sendEmptyMessage(1);
			} catch(Exception e){
				e.printStackTrace();
				GTMUtility.trackGACrashes_Exception("No internet connection", false);
				pricingHandler.sendEmptyMessage(4);
			}
			
			//Hide the files from gallery(media player)
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try{
					File mediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Utils.getRootDirectoryPathFORJEllyBeanAbove().toString(),".nomedia");
					mediaFile.getParentFile().mkdirs();
					if(!mediaFile.exists()) {mediaFile.createNewFile();}
				} catch(Exception e){
					Log.i(TAG, "Media File Error");
					e.printStackTrace();
				}
			}
			
			return null;
		}



		protected void onPostExecute(Void result) {
			
			GTMUtility.pushMappingEvent();
			if(isToshowAdd){
				interstitialAd.setAdListener(null);
				interstitialAd.setAdListener(new ToastAdListener(SplashActivity.this) {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						Log.i(TAG, "CustomCountDownTimer onAdLoaded " + Constants.isInterstitialAdCallbackCalled);
						Constants.isInterstitialAdCallbackCalled = true;
						// The ad is shown only if it arrives before the countdown marks a timeout;
						// a late ad is ignored here.
						if(interstitialAd.isLoaded() && !Constants.isInterstitialAdTimeout) {
							customCountDownTimer.cancel();
							Bundle param = new Bundle();
							// Remaining time in whole seconds, plus one. For example, if
							// TIME_OUT_INTERSTITIAL were 5000 and 1800 ms had passed,
							// (5000-1800)/1000 gives 3, which is logged as 4.
							long i = (Constants.TIME_OUT_INTERSTITIAL - customCountDownTimer.getTimeLapsed())/1000;
							param.putInt("launch_time", ((int)i + 1));
							FirebaseAnalytics.getInstance(SplashActivity.this).logEvent("launch_ad_time", param);
							interstitialAd.show();
							FlurryAgent.logEvent("Load Advertisement");
							isInterstitialAdShown = true;
						}
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						Log.i(TAG, "CustomCountDownTimer onAdFailedToLoad " + Constants.isInterstitialAdCallbackCalled);
						Constants.isInterstitialAdCallbackCalled = true;
						// After a timeout, a load failure does not navigate from here.
						if(!Constants.isInterstitialAdTimeout){
							adLoadingFailureHandling();
						}
					}
					@Override
					public void onAdOpened() {
						super.onAdOpened();
						Log.i(TAG, "CustomCountDownTimer onAdOpened " + Constants.isInterstitialAdCallbackCalled);
						Constants.isInterstitialAdCallbackCalled = true;
					}
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						SplashActivity.this.onAdClosed();
					}
					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}
				});
			}



			// Fallback delay before navigation when no ad is requested: 1500 ms normally, or 100
			// ms when a seriesId extra turned the ad off.
			int timer = 1500;
			if(!isToshowAdd){
				timer = 100;
			}

			// The ad is requested only when Wi-Fi or mobile data is connected; in every other
			// case, including when no ad is wanted, navigation follows after the delay.
			if(isToshowAdd && ((Utils.checkWifiState(SplashActivity.this) != null && Utils.checkWifiState(SplashActivity.this).isConnected()) 
					|| (Utils.checkMobileDataState(SplashActivity.this) != null && Utils.checkMobileDataState(SplashActivity.this).isConnected()))){
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
				// The countdown starts right after loadAd and resets the shared timeout flag.
				customCountDownTimer = startCountDownTimer();
				isInternetConnected = true;
			}else{
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adLoadingFailureHandling();
					}
				}, timer);
			}
		}
	}
	
	/**
	 * Message 1, sent by DeleteData when a stored access token exists, logs out of the session on
	 * the main thread, wrapped in SessionEvents begin and finish calls; errors are only logged.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				FacebookConnector fc = new FacebookConnector(
						"YOUR_FACEBOOK_APP_ID", activity, ctx, new String[] {
								"publish_stream", "publish_actions" });
				try {
					SessionEvents.onLogoutBegin();
					fc.getFacebook().logout(SplashActivity.this);
					SessionEvents.onLogoutFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs in the background on each launch. It removes oauth_token and oauth_token_secret, asks
	 * shareHandler to log out when a facebook-session access token exists, and resets seven search
	 * and series filter preferences to "-1".
	 */
	class DeleteData extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... params) {

			//clear stored oauth tokens
			SharedPreferences shp1 = PreferenceManager
					.getDefaultSharedPreferences(SplashActivity.this);
			shp1.edit().remove("oauth_token").commit();
			shp1.edit().remove("oauth_token_secret").commit();

			//log out of an existing facebook session
			SharedPreferences fbSession = ctx.getSharedPreferences(
					"facebook-session", Context.MODE_PRIVATE);
			String accessToken = fbSession.getString("access_token", null);
			if (accessToken != null)
				shareHandler.sendEmptyMessage(1);

			SharedPreferences shp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor shpe = shp.edit();
			shpe.putString("shared_srch_sid", "-1");
			shpe.putString("shared_srch_media_id", "-1");
			shpe.putString("shared_srch_level_id", "-1");
			shpe.putString("shared_srch_cost_id", "-1");
			shpe.putString("shared_sid", "-1");
			shpe.putString("shared_srs_level_id", "-1");
			shpe.putString("shared_srs_media_id", "-1");
			shpe.commit();

			return null;
		}

		protected void onPostExecute(Void result) {

		}
	}
	/**
	 * Ticks every second for TIME_OUT_INTERSTITIAL ms and is given this activity and the ad; the
	 * timeout flag is cleared once the timer starts, so a timeout from an earlier launch cannot
	 * block the new ad.
	 */
	private CustomCountDownTimer startCountDownTimer() {
		customCountDownTimer = new CustomCountDownTimer(Constants.TIME_OUT_INTERSTITIAL, 1000, this, interstitialAd);
		customCountDownTimer.start();
		Constants.isInterstitialAdTimeout = false;
		return customCountDownTimer;
	}
	/**
	 * Saves the episodes and then the series for seriesSearchResult, and sets
	 * navigate_to_episode_activity to "buyActivity"; any failure shows a retry toast.
	 */
	public void saveSeriesAndEpisodeData() {

		SeriesDao seriesDAO = new SeriesDao(SplashActivity.this);
		EpisodeDao episodeDAO = new EpisodeDao(SplashActivity.this);
		try {
			episodeDAO.insertEpisodeData(seriesSearchResult);
			seriesDAO.insertSeriesData(seriesSearchResult);

			Map<String,String> eventData = new HashMap<String, String>();
			eventData.put("Purchase Succesfull", seriesSearchResult.getSeriesId());
			SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
			pref.putString("navigate_to_episode_activity", "buyActivity");
			pref.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToastMessage(SplashActivity.this, getResources().getString(R.string.ERROR_RETRY), 1);
		}
	}
	protected void fillFreeSeriesInMyContent() {
		new ProcessPurchaseSeries().execute();
	}

	/**
	 * The background step only posts the loop to the main thread, so the new-episode checks and
	 * database writes run there, one series at a time in list order. EpisodeActivity.seriesId ends
	 * up holding the id of the last series.
	 */
	private class ProcessPurchaseSeries extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {

		}

		protected Void doInBackground(final Void... voids) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					int size = searchResultList.size();
					for (int i = 0; i < size; i++) {

						seriesSearchResult = searchResultList.get(i);
						EpisodeActivity.seriesId = seriesSearchResult
								.getSeriesId();
						utils.checkForNewEpisodes(seriesSearchResult,
								activity);

							saveSeriesAndEpisodeData();
							
					}

				}

			});

			return null;
		}
		protected void onPostExecute(Void result) {

		}
	}
	/**
	 * Created as a field on the main thread, so messages sent from the background fetch are
	 * handled on the main thread. Codes: 1 shows a bad-data toast, 2 handles a successful fetch, 3
	 * does nothing visible, and 4 shows a no-connection toast.
	 */
	private Handler pricingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// invalid search data
				Utils.showToastMessage(SplashActivity.this, getResources().getString(R.string.ERROR_RETRY), 1);
			} else if (msg.what == 2) {//receiving searchData
				// A shallow copy is filtered by cost, trimmed and compared ignoring case; for
				// example, " free " is dropped and "$4.99" is kept. Free series are still saved
				// through fillFreeSeriesInMyContent, which works on the full list.
				cloneSearchResultList = (ArrayList<Series>) searchResultList.clone();
				// Remove all free series from a list

				ArrayList<Series> filterList = new ArrayList<Series>();
				for (int i = 0 ; i < cloneSearchResultList.size() ; i++) {
					String seriesCost =  cloneSearchResultList.get(i).getSeriesCost().trim();
					if (!seriesCost.equalsIgnoreCase("Free")) {
						filterList.add(cloneSearchResultList.get(i));
					}
				}
				cloneSearchResultList = filterList;
				fillFreeSeriesInMyContent();//filling mycontent with free series
				pricingHandler.sendEmptyMessage(3);
			} else if (msg.what == 3) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			} else if (msg.what == 4) {//no internet connection
				Utils.showToastMessage(SplashActivity.this, getResources().getString(R.string.NO_CONNECTION), 1);
			}
		}
	};

	/**
	 * Registers a low-importance channel with the id "channelId" and the name from resources;
	 * Android treats creating an existing channel with the same values as a no-op.
	 */
	private void createNotificationChannel() {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.channel_name);
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel("channelId", name, importance);
			// Register the channel with the system
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

	}
}
