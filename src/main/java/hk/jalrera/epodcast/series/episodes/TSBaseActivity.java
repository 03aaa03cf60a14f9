package hk.jalrera.epodcast.series.episodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.buy.googleplay.iap3.IabHelper;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.database.dao.UserResponseDao;
import hk.jalrera.epodcast.event.notifier.EventNotifier;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.TapeScript;
import hk.jalrera.epodcast.purchase.listener.PurchaseListener;
import hk.jalrera.epodcast.questions.activities.FIBActivity;
import hk.jalrera.epodcast.questions.activities.MatchSortTemplate;
import hk.jalrera.epodcast.questions.activities.McqActivity;
import hk.jalrera.epodcast.questions.activities.ReorderingActivity;
import hk.jalrera.epodcast.questions.activities.ReorderingHorizontalActivity;
import hk.jalrera.epodcast.questions.activities.ResultActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.DeeplinkingActivity;
import hk.jalrera.epodcast.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the players: reads the episode the player was started for, shows its names, its
 * tapescript with the glossary words, keeps the time labels and the selected tapescript line in
 * step with the media, saves the position, and holds the share control, the rate and buy prompts
 * and the question panel: the episode's questions one at a time under a footer (next, previous,
 * reset, check, answer, done) that the question views enable and disable through the statics.
 */
public abstract class TSBaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PurchaseListener {

	/** The Constant TAG. */
	private static final String TAG = TSBaseActivity.class.getSimpleName();

	/** The series name, JSON keyed by locale. */
	public static String seriesName;

	/** The episode name, JSON keyed by locale. */
	protected String episodeName;

	/** The series id, episode id and media type. */
	protected String seriesId, episodeId, mediaType;

	/** Whether the player was opened from the recently played list. */
	private boolean isRecent;

	/** Set once the loading dialog has been shown after onCreate. */
	protected boolean isAppLaunchedFromBg;

	/** The media name. */
	protected String mediaName = null;

	/** The media file in the episode's folder. */
	private String mediaFilePath;

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The saved position: seconds for audio, milliseconds for video. */
	private int playerSessionTime;

	/** The elapsed and remaining time labels. */
	protected TextView positiveTime, negativeTime;

	/** The selected tapescript index. */
	protected int selectedTapescriptIndex = 0;

	/** The start time. */
	private int[] startTime;

	/** The is progress on stop tracking. */
	private boolean isProgressOnStopTracking;

	/** The progress on stop tracking. */
	protected int progressOnStopTracking;

	/** The tapescript list and its adapter. */
	protected TapeScriptSelectedAdapter tapeScriptListAdapter;
	protected ListView tapeScriptListView;

	/** The footer tapescript icon and label. */
	private ImageView tapeScript;
	private TextView tapescriptText;

	/** The player's bottom footer, hidden while a share text box has the keyboard. */
	private static View bottomFooter;

	private Dialog gDialog;
	private ApplicationRateDialog applicationRateDialog;
	private Dialog buyDialog;
	private boolean isAppRated;
	private IabHelper mHelper;

	// footer icons
	public static ImageView nextQuestion;
	public static ImageView previousQuestion ;
	public static ImageView resetQuestion ;
	public static ImageView checkQuestion;
	public static ImageView answer ; 
	public static TextView answerText;
	private static ImageView rightIcon;
	
	/**
	 * Set to each player as it initialises; the static footer and dialog methods use whichever was
	 * set last.
	 */
	public static Context _ctx ;
	/**
	 * Shared by all instances; every fetchQuestions replaces it.
	 */
	static ArrayList<Questions> qList;
	int totQuestion = 0;

	private String QUESTION_TYPE_MCQ = "mcq";
	private String QUESTION_TYPE_FIB = "fib";
	private String QUESTION_TYPE_MATCHING = "matchsort";
	private String QUESTION_TYPE_REORDERING  = "reordering";
	
	EventNotifier event = null;
	int questionIndex = 0;
	
	String locale = null;

	/** The way the question panel last moved, which picks the new question's slide. */
	private boolean isNextClicked = true;

	/** Hears the touches on the question views: a sideways fling moves as Next or Previous. */
	private GestureDetector swipe;

	/**
	 * Header back and share controls, the exercises control and the question footer; the players
	 * handle the rest.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftbutton:
			onBackPressed();
			break;
		case R.id.rightbutton:
			Intent share = new Intent(this, ShareDialog.class);
			share.putExtra("Locale", Utils.getLocale());
			share.putExtra("episodeName", episodeName);
			share.putExtra("seriesName", seriesName);
			share.putExtra("seriesId", seriesId);
			share.putExtra("episodeId", episodeId);
			try {
				// If the icon lookup throws, the share screen starts without an icon extra.
				share.putExtra("icon", new SeriesDao(this).getSeriesIcon(seriesId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Compared with the localised VIDEO string, ignoring case.
			share.putExtra("isVideo", getResources().getString(R.string.VIDEO).equalsIgnoreCase(mediaType));
			startActivity(share);
			break;
		case R.id.exercises:
			// The exercises control always opens at the first question.
			openQuestions(0);
			break;
		case R.id.next_question:
			event.notifyEventNext();
			// Listeners are notified before the bounds check, so they fire even when the index
			// does not move.
			if (questionIndex < totQuestion - 1){
				questionIndex++;
				isNextClicked = true;
				setQuestion();
			}
			
			
			break;
		case R.id.previous_question:
			// Previous also notifies before its bounds check, as Next does.
			event.notifyEventPrevious();
			if (questionIndex > 0){
				questionIndex--;
				isNextClicked = false;
				setQuestion();
			}
			
			break;
			
		case R.id.reset_question:
			// Reset, check and answer only notify listeners; the index stays where it is.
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
		}
	}

	/**
	 * A tapped tapescript line: the players seek to getProgressOnStopTracking().
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Makes the next setTimeAndScrollTapeScript tick keep the value below instead of the
		// player's position.
		isProgressOnStopTracking = true;
		// Jump to the start of the tapped line and make it the current index for the next
		// tick.
		progressOnStopTracking = startTime[position];
		selectedTapescriptIndex = position;
	}

	protected void setBillingHelper() {
		mHelper = new IabHelper();
	}

	/**
	 * Called after setContentView: reads the episode, shows its names and tapescript, loads its
	 * questions and saved position, and listens to the header and footer controls.
	 */
	protected void initialiseActivity() {
		// Set first so the static footer helpers reach this instance.
		_ctx = this;
		// Must run first: every later step reads seriesId and episodeId.
		extractDataFromIntent();
		setTtitleBar();
		// Also loads mediaName, which the path below needs, so it must come before it.
		setTapeScriptData();
		fetchQuestions();
		// The episode's folder, where ZipDownloadAndExtract unpacks its zip.
		String separator = Utils.getDeviceFileSeparator();
		// For example <external storage>/<root>/<seriesId>/<episodeId>/<mediaName>, joined with
		// the device's separator. If the name lookup failed, the last part is "null".
		mediaFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + separator
				+ Utils.getRootDirectoryPathFORJEllyBeanAbove() + separator + seriesId + separator
				+ episodeId + separator + mediaName;
		try {
			// If the lookup throws, the saved position keeps its earlier value, 0 on a fresh
			// instance.
			playerSessionTime = new EpisodeDao(this).getEpisodeSessionTime(episodeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		positiveTime = (TextView) findViewById(R.id.positivetime);
		negativeTime = (TextView) findViewById(R.id.negativetime);
		tapeScript = (ImageView) findViewById(R.id.tapeScript);
		tapescriptText = (TextView) findViewById(R.id.tapescriptText);
		bottomFooter = findViewById(R.id.audio_video_player_footer);
		tapeScript.setOnClickListener(this);
		tapescriptText.setOnClickListener(this);
		findViewById(R.id.tapeScript_layout).setOnClickListener(this);
		findViewById(R.id.leftbutton).setOnClickListener(this);
		findViewById(R.id.rightbutton).setOnClickListener(this);
		findViewById(R.id.exercises).setOnClickListener(this);
		// Has to precede openQuestions below, since setQuestion uses the footer icons and the
		// notifier.
		setQuestionFooter();
		// Opened again (recreated) while its questions were open: they open at the one recorded.
		if (isQuestionPlayerLaunched()) {
			openQuestions(Utils.getQuestionIndex(this));
		}
	}

	/**
	 * Listens to the question footer; its icons are static so the question views can enable or
	 * disable them through the static methods.
	 */
	protected void setQuestionFooter() {
		event = new EventNotifier();
		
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
		answerText = (TextView) findViewById(R.id.answerText);
		
		rightIcon = (ImageView) findViewById(R.id.rightIcon);
		rightIcon.setOnClickListener(this);

		swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Leftwards is Next, rightwards Previous, as the footer would move.
				ImageView to = velocityX < 0 ? nextQuestion : previousQuestion;
				// Only a mostly sideways fling towards an enabled control counts; any other fling
				// returns false so the views handle it.
				if (Math.abs(velocityX) > Math.abs(velocityY) && to.isEnabled()) {
					onClick(to);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Opens the episode's questions, with the answers stored so far, at index, in place of the
	 * tapescript; the media keeps playing.
	 */
	protected void openQuestions(int index) {
		// Refetched on each open so the count matches the questions stored now.
		fetchQuestions();
		if (index >= totQuestion) {
			// No questions (or a recorded index of another episode): nothing opens.
			Utils.setQuestionsData(this, false, 0);
			return;
		}
		locale = Utils.getLocale();
		findViewById(R.id.mytapescriptlistview).setVisibility(View.GONE);
		// Done is enabled on every open, even if the last session left it disabled.
		enableDone();
		questionIndex = index;
		// The first question shown slides in as a Next would.
		isNextClicked = true;
		setQuestion();
	}

	/**
	 * Closes the questions: the tapescript shows again, and they are recorded as closed.
	 */
	protected void closeQuestions() {
		removeQuestion();
		findViewById(R.id.questionView).setVisibility(View.GONE);
		findViewById(R.id.mytapescriptlistview).setVisibility(View.VISIBLE);
		// Recorded as closed, so a recreated player does not reopen the questions.
		Utils.setQuestionsData(this, false, questionIndex);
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
	
	/**
	 * Shows the question at questionIndex, built for its type, and records that the questions are
	 * open at it. The view built last is the one the footer's events reach.
	 */
	protected void setQuestion(){
		// questionIndex must lie within qList; the callers check it against totQuestion first.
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
		
		// Removed before the add, so each call replaces the question view rather than stacking
		// another.
		removeQuestion(); // remove the existing question.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, R.id.question_footer);
		
		RelativeLayout linRoot = (RelativeLayout)findViewById(R.id.questionView);
		linRoot.setVisibility(View.VISIBLE);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		
		// Type matching ignores case and surrounding whitespace.
		if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_MCQ)){
			// The number passed is 1-based: the third of five questions gets 3 and 5.
			linRoot.addView(new McqActivity(this, obj, questionIndex + 1, totQuestion, episodeId, width, swipe, isNextClicked, locale), lp);
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_FIB)){
			linRoot.addView(new FIBActivity(this, obj, questionIndex + 1, totQuestion, episodeId, width, swipe, isNextClicked, locale), lp);
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_MATCHING)){
			linRoot.addView(new MatchSortTemplate(this, obj, questionIndex + 1, totQuestion, episodeId, width, swipe, isNextClicked, locale), lp);
		}else if (question_type.trim().toLowerCase().equals(QUESTION_TYPE_REORDERING)){
			// "horizontal" is dragged in a flow; any other layout is moved or swapped by taps.
			if (ReorderingHorizontalActivity.QLAYOUT_HORIZONTAL.equalsIgnoreCase(obj.getQuestionLayout())) {
				linRoot.addView(new ReorderingHorizontalActivity(this, obj, questionIndex + 1, totQuestion, width, episodeId, swipe, isNextClicked, locale), lp);
			} else {
				linRoot.addView(new ReorderingActivity(this, obj, questionIndex + 1, totQuestion, width, episodeId, swipe, isNextClicked, locale), lp);
			}
		}
		// The recorded index is where initialiseActivity reopens the questions after recreation.
		Utils.setQuestionsData(this, true, questionIndex);
	}

	/**
	 * Extract data from intent.
	 */
	protected void extractDataFromIntent() {
		Intent intent = getIntent();
		seriesId = intent.getStringExtra("seriesId");
		episodeId = intent.getStringExtra("episodeId");
		mediaType = intent.getStringExtra("mediaType");
		isRecent = intent.getBooleanExtra("isFromRecent", false);
		// Started without extras (from the notification, the splash or a link), the player opens
		// the episode the last player stored.
		if (seriesId == null) {
			seriesId = Utils.getSeriesId(this);
			episodeId = Utils.getEpisodeId(this);
			isRecent = Utils.isRecent(this);
			try {
				// If this throws, mediaType stays null.
				mediaType = new EpisodeDao(this).getEpisodeMediaType(episodeId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored every time, so a later start without extras reopens this episode.
		Utils.setDATA(this, seriesId, episodeId, isRecent);
		Log.i(TAG, " extractDataFromIntent() seriesId= " + seriesId
				+ " episodeId= " + episodeId);
	}

	/**
	 * Shows the series and episode names in the header.
	 */
	protected void setTtitleBar() {
		TextView titleView = (TextView) findViewById(R.id.episodeName);
		TextView seriesNameTextView = (TextView) findViewById(R.id.seriesName);
		
		try {
			// Static, so the static rate prompt shows the series of the latest player.
			seriesName= new SeriesDao(this).getSeriesTitle(seriesId);
			seriesNameTextView.setText(Utils.getLocalizedName(this, seriesName));
			episodeName= new EpisodeDao(this).getEpisodeTitle(episodeId);
			// Shares the try with the series name, so a failed series lookup leaves the episode
			// name unset too.
			titleView.setText(Utils.getLocalizedName(this, episodeName));
		} catch (Exception e) {
			Log.i(TAG,"Exception in getting getEpisodeTitle() for episodeId= "+episodeId);
		}
	}

	/**
	 * Sets the tape script data.
	 */
	protected void setTapeScriptData() {
		String[] tempScript = null;
		final String[] glossary;
		try {
			mediaName = new EpisodeDao(this).getMediaName(episodeId);
			ArrayList<TapeScript> tapescriptList = new TapeScriptDao(this)
					.getTapeScriptList(episodeId);

			// Both arrays share indices, so startTime[i] is the start of the line tempScript[i].
			tempScript = new String[tapescriptList.size()];
			startTime = new int[tapescriptList.size()];
			glossary = new String[tapescriptList.size()];
			int i = 0;
			for (TapeScript tapeScript : tapescriptList) {
				startTime[i] = tapeScript.getStartTime();
				tempScript[i] = tapeScript.getEpisodeTranscript();
				glossary[i] = tapeScript.getGlossary();
				i++;
			}
		} catch (Exception e) {
			Log.i(TAG,"Exception in getting setTapeScriptData()");
			// Nothing is bound on failure: no adapter, no item listener, and startTime keeps its
			// earlier value.
			return;
		}
		tapeScriptListAdapter = new TapeScriptSelectedAdapter(this, 0,
				tempScript) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base row must be a LinearLayout whose first child is the line;
				// addGlossaryWords keeps only that child.
				LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
				addGlossaryWords(row, glossary[position]);
				return row;
			}
		};
		tapeScriptListView = (ListView) findViewById(R.id.mytapescriptlist);
		tapeScriptListView.setAdapter(tapeScriptListAdapter);
		tapeScriptListView.setOnItemClickListener(this);
	}

	/**
	 * Shows a line's glossary words (its glossary ids, a JSON array, or "null" for none) under
	 * the line; a tap on one opens its definition and example.
	 */
	private void addGlossaryWords(LinearLayout row, String glossary) {
		// A recycled row keeps only its line.
		row.removeViews(1, row.getChildCount() - 1);
		try {
			// "null", or any other text that is not an array, throws here and is caught, so the
			// row shows no words.
			JSONArray ids = new JSONArray(glossary);
			for (int i = 0; i < ids.length(); i++) {
				final String id = ids.getString(i);
				// The word is always the "english" entry, whatever the locale. A failed lookup
				// stops the loop and keeps the words already added.
				final String word = new JSONObject(new GlossaryDao(this).getGlossaryList(id, episodeId).getWord()).getString("english");
				final TextView button = new TextView(this);
				button.setText(word);
				button.setTextSize(getResources().getInteger(R.dimen.glossary_buttons_text_size));
				button.setTextColor(getResources().getColor(R.color.CLR_TAPESCRIPT_CHILD_TEXT));
				button.setBackgroundResource(R.drawable.glossary_btn);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Replaced on every tap; getgDialog returns the latest one.
						gDialog = new Dialog(TSBaseActivity.this);
						new GlossaryCustomDialog(button, gDialog, TSBaseActivity.this, TSBaseActivity.this, id, word, v.getId(), episodeId);
					}
				});
				row.addView(button);
			}
		} catch (Exception e) {
			Log.i(TAG, "no glossary words: " + glossary);
		}
	}

	protected void fetchQuestions(){
		QuestionsDao qDao = new QuestionsDao(this);
		try {
			qList = qDao.getQuestionList(episodeId);
			// If the query throws, totQuestion and qList keep the values of the last fetch.
			totQuestion = qList.size();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public String getSeriesId() { return seriesId; }

	public String getEpisodeId() { return episodeId; }

	public String getEpisodeName() { return episodeName; }

	public String getMediaType() { return mediaType; }

	public boolean isFromRecent() { return isRecent; }

	public String getMediaFilePath() { return mediaFilePath; }

	/**
	 * Sets the progress dialog.
	 */
	protected void setProgressDialog(String title, String message) {
		// Must be called before showProgressDialog or dismissProgressDialog, which use this field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);

	}

	protected void showProgressDialog() { progressDialog.show(); }

	protected void dismissProgressDialog() { progressDialog.dismiss(); }

	protected ProgressDialog getProgressDialog() { return progressDialog; }

	protected int getPlayerSessionTime() { return playerSessionTime; }

	protected void setPlayerSessionTime(int time) { playerSessionTime = time; }

	/**
	 * Saves the played position, to resume there when the episode opens again.
	 */
	protected void setAudioPlayedTime(int time) {
		setPlayerSessionTime(time);
		try {
			new EpisodeDao(this).updateEpisodeSessionTime(episodeId, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example 7 becomes 7000; the int result overflows above 2147483 seconds.
	 */
	protected int secondToMilliSecond(int second) { return second * 1000; }

	protected int[] getStartTime() { return startTime; }

	/**
	 * Selects the tapescript whose time range contains the given position,
	 * or the last one if none does.
	 *
	 * @param seekBarcurrentPos the seek barcurrent pos
	 * @param startTime the start time
	 */
	protected void closest(int seekBarcurrentPos, int[] startTime) {

		// Default to the last entry, so a position at or past the final start time selects the
		// last tapescript; with an empty list this gives -1.
		int result = startTime.length - 1;
		// Entry j covers the half-open range [startTime[j], startTime[j + 1]), so start times must
		// be ascending. For {0, 5000, 12000}, 7000 selects 1 and 15000 selects 2.
		for (int j = 0; j < result; j++) {
			if (seekBarcurrentPos >= startTime[j]
					&& seekBarcurrentPos < startTime[j + 1]) {
				Log.i(TAG, seekBarcurrentPos + " >= " + startTime[j] + " && "
						+ seekBarcurrentPos + " < " + startTime[j + 1]);
				result = j;
				break;
			}
		}
		// -1 when startTime is empty, the same marker setTimeAndScrollTapeScript uses once the
		// last line is shown.
		selectedTapescriptIndex = result;

	}

	protected void setProgressOnStopTracking(boolean isProgressOnStopTracking) {
		this.isProgressOnStopTracking = isProgressOnStopTracking;
	}

	protected void setProgressOnStopTracking(int progress) { progressOnStopTracking = progress; }

	protected int getProgressOnStopTracking() { return progressOnStopTracking; }

	protected void setSelectedTapescriptIndex(int index) { selectedTapescriptIndex = index; }

	/**
	 * Updates the time labels and the selected tapescript for the position, both in milliseconds.
	 */
	protected void setTimeAndScrollTapeScript(int current, int total) {
		int currSeconds = current;
		// Milliseconds to minutes and seconds, for example 125000 becomes "2:5"; seconds
		// are not zero-padded and minutes wrap at 60.
		int seconds = (currSeconds / 1000) % 60;
		int minutes = (currSeconds / (1000 * 60)) % 60;
		positiveTime.setText(minutes + ":" + seconds);
		// Remaining time is measured against the given total.
		currSeconds = total - current;
		// If current exceeds total, the difference and both parts are negative: -3000 shows
		// "-0:-3".
		seconds = (currSeconds / 1000) % 60;
		minutes = (currSeconds / (1000 * 60)) % 60;
		negativeTime.setText("-" + minutes + ":" + seconds);
		// For one tick after a seek, keep the requested position instead of reading the
		// player's, so the highlight follows the seek target.
		if(isProgressOnStopTracking){
			isProgressOnStopTracking = false;
		}else{
			progressOnStopTracking = current;
		}
		// The index names the next line to highlight. Once it reaches the last entry it is
		// handled below and then set to -1, so no further highlighting happens until a
		// seek or item click sets it again.
		if(selectedTapescriptIndex != -1 && selectedTapescriptIndex < startTime.length - 1){
			Log.i(TAG, "@@@ "+progressOnStopTracking +" >= "+ startTime[selectedTapescriptIndex] + " && "
					+progressOnStopTracking + " < " + startTime[selectedTapescriptIndex+1]);
			if(progressOnStopTracking >= startTime[selectedTapescriptIndex] && 
					progressOnStopTracking < startTime[selectedTapescriptIndex+1]){
				Log.i(TAG, "onEverySecond() changing script for index in if "+ selectedTapescriptIndex);
				tapeScriptListAdapter.setSelectedPosition(selectedTapescriptIndex);
				tapeScriptListView.setSelection(selectedTapescriptIndex);
				// Advance so the next tick tests the following range instead of
				// re-selecting this one.
				selectedTapescriptIndex++;
			}
		}else{
			Log.i(TAG, "onEverySecond() changing script for index in else "+ selectedTapescriptIndex);
			if(selectedTapescriptIndex != -1 && progressOnStopTracking >= startTime[selectedTapescriptIndex]){
				tapeScriptListAdapter.setSelectedPosition(selectedTapescriptIndex);
				tapeScriptListView.setSelection(selectedTapescriptIndex);
				// -1 marks that the last line is shown, which stops both branches from
				// re-selecting it every second.
				selectedTapescriptIndex = -1;
			}
		}
	}

	/**
	 * Sets the time labels to the start: nothing elapsed, the whole length (ms) remaining.
	 */
	protected void setMediaPlayerInitialTime(int total) {
		Log.i(TAG, "onPrepared() maxPlayDuration= " + total);
		int currSeconds = total;
		int seconds = (currSeconds / 1000) % 60;
		int minutes = (currSeconds / (1000 * 60)) % 60;
		// The start label is zero-padded ("0:00") while the tick labels are not ("0:0").
		positiveTime.setText("0:" + "00");
		// Minutes wrap at 60: 3725000 ms shows "-2:5".
		negativeTime.setText("-" + minutes + ":" + seconds);
	}

	protected void setTapeScriptToStart() {
		// Needs setTapeScriptData to have succeeded, since the adapter and list are set only then.
		tapeScriptListAdapter.setSelectedPosition(0);
		tapeScriptListView.setSelection(0);
	}

	protected boolean isQuestionPlayerLaunched() { return Utils.isQuestionPlayerLaunched(this); }

	/**
	 * Back from a player: closes its questions when they are open; else records it as recently
	 * played and in progress, then closes it.
	 */
	protected void handleBackPressed() {
		// With questions open, back only closes them and the player stays.
		if (isQuestionPlayerLaunched()) {
			closeQuestions();
			return;
		}
		setRecentlyPlayedTime();
		setEpisodeProgress();
		finish();
	}

	/**
	 * Rated for this version, or the prompt already shown by this player.
	 */
	protected boolean isAppRated() { return isAppRated || Utils.isApplicationAlreadyRated(this); }

	protected void setAppRated(boolean rated) { isAppRated = rated; }

	protected void launchApplicationRateDialogForAudioAndVideo() {
		applicationRateDialog = new ApplicationRateDialog(this, seriesName);
		applicationRateDialog.show();
		// Sets only this player's flag; the stored rated state is left to Utils.
		setAppRated(true);
	}

	protected Dialog getApplicationRateDialog() { return applicationRateDialog; }

	/**
	 * After an answer is evaluated: the rate prompt, once every question of the episode has an
	 * answer stored and the app is not rated.
	 */
	public static void launchApplicationRateDialogForActivities(int totQuestion, String episodeId) {
		// Uses _ctx and seriesName of the latest player. With no questions, totQuestion 0 always
		// passes the count test.
		if (!Utils.isApplicationAlreadyRated(_ctx) && new UserResponseDao(_ctx).numberOfRecords(episodeId) >= totQuestion) {
			new ApplicationRateDialog(_ctx, seriesName).show();
		}
	}

	/**
	 * After playback: offers the series when it is a paid one (its catalogue cost is not "Free")
	 * that the billing does not report as bought.
	 */
	protected void handleBuy() {
		Series series = getPaidSeries();
		// mHelper must be set by setBillingHelper first. A series not among the paid ones returns
		// before billing is asked.
		if (series == null || mHelper.isPurchased(seriesId)) {
			return;
		}
		buyDialog = new AlertDialog.Builder(this)
				.setTitle(Utils.getLocalizedName(this, seriesName))
				.setMessage(getResources().getString(R.string.BUY_MESSAGE, series.getSeriesCost()))
				.setPositiveButton(R.string.BUY, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mHelper.launchPurchaseFlow(TSBaseActivity.this, seriesId, TSBaseActivity.this);
					}
				})
				.setNegativeButton(R.string.NOT_NOW, null)
				.show();
	}

	/**
	 * The series among the paid ones the splash (or a link) kept from the catalogue, or null.
	 */
	private Series getPaidSeries() {
		// The splash's list is used whenever present; the link's list is used only when the
		// splash's is null.
		ArrayList<Series> paidSeries = SplashActivity.cloneSearchResultList != null
				? SplashActivity.cloneSearchResultList : DeeplinkingActivity.cloneSearchResultList;
		if (paidSeries != null) {
			for (Series series : paidSeries) {
				if (series.getSeriesId().equals(seriesId)) {
					return series;
				}
			}
		}
		return null;
	}

	public void purchaseCompleted() {
		GTMUtility.addPurchaseCount(this, getPaidSeries(), "Player");
	}

	public void purchaseFailed() {
		Utils.showToastMessage(this, getResources().getString(R.string.PURCHASE_FAILED), Toast.LENGTH_LONG);
	}

	protected Dialog getBuyDialog() { return buyDialog; }

	protected Dialog getgDialog() { return gDialog; }

	protected ShareDialog getShareDialog() { return (ShareDialog) ShareDialog.activity; }

	protected ImageView getTapeScript() { return tapeScript; }

	protected TextView getTapescriptText() { return tapescriptText; }

	protected Context get_context() { return this; }

	public void setRecentlyPlayedTime() {
		Utils.setRecentlyPlayedTime(getSeriesId(), getEpisodeId(), getEpisodeName(), this);
	}

	/**
	 * Marks the series and the episode in progress (status 2).
	 */
	protected void setEpisodeProgress() {
		try {
			new SeriesDao(this).updateSeriesProgressStatus(seriesId, 2);
			new EpisodeDao(this).updateEpisodeProgressStatus(episodeId, 2);
		} catch (Exception e) {
			Log.i(TAG,"Exception in setting updateProgressStatus()");
			e.printStackTrace();
		}
	}

	/**
	 * Hides the footer of the player under a share text box, if a player has shown one.
	 */
	public static void bottomFooterGone() {
		// Null until a player has initialised; these methods do nothing then.
		if (bottomFooter != null) {
			bottomFooter.setVisibility(View.GONE);
		}
	}

	public static void bottomFooterVisible() {
		if (bottomFooter != null) {
			bottomFooter.setVisibility(View.VISIBLE);
		}
	}

	public static void showResult(){
		// Relies on _ctx and qList set by the latest created instance.
		ResultActivity result = new ResultActivity(_ctx, qList);
		// Done, disabled while the results show, works again once they close.
		result.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				enableDone();
			}
		});
		result.show();
	}
	
	
	/**
	 * The footer helpers need setQuestionFooter to have run and _ctx for the images; each swaps
	 * the icon along with the enabled state.
	 */
	public static void enableAnswer(){
		answer.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_answer));
		answer.setEnabled(true);
	}
	
	public static void disableAnswer(){
		answer.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_answer_disabled));
		answer.setEnabled(false);
	}
	
	public static void disableCheck(){
		checkQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_check_disabled));
		checkQuestion.setEnabled(false);
	}
	
	public static void enableCheck(){
		checkQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_check));
		checkQuestion.setEnabled(true);
		
	}
	
	public static void enableReset(){
		resetQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_reset));
		resetQuestion.setEnabled(true);
	}
	
	public static void disableReset(){
		resetQuestion.setImageDrawable(_ctx.getResources().getDrawable(R.drawable.ic_reset_disabled));
		resetQuestion.setEnabled(false);
	}
	
	public static void enableDone(){
		// Unlike the other controls, Done keeps its image; only its enabled state changes.
		rightIcon.setEnabled(true);
	}
	
	public static void disableDone(){
		rightIcon.setEnabled(false);
	}
}
