package hk.jalrera.epodcast.series.episodes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.event.notifier.EventNotifier;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.Settings;

import java.util.Locale;

/**
 * Steps through an episode's questions one at a time; footer icons (TSBaseActivity's) and the done
 * icon are static so other classes can enable or disable them through the static methods.
 */
public class QuestionPlayerActivity extends TSBaseActivity implements OnClickListener {
	
	private static final String TAG = "QuestionPlayerActivity";
	
	private static ImageView rightIcon;
	
	private String QUESTION_TYPE_MCQ = "mcq";
	private String QUESTION_TYPE_FIB = "fib";
	private String QUESTION_TYPE_MATCHING = "matchsort";
	private String QUESTION_TYPE_REORDERING  = "reordering";
	
	EventNotifier event = null;
	int questionIndex = 0;
	
	String locale = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // zoom transition animation
        this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		setContentView(R.layout.question_player);
		// Kept in a static field because the static helpers and showResult() read resources and
		// build dialogs through it after creation.
		QuestionPlayerActivity._ctx = this; 
		
		setProgressDialog("", getResources().getString(R.string.LOADING_MSG));
		showProgressDialog();
		
		event = new EventNotifier();
		
		Locale loc = Locale.getDefault();
		String langCode = loc.getISO3Language();
		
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
		
		// Writes the device language into the settings row with id 1 only when it differs, so
		// repeat launches skip the update; any language other than Spanish or Japanese is stored
		// as english.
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
		
		// Must run before setTtitleBar() and fetchQuestions(), which read seriesId and episodeId
		// from these extras.
		extractDataFromIntent();
		setTtitleBar();
		
		// setting click events for the footer icons
		nextQuestion = (ImageView)findViewById(R.id.next_question);
		nextQuestion.setOnClickListener(this);
		
		previousQuestion = (ImageView)findViewById(R.id.previous_question);
		previousQuestion.setOnClickListener(this);
		
		resetQuestion = (ImageView)findViewById(R.id.reset_question);
		resetQuestion.setOnClickListener(this);
		
		checkQuestion = (ImageView)findViewById(R.id.check_question);
		checkQuestion.setOnClickListener(this);
		
		answer = (ImageView)findViewById(R.id.answer_question);
		answer.setOnClickListener(this);
		
		// Must run before setQuestion(), which indexes qList and compares against totQuestion; an
		// empty list makes get(0) throw.
		fetchQuestions(); // load questions from db.
		
		setQuestion(); // set the first question
		
		// Dismissed only after the first question is set, so the dialog covers the whole
		// synchronous load.
		dismissProgressDialog();
	
	}
	
	
	private void removeQuestion(){

		try {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.questionView);
			// Index 1 is taken as the current question view; on the first call nothing may be
			// there, and the exception is caught and only printed.
			ll.removeViewAt(1); //removing the question view to load new question
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		
	}
	
	private void setQuestion(){
		Questions obj = qList.get(questionIndex);
		
		// disable previous question button if it is the first question.
		if (questionIndex == 0){
			previousQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_previous_disabled));
			previousQuestion.setEnabled(false);
		}else{
			previousQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_previous));
			previousQuestion.setEnabled(true);
		}
		
		// disable next question button if it is the last question.
		if (questionIndex == totQuestion - 1){
			nextQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_next_disabled));
			nextQuestion.setEnabled(false);
		}else{
			nextQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_next));
			nextQuestion.setEnabled(true);
		}
		
		
		String question_type = obj.getQuestionType();
		
		removeQuestion(); // remove the existing question.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout linRoot = (RelativeLayout)findViewById(R.id.questionView);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		
		// Type matching ignores case and surrounding whitespace.
		if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_MCQ)){
			
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_FIB)){
			
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_MATCHING)){
			
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_REORDERING)){
			
		}
		
	}
	
	@Override
	protected void setTtitleBar() {
		
		// setup icons on action bar 
		rightIcon = (ImageView) findViewById(R.id.rightIcon);
		rightIcon.setImageResource(R.drawable.a_done);
		rightIcon.setOnClickListener(this);
		
		// show series and episode title on game action bar.
		super.setTtitleBar();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent gotoTS = null;
		
		// Any mediaType other than audio, case-insensitive, returns to the video screen; a missing
		// extra makes this throw.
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
			case R.id.next_question:
				event.notifyEventNext();
				// Listeners are notified before the bounds check, so they fire even when the index
				// does not move.
				if (questionIndex < totQuestion - 1){
					questionIndex++;
					setQuestion();
				}
				
				
				break;
			case R.id.previous_question:
				event.notifyEventPrevious();
				if (questionIndex > 0){
					questionIndex--;
					setQuestion();
				}
				
				break;
				
			case R.id.reset_question:
				event.notifyEventReset();
				break;
				
			case R.id.check_question:
				event.notifyEventCheck();
				break;
				
			case R.id.answer_question:
				event.notifyEventAnswer();
				break;
			case R.id.rightIcon:
				Log.i(TAG,"onClick():: ResultActivity calling");
				event.notifyEventDone();
				
				// Done is disabled after one press, so results are requested once until
				// enableDone() is called.
				disableDone();
				 break;
			default:
				break;
		}

	} 
	
	public static void enableDone(){
		rightIcon.setEnabled(true);
	}
	
	public static void disableDone(){
		rightIcon.setEnabled(false);
	}
	
	@Override
	protected void onStart()
	  {
	    super.onStart();
	    // Flurry sessions are opened in onStart and closed in onStop so each visible period counts
	    // as one session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }

	  @Override
	  protected void onStop()
	  {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }
	
}
