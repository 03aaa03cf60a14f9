/*
 * Shows an episode's questions one at a time, starting with the first, after making the stored
 * language setting match the device locale. onCreate runs a fixed sequence under a progress
 * dialog: it picks the locale, updates settings if they differ, reads the intent data, sets the
 * title bar and footer, loads the questions from the database, then shows the first one. The back
 * key and the left footer button both return to the audio or video player for the same series and
 * episode, chosen by media type. Analytics sessions open in onStart and close in onStop.
 */
package hk.jalrera.epodcast.series.episodes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.model.databse.Settings;

import java.util.Locale;

/**
 * Steps through an episode's questions one at a time, on its own screen, in TSBaseActivity's
 * question panel (the one the players open from their exercises control).
 */
public class QuestionPlayerActivity extends TSBaseActivity implements OnClickListener {
	
	private static final String TAG = "QuestionPlayerActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // zoom transition animation
        this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		setContentView(R.layout.question_player);
		// Set before the SettingsDao below, which is built from _ctx.
		QuestionPlayerActivity._ctx = this; 
		
		setProgressDialog("", getResources().getString(R.string.LOADING_MSG));
		showProgressDialog();
		
		Locale loc = Locale.getDefault();
		String langCode = loc.getISO3Language();
		
		// Any language other than Spanish or Japanese falls back to english; getISO3Language
		// returns three-letter codes such as eng.
		locale = "english";
		
		if(langCode.equalsIgnoreCase("eng")) {
			locale = "english";
			
		}else if(langCode.equalsIgnoreCase("spa")) {
			locale = "spanish";
		}else if(langCode.equalsIgnoreCase("jpn")) {
			locale = "japanese";
		}
		SettingsDao  settingsDao = new SettingsDao(_ctx);
		String currentLoacle = settingsDao.getCurrentLanguage();
		
		// Writes settings row 1 only when the saved language differs; a failed update is printed
		// and startup continues.
		if (!locale.equalsIgnoreCase(currentLoacle)){
			Settings settings = new Settings();
			settings.setId(1);
			settings.setCurrentLanguage(locale);
			try {
				settingsDao.updateCurrentLanguage(settings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		extractDataFromIntent();
		setTtitleBar();
		
		// setting click events for the footer icons
		setQuestionFooter();
		fetchQuestions(); // load questions from db.
		
		setQuestion(); // set the first question
		
		// Dismissed only after the first question has been set.
		dismissProgressDialog();
	
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent gotoTS = null;
		
		// Any media type other than audio, compared case-insensitively, goes to the video player;
		// mediaType must be non-null here.
		if(mediaType.equalsIgnoreCase("audio")) {
			gotoTS = new Intent(this, AudioTSActivity.class);
		} else {
			gotoTS = new Intent(this, VideoTSActivity.class);
		}

		gotoTS.putExtra("seriesId", seriesId);
		gotoTS.putExtra("episodeId", episodeId);
		gotoTS.putExtra("mediaType", mediaType);
		gotoTS.putExtra("isFromRecent", false);

		finish();
		
		startActivity(gotoTS);
		finish();
		
	}

	public void onClick(View v) {
		Log.i(TAG, "onClick for OnClickListener called ");
		
		switch (v.getId()) {
			case R.id.leftbutton :
				Intent gotoTS = null;
				if(mediaType.equalsIgnoreCase("audio")) {
					gotoTS = new Intent(this, AudioTSActivity.class);
				} else {
					gotoTS = new Intent(this, VideoTSActivity.class);
				}
				gotoTS.putExtra("seriesId", seriesId);
				gotoTS.putExtra("episodeId", episodeId);
				gotoTS.putExtra("mediaType", mediaType);
				gotoTS.putExtra("isFromRecent", false);
				finish();
				startActivity(gotoTS);				
				finish();
				
				break;
			default:
				// Clicks on any other view go to the base class handler.
				super.onClick(v);
				break;
		}

	} 
	
	@Override
	protected void onStart()
	  {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }

	  @Override
	  protected void onStop()
	  {
	    super.onStop();
	    // Ends the session that onStart opened, so each session spans one start-to-stop period.
	    FlurryAgent.onEndSession(this);
	  }
	
}
