/*
 * Shows an about screen of links to other apps and web pages. Each tapped link opens through an
 * ACTION_VIEW intent and is reported to Firebase Analytics, the tag manager helper and, for one
 * link, Flurry. onCreate maps the device language to one of three names and saves it through
 * SettingsDao when it differs from the stored one. That name then picks between a bundled Japanese
 * HTML page in a WebView and the HTML string resource in a TextView. The lifecycle methods set and
 * clear the shared foreground flag in Constants and open and close the Flurry session.
 */
package hk.jalrera.epodcast.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.Utils;

import java.util.Locale;

/**
 * Activity for About Us screen.
 * 
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = AboutUsActivity.class.getSimpleName();
	
	/**
	 * Static, so it outlives a single instance. onCreate refreshes it from Utils, and
	 * logFirebaseRateApppEvent reads it.
	 */
	private static boolean 		isAppRated = false;
	
	/**
	 * Set in onCreate to "english", "spanish" or "japanese". It decides both the saved language
	 * and which body view is shown.
	 */
	String locale =null;
	@Override
	protected void onResume() {
		
		super.onResume();
		// Shared flag in Constants, set here and cleared again in onPause.
		Constants.isAppInforeground = true;
		GTMUtility.pushOpenScreenEvent(this, "About Us");
		FlurryAgent.logEvent("Load About Page");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Replaces the default window transition with the push-up animations when this screen
		// opens.
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		// The layout supplies its own title (screenName) and back button (leftbutton), so the
		// platform action bar is hidden.
		getActionBar().hide();
		setContentView(R.layout.about_us);
		FirebaseInAppMessaging.getInstance().triggerEvent("trigger_inapp_on_aboutus_screen");

		Log.i(TAG, "onCreate()");
		
		// Must run before logFirebaseRateApppEvent, which reports this value.
		isAppRated = Utils.isApplicationAlreadyRated(AboutUsActivity.this);
		
		logFirebaseRateApppEvent();
		
		// Returns a three-letter ISO 639-2 code. For example, a Japanese locale gives "jpn", which
		// maps to "japanese", while any unlisted code such as "fra" keeps the "english" default.
		String localeCode = Locale.getDefault().getISO3Language();
		locale="english";
		
		if (localeCode.equalsIgnoreCase("eng")) {
			locale="english";
		}  else if (localeCode.equalsIgnoreCase("spa")) {
			locale="spanish";
		}   else if (localeCode.equalsIgnoreCase("jpn")) {
			locale="japanese";
		}
		
		SettingsDao settingsDao = new SettingsDao(AboutUsActivity.this);
		
		
		String currentLanaguge = settingsDao.getCurrentLanguage();
		// The comparison ignores case, and the database is written only when the device language
		// differs from the stored one. If the update throws, the stack trace is printed and the
		// screen still loads.
		if(!locale.equalsIgnoreCase(currentLanaguge)){
			Settings  settings = new Settings();
			// Always targets the settings row with id 1.
			settings.setId(1);
			settings.setCurrentLanguage(locale);
			try{
				settingsDao.updateCurrentLanguage(settings);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		 

		// The back button, each link row and the rate button all send their clicks to onClick,
		// which tells them apart by view id.
		Button homeBtn = (Button) findViewById(R.id.leftbutton);
		homeBtn.setOnClickListener(this);

		TextView screenName = (TextView) findViewById(R.id.screenName);
		screenName.setText(getResources().getString(R.string.ABOUT_US_TITLE));

		TableRow link = (TableRow) findViewById(R.id.abtJohnnyRow);
		link.setOnClickListener(this);

		TableRow bccontentlink = (TableRow) findViewById(R.id.abtLeVideos);
		bccontentlink.setOnClickListener(this);

		TableRow link1 = (TableRow) findViewById(R.id.abtLegRow);
		link1.setOnClickListener(this);
		
		TableRow link2 = (TableRow) findViewById(R.id.abtLegRowUS);
		link2.setOnClickListener(this);

		TableRow link3 = (TableRow) findViewById(R.id.abtPodcastRow);
		link3.setOnClickListener(this);
		TableRow link4 = (TableRow) findViewById(R.id.abtbcgp);
		link4.setOnClickListener(this);
		TableRow link5 = (TableRow) findViewById(R.id.learnSoundsRight);
		link5.setOnClickListener(this);

		
		TextView versionName = (TextView) findViewById(R.id.abtversion);
		// The label joins two string resources with a single space.
		versionName.setText(getResources().getString(R.string.versionTitle)
				+ " " + getResources().getString(R.string.version));

		WebView mWebView = (WebView) this.findViewById(R.id.web_view);
		// Dark gray, red, green and blue all 65, behind the Japanese page.
		mWebView.setBackgroundColor(Color.rgb(65, 65, 65));
		
		TextView bodyTextView = (TextView) findViewById(R.id.abt_body);
		
		// Exactly one body view stays visible. For Japanese, the bundled asset page is loaded and
		// the TextView is removed. Otherwise, the WebView is removed and the string resource is
		// rendered as HTML, with LinkMovementMethod making its links tappable.
		if(locale.equalsIgnoreCase("japanese")){
			mWebView.loadUrl("file:///android_asset/japanese.html");
			
			bodyTextView.setVisibility(View.GONE);
		}else{
				mWebView.setVisibility(View.GONE);
				bodyTextView.setText(Html.fromHtml(getResources().getString(R.string.ABOUT_US_TEXT)));
				bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
				
		}

		Button rate = (Button) findViewById(R.id.about_rate);
		rate.setOnClickListener(this);
		
		

	}
	
	/**
	 * Logs "rate_the_app" with an integer "value" of 1 when the app was already rated and 0
	 * otherwise.
	 */
	private void logFirebaseRateApppEvent(){
		FirebaseAnalytics mFirebaseAnalytics;
		int value = isAppRated ? 1:0;
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
	
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent("rate_the_app", bundle);
	}

	@Override
	public void onClick(View v) {

		// In each case the intent is started before any analytics call. If startActivity throws
		// because no app can handle the URI, that case's logging is skipped.
		switch (v.getId()) {

		// LEFT BUTTON
		case R.id.leftbutton:
			// Goes back to the home screen, passing "AboutUs" as the source.
			Utils.navigate(this, "hk.jalrera.epodcast.HOME", "AboutUs");
			;
			break;

		case R.id.abtJohnnyRow:
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ubl.spellmaster&hl=en")));
			logFirebaseEvent("johnny grammar's word challenge app");
			GTMUtility.aboutUsOutBoundEvent(this,
					"Johnny Grammar's Word Challenge", "About Us");
			break;
		case R.id.abtLeVideos:
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bc.big")));
			logFirebaseEvent("learn english videos app");
			GTMUtility.aboutUsOutBoundEvent(this, "LearnEnglish Videos",
					"About Us");
			break;
		case R.id.abtLegRow:
			Log.d(TAG, "LEG link clicked");
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/details?id=bc.leg")));
			logFirebaseEvent("learn english grammar app");
			// Sends the "About Us" screen event again before the outbound event.
			GTMUtility.pushOpenScreenEvent(this, "About Us");
			GTMUtility.aboutUsOutBoundEvent(this,
					"LearnEnglish Grammar (UK edition)", "About Us");
			break;
		case R.id.abtbcgp:
			startActivity(new Intent(
					Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/developer?id=British+Council")));
			logFirebaseEvent("british council google play page");
			GTMUtility.aboutUsBtnClick(this, "about_moreapps", "About Us");
			break;

		case R.id.moreaboutenglish:
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://bit.ly/1dc3KZ6")));
			break;
		case R.id.moreongreatcampaign:
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://bit.ly/1kH20H9")));
			break;
		case R.id.bcwebsite:
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("https://www.britishcouncil.org/?utm_source=mobile-app&utm_medium=LEEP-Android&utm_campaign=app-about-us-page")));
			logFirebaseEvent("british council website");
			GTMUtility.aboutUsOutBoundEvent(this,
					"Visit the British Council website", "About Us");
			GTMUtility.aboutUsBtnClick(this, "about_aboutbritishcouncil",
					"About Us");
			break;
		case R.id.joinusonfacebook:
			// Tries the Facebook app first; openFacebookIntent falls back to the web page.
			openFacebookIntent(AboutUsActivity.this);

			FlurryAgent.logEvent("Press FB button in About Us");
			logFirebaseEvent("join us on facebook");
			GTMUtility.aboutUsOutBoundEvent(this, "Join us on Facebook",
					"About Us");
			GTMUtility.aboutUsBtnClick(this, "about_facebook", "About Us");
			break;
		case R.id.learnenglishonline:
			startActivity(new Intent(
					Intent.ACTION_VIEW)
					.setData(Uri.parse("https://learnenglish.britishcouncil.org/?utm_source=app&utm_medium=about-us_screen&utm_campaign=LEPodcasts-Android-app-about-us-screen")));
			logFirebaseEvent("learnenglish online");
			GTMUtility.aboutUsOutBoundEvent(this, "LearnEnglish Online",
					"About Us");
			GTMUtility.aboutUsBtnClick(this, "about_learnenglishonline",
					"About Us");
			break;
		case R.id.about_rate:
			startActivity(new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse("http://ad.apps.fm/9llhpF0jX7IypPUDKL7KC15KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfyOCZbOjYU2ySmtm1B0h6A_i4kds-dsqk57PNIpAxKO5TnWkCc-M-BDXOIpRBGCgi")));
			logFirebaseEvent("rate the app");
			// Also records the tap as opening a "Rate the App" screen.
			GTMUtility.pushOpenScreenEvent(this, "Rate the App");
			GTMUtility.aboutUsOutBoundEvent(this, "Rate the app", "About Us");
			GTMUtility.aboutUsBtnClick(this, "about_rate", "About Us");
			break;
		case R.id.abtLegRowUS:
			Log.d(TAG, "LEG US link clicked");
			startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://ad.apps.fm/xlaZTAVayB69fnE4Bdo8g15KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfbN-hzwdaouj3XVJyXIszWOT6nojgL98Vih02304KBLvwmGoCp43dyUyi8sCzsPeK")));
			GTMUtility.aboutUsOutBoundEvent(this,
					"LearnEnglish Grammar (US edition)", "About Us");
			break;
		case R.id.learnSoundsRight:
			Log.d(TAG, "Learn sounds right link");
			startActivity(new Intent(
					Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.britishcouncil.phonemicchart&referrer=utm_source%3Dmobile-app%26utm_medium%3DLEEP-Android%26utm_campaign%3Dapp-about-us-page%26anid%3Dadmob")));

			GTMUtility.aboutUsOutBoundEvent(this,
					"LearnEnglish Sounds Right", "About Us");
			break;
		}

	}
	
	/**
	 * Every call logs the same event name, "about_us", and only the "button_clicked" parameter
	 * tells the buttons apart. Callers pass short lowercase labels.
	 */
	private void logFirebaseEvent( String buttonName){
		FirebaseAnalytics mFirebaseAnalytics;
		Bundle bundle = new Bundle();
		bundle.putString("button_clicked", buttonName);
		

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent("about_us", bundle);
		 
		 Log.e("Firebase event", "about_us");
	
	}

	/**
	 * Opens the Facebook page in the Facebook app, falling back to the web page.
	 */
	private void openFacebookIntent(Context context) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("fb://page/112763675418812")));
		} catch (Exception e) {

			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("https://www.facebook.com/LearnEnglish.BritishCouncil")));
		}
	}

	/**
	 * This method is called when hardware back button is pressed
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		// finish() only marks the activity to close, so navigate still runs with this activity as
		// its context.
		finish();
		Utils.navigate(this, "hk.jalrera.epodcast.HOME", "AboutUs");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Paired with onEndSession in onStop, so each visible period is one Flurry session.
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Cleared on pause, because onResume sets it again when the screen returns.
		Constants.isAppInforeground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
