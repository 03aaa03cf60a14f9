/*
 * Builds a fill-in-the-blank question screen from a Questions record. fetchParams parses the
 * rubric, body, options and answers JSON. createQuestionBody lays the body out word by word in
 * wrapping horizontal rows and adds one EditText, with id 200 plus its position, for each "GAP"
 * entry. When options exist, a table of option buttons with ids 0 to optionLen-1 is added, and
 * tapping a button fills the gap instead of typing. The host drives the view through the listener
 * callbacks (check, answer, reset, next, previous, done), which read the gaps, grade them against
 * the answers, store the result through UserResponseDao and switch the bottom-bar controls held
 * statically on TSBaseActivity. The constructor's order matters: question must be set before
 * fetchParams, and both must run before the rubric and template are built.
 */
package hk.jalrera.epodcast.questions.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.UserResponseDao;
import hk.jalrera.epodcast.event.notifier.EventNotifier;
import hk.jalrera.epodcast.event.notifier.ILisner;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.UserResponse;
import hk.jalrera.epodcast.series.episodes.TSBaseActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.StringUtils;
import hk.jalrera.epodcast.utils.Typefaces;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIBActivity extends LinearLayout implements ILisner,
		View.OnClickListener {

	private static final String TAG = FIBActivity.class.getSimpleName();

	/**
	 * Key used to read, insert and reset this question's stored response in UserResponseDao.
	 */
	private String QUESTION_ID;

	private String QUESTION_TYPE;

	/**
	 * Parsed rubric object, whose "english" key supplies the rubric text; it stays null if the
	 * rubric JSON fails to parse.
	 */
	private JSONObject QUESTION_RUBRIC;

	/**
	 * Only a value equal to "2col", ignoring case, selects the two-column option table; other
	 * values use a single column.
	 */
	private String QUESTION_OPTION_LAYOUT;

	private String QUESTION_RESPONSE_TYPE;

	/**
	 * Body entries in display order: each is an object with "type" and "data" keys or a plain
	 * string, and a data value of "GAP" marks a blank.
	 */
	private JSONArray QUESTION_BODY;

	/**
	 * Option entries whose "data" text becomes the button label; an entry's index is also its
	 * button's view id.
	 */
	private JSONArray QUESTION_OPTIONS;

	/**
	 * One inner array per gap: in typed mode any entry of the inner array is accepted, and in
	 * option mode its first entry is the 1-based index of the correct option.
	 */
	private JSONArray QUESTION_ANSWERS;

	private String QUESTION_MODEL_PARAGRAPH;

	private String USER_RESPONSE;

	private boolean IS_CORRECT;

	/**
	 * Rubric expansion state, flipped on each call to expandAndCollapsedRubric; the constructor's
	 * first call flips it to true and shows the rubric on several lines.
	 */
	private boolean isRubricClicked = false;

	/**
	 * Running view id for option buttons, reset to 0 before each table is built, so the buttons
	 * get ids 0, 1, 2 and so on and later code can find them with findViewById(i).
	 */
	int id = 0;

	/**
	 * Text of the last option tapped; check, reset, next, previous and done clear it.
	 */
	String clickedContentValue = "";

	Context _context = null;

	/**
	 * Joins gap texts in gap order for storage and grading, e.g. gaps "cat" and "dog" are stored
	 * as "cat|dog".
	 */
	private String SEPERATOR_USERRESPONSE = "|";

	private String TYPE = "type";

	private String DATA = "data";

	/**
	 * Number of parsed options; anything above 0 switches the whole view into option-button mode.
	 */
	private int optionLen = 0;

	/**
	 * Pixel width passed in by the caller; row wrapping in the body and the rubric fit test are
	 * both measured against it.
	 */
	private int width = 0;

	/**
	 * Number of gaps built by createQuestionBody; the gap ids run from 200 to 200+fillCount-1, and
	 * getUserInput, reset and the text watcher loop over exactly that range.
	 */
	private int fillCount = 0;
	
	/**
	 * Chooses between option-button mode (gaps disabled and filled by tapping options) and typed
	 * mode (gaps editable) in every method.
	 */
	private boolean isOptionExists = false;
	
	int[] selectedArray;
	
	/**
	 * Starting text for each gap in gap order, one slot per answer group; createQuestionBody takes
	 * one value per gap, so there must be no more gaps than answer groups.
	 */
	String[] selectedTextValues ;
	
	/**
	 * True while the gaps show the user's own answer, so the next Answer press shows the correct
	 * answer; false while the correct answer is shown.
	 */
	private boolean answerToggle = false;

	private EventNotifier eventNotifier = null;
	
	private boolean isOptionClicked = false;
	
	/**
	 * Set by next, previous and done before grading, so the grade is stored without the result
	 * popup; check and reset clear it.
	 */
	private boolean isNextPrevClicked = false;

	// Has been selected
	private static final int SELECTED = 0;

	/**
	 * Id of the option button chosen before grading, or -1 for none; disableOptions highlights it
	 * and then resets it to -1.
	 */
	private int selectedOptnId = -1;

	/**
	 * Result of the rubric fit test: true puts the rubric in the collapsible table row, and false
	 * shows it in the plain single text view and hides the table.
	 */
	private boolean rubricFlag = false;

	/**
	 * Total question count, used in the progress label and passed to the rating dialog after each
	 * graded answer.
	 */
	int totQuestion;
	
	int currentQuestionId;
	
	/**
	 * Shared detector that receives touches from the scroll view, so swipes work over the question
	 * content.
	 */
	private GestureDetector gestureDetecter;
	
	private Typeface typefaceRobotoLight ;
	
	// initialise layout
	LinearLayout layout;
	
	/**
	 * Rubric text inside the collapsible table; tapping it, its row or the info image reaches
	 * onClick.
	 */
	TextView rubric;
	
	/**
	 * Used to look up the episode name for analytics and passed to the rating dialog.
	 */
	private String episodeId;
	
	/**
	 * Compared with "japanese" and "spanish" to choose the instruction image, so it must be
	 * non-null by the time the info image is tapped.
	 */
	private String locale = null;

	/**
	 * Builds the complete screen at once. width is the usable pixel width for wrapping,
	 * swipeRightToLeft chooses the entry animation, and the bottom bar is set from whether the
	 * question was already attempted.
	 */
	public FIBActivity(Context context, Questions question, int currentQId,
			int totalQuestion, String episodeId, int width,
			GestureDetector gestureDetecter, boolean swipeRightToLeft, String locale) {
		super(context);
		Log.i(TAG, "FIBConstructor");

		this._context = context;

		this.totQuestion = totalQuestion;
		
		this.currentQuestionId = currentQId;

		this.width = width;

		this.gestureDetecter = gestureDetecter;
		
		this.episodeId = episodeId;
		
		this.locale = locale;

		// Inflate the layout for the question
		LayoutInflater.from(context)
				.inflate(R.layout.fib_question_body, this, true);
		
		// set Typeface
		typefaceRobotoLight = Typefaces.get(context, "fonts/Roboto-Light.ttf");
		// Both slide animations are loaded, but only the one chosen by swipeRightToLeft below is
		// started on the scroll view.
		Animation slideRightAnim = AnimationUtils.loadAnimation(_context,
				R.anim.slide_right_slow);
		Animation slideLeftAnim = AnimationUtils.loadAnimation(_context,
				R.anim.slide_left_slow);

		ScrollView sView = (ScrollView) findViewById(R.id.fib_scrollview);

		if (swipeRightToLeft) {
			sView.startAnimation(slideLeftAnim);
		} else {
			sView.startAnimation(slideRightAnim);
		}

		// When the detector reports a touch as consumed, the ScrollView skips its own handling;
		// otherwise false lets normal scrolling go on. Any exception from the detector is
		// swallowed and treated as not consumed.
		sView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (FIBActivity.this.gestureDetecter != null && event != null && v != null)
						return FIBActivity.this.gestureDetecter.onTouchEvent(event);
				} catch (Exception exx) {

				}
				return false;
			}
		});

		// display Rubric for the given question
		rubric = (TextView) findViewById(R.id.qplayer_rubric);
		// The rubric text, the info image and the rubric row all share this view's onClick, which
		// switches on the view id.
		rubric.setOnClickListener(this);
		rubric.setClickable(true);

		ImageView instructionImage = (ImageView) findViewById(R.id.id_infoimage);
		instructionImage.setOnClickListener(this);
		TableRow rubricRow = (TableRow) findViewById(R.id.rubricrow);
		rubricRow.setOnClickListener(this);

		// populate the question body from the Question object
		this.question = question;

		// Reference for the notifier to notify the changes. Simple hook to add
		// the
		// event listener to the object.
		this.eventNotifier = new EventNotifier(this);

		// Fetch the params to build the fill-in-the-blank interface
		fetchParams();

		// Attach Rubric for the given Question
		attachRubric();

		// listener to show rubric
		expandAndCollapsedRubric();

		// set progress
		setProgress();

		// An attempted question starts with Reset and Answer enabled and Check disabled, and
		// answerToggle is true so the first Answer press shows the correct answer.
		if (question.isAttempted()) {

			enableBottomBar();
			this.answerToggle = true;
		} else {

			disableBottomBar();
		}

		// The Answer label and icon are static on TSBaseActivity and shared by every question
		// view, so each new view sets them again; the icon's enabled or disabled look follows the
		// attempted state.
		TSBaseActivity.answerText.setText(_context.getResources().getString(
				R.string.Answer));

		if (question.isAttempted()) {

			TSBaseActivity.answer
			.setImageDrawable(_context.getResources().getDrawable(
					R.drawable.ic_answer));
			TSBaseActivity.answerText.setTextColor(_context.getResources()
					.getColor(R.color.buy_desc_bgcolor));
		} else {

			TSBaseActivity.answer
			.setImageDrawable(_context.getResources().getDrawable(
					R.drawable.ic_answer_disabled));
			TSBaseActivity.answerText.setTextColor(_context.getResources()
					.getColor(R.color.disabled_font_color));
		}
		// initialise layout
		
		layout = (LinearLayout) findViewById(R.id.fib_text_layout);

		// Must come after the layout lookup above, because createQuestionBody adds its rows to
		// that layout.
		createTemplate();
		
	}

	/**
	 * Set in the constructor before fetchParams, which reads every question field from it.
	 */
	Questions question;
	
	/**
	 * Restores any saved gap values, builds the body with its gaps, then adds the option buttons
	 * and, for an attempted question, locks them and shows the stored choice. Any exception is
	 * printed and the rest of the build is skipped, for example a saved response with more
	 * separators than there are answer groups.
	 */
	private void createTemplate() {

		try {
			
			int counter = 0;
			
			if (isOptionExists) {

				// All slots start as empty strings so that unfilled gaps show nothing instead of
				// null.
				selectedTextValues = new String[QUESTION_ANSWERS.length()];
				
				for(int i=0;i<QUESTION_ANSWERS.length();i++){
					
					selectedTextValues[i] = "";
					
				}
				
				if(question.isAttempted()){
					
					// Separators are returned as tokens, e.g. "cat||dog" gives "cat", "|", "|",
					// "dog", which fills slots 0 and 2 and leaves slot 1 empty.
					StringTokenizer token = new StringTokenizer(question.getUserResponse(), SEPERATOR_USERRESPONSE, true);
					
					// Each separator moves on to the next gap, so an empty gap keeps its place.
					while(token.hasMoreTokens()){
						
						String value = token.nextToken();
						
						if (value.equals(SEPERATOR_USERRESPONSE))
							counter++;
						else
							selectedTextValues[counter] = value;
						
					}
					
				}
				
			}
			else{
									
				selectedTextValues = new String[QUESTION_ANSWERS.length()];
				
				for(int i=0;i<QUESTION_ANSWERS.length();i++){
					
					selectedTextValues[i] = "";
					
				}
				
				if(question.isAttempted()){
					
					StringTokenizer token = new StringTokenizer(question.getUserResponse(), SEPERATOR_USERRESPONSE, true);
					
					// Each separator moves on to the next gap, so an empty gap keeps its place.
					while(token.hasMoreTokens()){
						
						String value = token.nextToken();
						
						if (value.equals(SEPERATOR_USERRESPONSE))
							counter++;
						else
							selectedTextValues[counter] = value;
						
					}
					
				}
				
			}
			
			
			// The gaps must exist before setUserResponseInBlank below, which finds them by id 200
			// onward.
			createQuestionBody(layout);

			// check for isOptionExists
			if (isOptionExists) {

				// if options exist, then use Button based approach
				createOptions();

				if (question.isAttempted()) {

					// The buttons are locked first, then setUserResponseInBlank restyles them from
					// the stored response, so its highlight replaces the one from disableOptions.
					disableOptions();

					setUserResponseInBlank();

				}

			}
			
		} catch (Exception ex) {

			ex.printStackTrace();

		}
		
	}
	
	/**
	 * Method to attach the Rubric for the current question
	 */
	private void attachRubric() {

		String rubricText = "";

		try {

			// If the "english" key is missing or the rubric JSON failed to parse, the exception is
			// logged and the rubric stays an empty string.
			rubricText = QUESTION_RUBRIC.getString("english");

		} catch (Exception e) {
			Log.i(TAG, "Rubric Data Exception");
		}

		// The assignment stores the fit test in rubricFlag for expandAndCollapsedRubric. Text at
		// least as wide as width-10 goes into the collapsible row and hides the plain view;
		// shorter text goes into the plain view and hides the table.
		if (rubricFlag = isTooLarge((TextView) this
				.findViewById(R.id.qplayer_rubric_new), rubricText)) {
			
			rubric.setText(rubricText);

			((TextView) this
					.findViewById(R.id.qplayer_rubric_new)).setVisibility(View.GONE);

		} else {
			((TextView) this
					.findViewById(R.id.qplayer_rubric_new)).setText(rubricText);

			((TableLayout) this.findViewById(R.id.rubrictable))
					.setVisibility(View.GONE);
		}

	}

	/**
	 * Method to Set the progress for the current question
	 */
	private void setProgress() {

		// With question 3 of 10 this gives " 3/10", with a leading space.
		String progress = " " + currentQuestionId + "/" + totQuestion;
	
		((TextView) this.findViewById(R.id.qplayer_progress))
				.setText(progress);
	}

	
	/**
	 * Method to fetch the available params for the current question
	 */
	private void fetchParams() {

		QUESTION_ID = question.getId();
		QUESTION_TYPE = question.getQuestionType();

		// Each JSON field is parsed in its own try, so a malformed field leaves only that field
		// null and the later fields still load.
		try {

			QUESTION_RUBRIC = new JSONObject(question.getQuestionRubric());

		} catch (JSONException e) {
			Log.i(TAG, "Rubric Exception");
			e.printStackTrace();

		}

		try {

			QUESTION_BODY = new JSONArray(question.getQuestionBody());

		} catch (JSONException e) {
			Log.i(TAG, "QBody Exception");
			e.printStackTrace();

		}
		
		QUESTION_OPTION_LAYOUT = question.getOptionLayout();

		QUESTION_RESPONSE_TYPE = question.getResponseType();

		try {

			QUESTION_OPTIONS = new JSONArray(question.getOptions());
			optionLen = QUESTION_OPTIONS.length();
			Log.d(TAG, "======== optionLen ========" + optionLen);

			// If the options fail to parse, optionLen stays 0 and the question is shown in typed
			// mode.
			if (optionLen > 0)
				isOptionExists = true;

		} catch (JSONException e) {
			Log.i(TAG, "QOptions Exception");

			e.printStackTrace();
		}
		try {
			QUESTION_ANSWERS = new JSONArray(question.getAnswers());

		} catch (JSONException e) {
			Log.i(TAG, "QAnswers Exception");
			e.printStackTrace();
		}
		QUESTION_MODEL_PARAGRAPH = question.getModelParagraph();

		USER_RESPONSE = question.getUserResponse();

		IS_CORRECT = question.isCorrect();

	}
	
	/**
	 * Method which creates the components for the options
	 * object
	 */
	private void createOptions() {

		// One slot per option, filled in as each button is created.
		selectedArray = new int[optionLen];
		
		selectedOptnId = -1;
		
		// The single-column case also covers any layout value other than "2col".
		if ((QUESTION_OPTION_LAYOUT == "null")
				|| (!QUESTION_OPTION_LAYOUT.equalsIgnoreCase("2col"))) {

			attachSingleColOptions();

		} else {

			attach2ColOptions();

		}

		
	}

	/**
	 * Method which attaches a single list of options for the current
	 * question
	 */
	private void attachSingleColOptions() {
		
		// One full-width button per row, with ids 0 to optionLen-1 in option order. The first row
		// has a top margin of 20 and later rows 2.
		TableLayout table = (TableLayout) this.findViewById(R.id.table);
		int i = 0;
		
		// load animation
		
		Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
				R.anim.flipupside);

		id = 0;
		int rowCount = optionLen;
		int topMargin = 20;

		for (i = 0; i < rowCount; i++) {

			String data = "";
			try {

				JSONObject options = QUESTION_OPTIONS.getJSONObject(i);

				// The value is discarded, but getString throws when "type" is missing, so such an
				// option is logged and shown with empty text.
				options.getString(TYPE);

				data = options.getString(DATA);

			} catch (Exception e) {

				Log.i(TAG,"AttachOption SingleCol Exception is : "+e.getMessage());

			}

			TableRow row = new TableRow(_context);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0,
					TableLayout.LayoutParams.WRAP_CONTENT);

			if (topMargin == 20) {

				layoutParams.setMargins(0, topMargin, 0, 0);

				topMargin = 2;

			} else {

				layoutParams.setMargins(0, topMargin, 0, 0);

			}

			layoutParams.gravity = Gravity.CENTER;
			row.setLayoutParams(layoutParams);
			row.setWeightSum(1);

			TableRow.LayoutParams layoutParamsBtn = new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			layoutParamsBtn.weight = 1;
			layoutParamsBtn.leftMargin = 50;
			layoutParamsBtn.rightMargin = 50;
			layoutParamsBtn.bottomMargin = getResources().getInteger(R.dimen.quiz_response_bar_chart_margin_top);

			Button optionbtn = new Button(_context);
			optionbtn.startAnimation(flipUpsideAnim);
			optionbtn.setId(id);
			optionbtn.setText(data);
			optionbtn.setLayoutParams(layoutParamsBtn);
			optionbtn.setBackgroundResource(R.drawable.qplayer_option_btn);
			optionbtn.setTextColor(getResources().getColor(R.color.button_text));
			optionbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.question_font_size));
			optionbtn.setPadding(0, 30, 0, 30);
			optionbtn.setTypeface(typefaceRobotoLight);
			optionbtn.setOnClickListener(this);
			selectedArray[id] = SELECTED;
			id++;
			row.addView(optionbtn);
			table.addView(row);
		}

	}

	/**
	 * Method which attaches a 2-Column list of options for the current
	 * question
	 */
	private void attach2ColOptions() {
		
		TableLayout table = (TableLayout) this.findViewById(R.id.table);
	
		int rowCount;
		int remCount = 0;
		int i = 0;
		
		// Odd counts give one leftover option, e.g. 5 options make 2 full rows (indices 0-1 and
		// 2-3) plus a remainder row holding index 4.
		if (optionLen % 2 == 0) {

			rowCount  = optionLen / 2;

		} else {

			rowCount = optionLen / 2;

			remCount = optionLen % 2;

		}

		// load animation
		
		Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
				R.anim.flipupside);

		id = 0;
		int indexCount = 0;
		int topMargin = 20;

		for (i = 0; i < rowCount; i++) {

			TableRow row = new TableRow(_context);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0,
					TableLayout.LayoutParams.WRAP_CONTENT);

			if (topMargin == 20) {

				layoutParams.setMargins(0, topMargin, 0, 0);

				topMargin = 2;

			} else {

				layoutParams.setMargins(0, topMargin, 0, 0);

			}

			row.setLayoutParams(layoutParams);
			row.setWeightSum(2);

			TableRow.LayoutParams layoutParamsBtn = new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			layoutParamsBtn.weight = 1;
			layoutParamsBtn.leftMargin = 48;
			layoutParamsBtn.rightMargin = 24;
			layoutParamsBtn.bottomMargin = 44;

			// left part of the row
			String data = "";

			try {

				// The row i holds options 2i on the left and 2i+1 on the right, so the button ids
				// stay equal to option indices.
				JSONObject options = QUESTION_OPTIONS.getJSONObject(i * 2);

				options.getString(TYPE);

				data = options.getString(DATA);

			} catch (Exception e) {

				Log.i(TAG,"AttachOption TwoCol Exception is : "+e.getMessage());

			}

			Button optionleftbtn = new Button(_context);
			optionleftbtn.startAnimation(flipUpsideAnim);
			optionleftbtn.setId(id);
			optionleftbtn.setText(data);
			optionleftbtn.setLayoutParams(layoutParamsBtn);
			optionleftbtn.setBackgroundResource(R.drawable.qplayer_option_btn);
			optionleftbtn
					.setTextColor(getResources().getColor(R.color.button_text));
			optionleftbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.question_font_size));
			optionleftbtn.setPadding(0, 30, 0, 30);
			optionleftbtn.setTypeface(typefaceRobotoLight);
			optionleftbtn.setOnClickListener(this);
			selectedArray[id] = SELECTED;
			id++;
			indexCount++;
			row.addView(optionleftbtn);

			TableRow.LayoutParams layoutParamsBtnStr = new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			layoutParamsBtnStr.weight = 1;
			layoutParamsBtnStr.leftMargin = 24;
			layoutParamsBtnStr.rightMargin = 48;
			layoutParamsBtnStr.bottomMargin = 44;

			// right part of the row

			try {

				JSONObject options = QUESTION_OPTIONS
						.getJSONObject(i * 2 + 1);

				options.getString(TYPE);

				data = options.getString(DATA);

			} catch (Exception e) {

				Log.i(TAG,"AttachOption TwoCol Exception is : "+e.getMessage());

			}

			Button optionrightbtn = new Button(_context);
			optionrightbtn.startAnimation(flipUpsideAnim);
			optionrightbtn.setId(id);
			optionrightbtn.setText(data);
			optionrightbtn.setLayoutParams(layoutParamsBtnStr);
			optionrightbtn
					.setBackgroundResource(R.drawable.qplayer_option_btn);
			optionrightbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.question_font_size));
			optionrightbtn
					.setTextColor(getResources().getColor(R.color.button_text));
			optionrightbtn.setPadding(0, 30, 0, 30);
			optionrightbtn.setTypeface(typefaceRobotoLight);
			optionrightbtn.setOnClickListener(this);
			selectedArray[id] = SELECTED;

			id++;
			indexCount++;
			row.addView(optionrightbtn);
			table.addView(row);
		}

		// remaining part
		if (remCount != 0) {

			// The leftover option sits alone in a row with weight sum 2, so its weight of 1 gives
			// it half the row; indexCount has reached 2 times rowCount, the last option's index.
			TableRow row = new TableRow(_context);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0,
					TableLayout.LayoutParams.WRAP_CONTENT);

			if (topMargin == 20) {

				layoutParams.setMargins(0, topMargin, 0, 0);

			} else {

				layoutParams.setMargins(0, topMargin, 0, 0);

			}

			row.setLayoutParams(layoutParams);
			row.setWeightSum(2);

			TableRow.LayoutParams layoutParamsBtn = new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			layoutParamsBtn.weight = 1;
			layoutParamsBtn.leftMargin = getResources().getInteger(R.dimen.quiz_response_fib_twocol_remaining_option_left_margin);
			layoutParamsBtn.rightMargin = 100;

			Button optionleftbtn = new Button(_context);
			optionleftbtn.startAnimation(flipUpsideAnim);
			optionleftbtn.setId(id);
			optionleftbtn.setLayoutParams(layoutParamsBtn);
			selectedArray[id] = SELECTED;
			id++;

			String data = "";
			try {

				JSONObject options = QUESTION_OPTIONS.getJSONObject(indexCount);

				options.getString("type");

				data = options.getString("data");

			} catch (Exception e) {

				Log.i(TAG,"AttachOption TwoCol Remaining Exception is : "+e.getMessage());

			}
			optionleftbtn.setText(data);
			optionleftbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.options_font_size));
			optionleftbtn
					.setBackgroundResource(R.drawable.qplayer_option_btn);

			optionleftbtn.setTextColor(getResources().getColor(
					R.color.button_text));
			optionleftbtn.setOnClickListener(this);

			row.addView(optionleftbtn);
			table.addView(row);

		}

	}

	private void createQuestionBody(LinearLayout layout) {
		
		// The body is rebuilt from scratch, so any earlier rows are removed first.
		layout.removeAllViews();
		
		int counter = 0;
		// index into selectedTextValues for the next gap
		int valueIndex = 0;
		// Rows wrap once the running width reaches width-10-15 of this reduced value, e.g. a width
		// of 720 gives 685 here and a wrap threshold of 660 pixels.
		int width = (this.width) - 35;
		int widthSoFar = 0;
		int i = 0;
		
		// load animation
		
		Animation slideTopToBottom = AnimationUtils.loadAnimation(_context,
				R.anim.slide_top_to_bottom);

		// setting first body line

		LinearLayout bodyLayout = new LinearLayout(_context);

		LinearLayout.LayoutParams rowparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowparam.bottomMargin = 0;
		bodyLayout.setLayoutParams(rowparam);
		bodyLayout.setOrientation(LinearLayout.HORIZONTAL);

		
		// An empty TextView's measured width seeds the running width, and the same value is reused
		// when a line break starts a new row.
		TextView tempView = new TextView(_context);
		tempView.setText("");
		tempView.measure(0, 0);
		widthSoFar += tempView.getMeasuredWidth();
		layout.addView(bodyLayout);

		
		// fillCount is reset to 0 here and counts the gaps again as they are built.
		int len = QUESTION_BODY.length();
		fillCount = 0;
		for ( i = 0; i < len; i++) {

			String data = "";
			try {

				JSONObject bodys = QUESTION_BODY.getJSONObject(i);

				bodys.getString(TYPE);

				data = bodys.getString(DATA);

			} catch (Exception e) {

				Log.i(TAG,"QData Exception");
				try {

					// Body entries may be plain strings rather than objects; if that also fails
					// the entry is treated as empty text.
					data = QUESTION_BODY.getString(i);

				} catch (Exception e1) {
					Log.i(TAG,"QData FIB Exception");
					data = "";

				}
				e.printStackTrace();

			}
			Log.i(TAG,"FIB QData: " + data);

			// Any case of "GAP" makes a blank, and any other data is laid out as words.
			if (data.equalsIgnoreCase("GAP")) {

				EditText fill = new EditText(_context);

				// Typed answers are limited to 32 characters.
				fill.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });

				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.setMargins(10, 30, 20, 0);
				fill.setLayoutParams(param);
				// Gaps are numbered 200, 201, 202 and so on in body order; grading, reset, answer
				// display and restoring all find gaps by these ids, so the numbers must stay
				// contiguous.
				fill.setId(200 + counter);
				fill.setTypeface(typefaceRobotoLight);
				fill.setMinWidth(250);
				fill.setSingleLine(true);
				fill.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.options_font_size));
				fill.setGravity(Gravity.CENTER);
				fill.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rounded_txtbox));
				counter++;

				// In option mode the gap is disabled and never takes focus, and its text comes
				// from an option tap or a stored response.
				if (isOptionExists) {

					fill.setFocusable(false);

					Rect bounds = new Rect();
					Paint textPaint = fill.getPaint();
					String longestOption = getLongestOptionValue();
					textPaint.getTextBounds(longestOption, 0, longestOption
							.length(), bounds);
					// The box is sized to the pixel width of the longest option text plus a
					// resource amount, so any option fits; width, min width and max width are all
					// set to that value.
					int boxWidth = bounds.width()
							+ getResources().getInteger(R.dimen.quiz_response_fib_textbox_width);
					fill.setWidth(boxWidth);
					fill.setMinWidth(boxWidth);
					fill.setMaxWidth(boxWidth);
					fill.setText(selectedTextValues[valueIndex]);
					fill.setCursorVisible(false);
					valueIndex++;
					fill.setTextColor(this.getResources().getColor(
							R.color.button_text));
					fill.setEnabled(false);

				} else {

					// Typed gaps stay at most 150 pixels wide; an attempted question shows the
					// saved text disabled.
					fill.setMaxWidth(150);
					fill.setText(selectedTextValues[valueIndex]);
					valueIndex++;

					if (question.isAttempted()) {

						fill.setEnabled(false);
						fill.setTextColor(getResources().getColor(
								R.color.button_text));

					} else {

						fill.setTextColor(getResources().getColor(
								R.color.button_text));

					}

					fill
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {

									// count is the number of characters inserted by this change.
									// Any insertion enables Check, and a change that inserts
									// nothing, such as a deletion, disables the bar once no gap
									// holds any text, unless the question is already attempted.
									if (count >= 1
											&& !TSBaseActivity.checkQuestion
													.isEnabled()) {

										if (!question.isAttempted())
											enableBottomBarForCheck();

									} else if (count == 0
											&& TSBaseActivity.checkQuestion
													.isEnabled()) {

										// Each gap is checked by id; blank stays true only if
										// every gap from 200 to 200+fillCount-1 is empty.
										boolean blank = true;
										for (int g = 0; g < fillCount; g++)
											blank = blank && ((EditText) findViewById(200 + g)).length() == 0;

										if (!question.isAttempted() && blank)
											disableBottomBar();

									}

								}

								@Override
								public void beforeTextChanged(
										CharSequence s, int start,
										int count, int after) {

								}

								@Override
								public void afterTextChanged(
										Editable s) {

								}
							});

					// Returning false leaves the editor action to the default handling.
					fill
							.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(
										TextView v, int actionId,
										KeyEvent event) {
									return false;

								}
							});

				}

				fill.setOnClickListener(this);
				fillCount++;

				// Measuring with unspecified size gives the gap's natural width, which, plus 5, is
				// added to the running row width.
				fill.measure(0, 0);

				widthSoFar += fill.getMeasuredWidth()+5;

				// When the width reaches the threshold, the gap starts a new row and the running
				// width restarts at the gap's own width.
				if (widthSoFar >= (width - 10 - 15)) {

					
					bodyLayout = new LinearLayout(_context);

					LinearLayout.LayoutParams rowparam1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rowparam1.topMargin = 0;
					rowparam1.bottomMargin = 0;
					bodyLayout.setLayoutParams(rowparam1);
					bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
					bodyLayout.addView(fill);
					widthSoFar = 0 + fill.getMeasuredWidth();
					layout.addView(bodyLayout);

				} else {

					bodyLayout.addView(fill);

				}
				fill.startAnimation(slideTopToBottom);
			} else {

				String firstHalf = "";
				String secondHalf = "";

				// Only the first "<br />" splits the text; adding 6 skips the tag's six
				// characters, e.g. "Hello<br />World" gives "Hello" and "World". A tag at the very
				// start leaves firstHalf empty, so the whole string goes down the no-break path.
				if (data.contains("<br />")) {

					int index = data.indexOf("<br />");

					firstHalf = data.substring(0, index);

					secondHalf = data.substring(index + 6);

				}

				if (firstHalf.length() <= 0) {

					
					// Each token becomes its own TextView followed by a space and is rendered with
					// Html.fromHtml, so inline markup inside a word is interpreted.
					String[] vText = StringUtils.getTokens(data, " ",
							true);

					if (vText != null) {

						for (String text : vText) {

							TextView wordView = new TextView(_context);

							LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							vParam.setMargins(0, 25, 0, 0);
							wordView.setPadding(0, getResources().getInteger(R.dimen.quiz_response_fib_questionbody_top_margin), 0, getResources().getInteger(R.dimen.quiz_response_fib_questionbody_bottom_margin));
							wordView.setLayoutParams(vParam);
							wordView.setTypeface(typefaceRobotoLight);
							wordView.setTextColor(getResources().getColor(
									R.color.mcq_font_color));
							wordView.setText(Html.fromHtml(text + " "));
							wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
									.getDimension(R.dimen.question_font_size));

							wordView.measure(0, 0);

							widthSoFar += wordView.getMeasuredWidth()+0;
							
							Log.d(TAG, "======= widthSoFar=====" + widthSoFar);
							Log.d(TAG,"======= maxWidth=====" + width);

							// Same greedy wrap as for gaps: a word that reaches the threshold
							// moves to a new row, and the running width restarts at that word's
							// width.
							if (widthSoFar >= (width - 10 - 15)) {

								bodyLayout = new LinearLayout(_context);

								LinearLayout.LayoutParams rowparam1 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								rowparam1.topMargin = 0;
								rowparam1.bottomMargin = 0;
								bodyLayout.setLayoutParams(rowparam1);
								bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
								bodyLayout.addView(wordView);
								widthSoFar = 0 + wordView.getMeasuredWidth();

								layout.addView(bodyLayout);

							} else {
								bodyLayout.addView(wordView);
							}

						}

					}

				} else {

					
					String[] qText = StringUtils.getTokens(firstHalf, " ",
							true);

					if (qText != null) {

						for (String text : qText) {

							TextView question = new TextView(_context);

							LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							bParam.setMargins(0, getResources().getInteger(R.dimen.quiz_response_fib_options_top_margin), 0,0);
							question.setLayoutParams(bParam);
							question.setTypeface(Typeface.SANS_SERIF);
							question.setTextColor(getResources().getColor(
									R.color.button_text));
							question.setText(Html.fromHtml(text + " "));
							
							question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
									.getDimension(R.dimen.question_font_size));

							question.measure(0, 0);
							widthSoFar += question.getMeasuredWidth()+0;

							if (widthSoFar >= (width - 10 - 15)) {

								bodyLayout = new LinearLayout(_context);

								LinearLayout.LayoutParams rowparam1 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								rowparam1.topMargin = 0;
								rowparam1.bottomMargin = 0;
								bodyLayout.setLayoutParams(rowparam1);
								bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
								bodyLayout.addView(question);
								widthSoFar = 0 + question.getMeasuredWidth();

								layout.addView(bodyLayout);

							} else {

								bodyLayout.addView(question);

							}

						}

					}

					// the text after the line break starts on a new line
					bodyLayout = new LinearLayout(_context);

					LinearLayout.LayoutParams breakParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					breakParam.topMargin = 0;
					breakParam.bottomMargin = 0;
					bodyLayout.setLayoutParams(breakParam);
					bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
					layout.addView(bodyLayout);
					// The row after a break restarts from the same seed width as the first row.
					widthSoFar = tempView.getMeasuredWidth();

					String[] sText = StringUtils.getTokens(secondHalf, " ",
							true);

					if (sText != null) {

						for (String text : sText) {

							TextView secondView = new TextView(_context);

							LinearLayout.LayoutParams sParam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							sParam.setMargins(0, 5, 0, 0);
							secondView.setLayoutParams(sParam);
							secondView.setTypeface(Typeface.SANS_SERIF);
							secondView.setTextColor(getResources().getColor(
									R.color.button_text));
							secondView.setText(Html.fromHtml(text + " "));
							secondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
									.getDimension(R.dimen.question_font_size));

							secondView.measure(0, 0);
							widthSoFar += secondView.getMeasuredWidth()+0;

							if (widthSoFar >= (width - 10 - 15)) {

								bodyLayout = new LinearLayout(_context);
								// Wrapped rows after the break reuse the same layout params object
								// as the break row.
								bodyLayout.setLayoutParams(breakParam);
								bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
								bodyLayout.addView(secondView);
								widthSoFar = 0 + secondView.getMeasuredWidth();

								layout.addView(bodyLayout);

							} else {

								bodyLayout.addView(secondView);

							}

						}

					}

				}

			}

		}
		
		
	}

	/**
	 * Handles the info image, the rubric toggle and, in the default branch, taps on option
	 * buttons, which are told apart by their small numeric ids.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
		case R.id.id_infoimage:
			
			// Option mode shows the button instruction image, with Japanese and Spanish versions
			// chosen by locale; typed mode shows the text instruction image for every locale.
			if(isOptionExists){
				
				int imageID = R.drawable.fib_button_instruction;
				
				if(locale.equalsIgnoreCase("japanese")){
					
					imageID = R.drawable.fib_button_instruction_jp;
					
					
				}
				else if(locale.equalsIgnoreCase("spanish")){
					imageID = R.drawable.fib_button_instruction_sp;
				}
				
				InstructionImageHolder iih = new InstructionImageHolder(
						_context,imageID);
					iih.show();
				
			}
			else{
				
				int imageID = R.drawable.fib_text_instruction;
				
				if(locale.equalsIgnoreCase("japanese")){
					
				}
				else if(locale.equalsIgnoreCase("spanish")){
				}			
								
				InstructionImageHolder iih = new InstructionImageHolder(
						_context,imageID);
					iih.show();
				
			}
			
			// Each tap on the info image is logged for analytics with the episode name.
			GTMUtility.addExerciseTrackingDetail(_context, "Help_info_button",
					GTMUtility.getEpisodeName(_context,episodeId),"Exercise Screen");
			
			break;
			
		case R.id.qplayer_rubric:
		case R.id.rubricrow:

			expandAndCollapsedRubric();
			break;
			
		default:

			// The id is turned into a string only to count its digits below.
			String id = Integer.toString(view.getId());
			
			Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
        			R.anim.flipupside);

			if (isOptionExists) {

				// Only one-digit ids, 0 to 9, are handled as option buttons; gap fields, with ids
				// from 200, do nothing here.
				if(id.length()==1){
					
					// Every option is restyled as unselected before the tapped one is highlighted,
					// so at most one appears selected.
					for (int i = 0; i < optionLen; i++) {
						Button btn = (Button) findViewById(i);
						btn.setSelected(false);
						
						btn.setBackgroundResource(R.drawable.qplayer_option_btn);
						btn.setTextColor(getResources().getColor(R.color.button_text));
					}					
										
					selectedOptnId = view.getId();
					
					Button btn = (Button) findViewById(view.getId());
					btn.setSelected(true);
					btn.startAnimation(flipUpsideAnim);
					btn
							.setBackgroundResource(R.drawable.qplayer_option_btn_selected);
					btn.setTextColor(Color.WHITE);
					clickedContentValue = btn.getText().toString();
					isOptionClicked = true;
				
					enableBottomBarForCheck();
					
					// The chosen option's text goes into the first gap, id 200, and into its
					// starting value.
					selectedTextValues[0] = clickedContentValue;
					
					EditText editText = (EditText) findViewById(200);
					editText.setText(clickedContentValue);
					editText.startAnimation(flipUpsideAnim);
				}
				
				
					

			} else {
				
				Log.i(TAG,"Do nothing...");
				
			}
			
			break;
			
		}

			
	}

	/**
	 * Method to detect if the Text is too long to be displayed in a single line
	 */
	private boolean isTooLarge(TextView textView, String text) {
		// Measures with the given view's paint; e.g. with width 720, text measuring 715 pixels is
		// too large because 715 is at least 710.
		float textWidth = textView.getPaint().measureText(text);
		Log.d(TAG, "textWidth " + textWidth);
		Log.d(TAG, "textWidth @ " + width);
		if (textWidth >= (width - 10)) {

			return true;
		}
		return false;
	}

	/**
	 * Method to Expand / collapse the Rubric view for the current question
	 */
	private void expandAndCollapsedRubric() {

		// Expanding lets the rubric wrap over several lines and collapsing limits it to one. The
		// rubric_on and rubric_off images change only when rubricFlag is true; otherwise the table
		// stays hidden in both states.
		if (isRubricClicked == false) {
			
			isRubricClicked = true;
			rubric.setSingleLine(false);
			rubric.setMinLines(1);
			
			if (rubricFlag) {

				((ImageView) this.findViewById(R.id.rubricimage))
				.setImageDrawable(getResources().getDrawable(
										R.drawable.rubric_on));

				
			} else {

				((TableLayout) this.findViewById(R.id.rubrictable))
						.setVisibility(View.GONE);

			}

		} else if (isRubricClicked == true) {
			
			isRubricClicked = false;
			rubric.setSingleLine(true);
			rubric.setMaxLines(1);

			if (rubricFlag) {
				
				((ImageView) this.findViewById(R.id.rubricimage))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.rubric_off));

				
			} else {

				((TableLayout) this.findViewById(R.id.rubrictable))
						.setVisibility(View.GONE);

			}

		}

	}

	@Override
	public void notifyEventReset() {
		
		Log.i(TAG,"notifyEventReset()");
		
		isNextPrevClicked = false;
		
		clickedContentValue = "";
		
		// The stored response is deleted first; a failure is printed and the view is still reset.
		UserResponseDao userResponseDao = new UserResponseDao(_context);
		
		try {
			userResponseDao.resetQuestion(QUESTION_ID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		disableBottomBar();
			
		// Every gap is emptied. Option-mode gaps stay disabled because options fill them, while
		// typed gaps become editable again.
		for(int i=0;i<fillCount;i++){
			
			EditText txt = (EditText) findViewById(i + 200);
			txt.setText("");
			if(isOptionExists){
				
				txt.setEnabled(false);
				
			}
			else{
				
				txt.setEnabled(true);
				txt.setCursorVisible(true);			
				txt.setTextColor(getResources().getColor(R.color.button_text));
			}
			
		}
		
		if(isOptionExists)
			enableOptions();
								
		// The in-memory question is also marked unattempted, so attempted checks made after this
		// behave as for a fresh question.
		question.setAttempted(false);
		question.setCorrect(false);
		question.setUserResponse(null);
		
		TSBaseActivity.answerText.setText(_context.getResources().getString(
				R.string.Answer));
		
	}

	private void setUserResponseInBlank() {

		// Reads the stored response from the database instead of the question object, splits it on
		// "|" and writes token i into gap 200+i; any exception is printed and nothing more is
		// shown.
		UserResponseDao userResponseDao = new UserResponseDao(_context);

		try {

			UserResponse userResp = userResponseDao
					.getUserResponse(QUESTION_ID);

			String userResponse = userResp.getResponseData();

			// With no tokens, the first gap is cleared and, in option mode, the lookup of the
			// first token below throws and is caught.
			String[] optionSelectedTokens = StringUtils.getTokens(userResponse,"|",false);

			Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
        			R.anim.flipupside);
			
			if (optionSelectedTokens != null) {

				
				
				int len = optionSelectedTokens.length;

				for (int i = 0; i < len; i++) {					

					EditText editText = (EditText) findViewById(i + 200);
					editText.startAnimation(flipUpsideAnim);
					editText.setText(optionSelectedTokens[i]);
															
				}

			}
			else{
				
				EditText editText = (EditText) findViewById(200);
				editText.startAnimation(flipUpsideAnim);
				editText.setText("");
				
			}
			
			// The option whose text equals the first stored token, ignoring case, is shown as the
			// attempted choice; every other option gets the plain attempted style.
			if(isOptionExists){
					
					for (int j = 0; j < optionLen; j++) {

						Button btn = (Button) findViewById(j);
						btn.startAnimation(flipUpsideAnim);
						if(btn.getText().toString().equalsIgnoreCase(optionSelectedTokens[0])){
							
							btn.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);

							btn.setTextColor(getResources().getColor(R.color.mcq_font_white_color));
							
						}
						else{
							
							btn.setBackgroundResource(R.drawable.qplayer_option_attempted);

							btn.setTextColor(getResources().getColor(
									R.color.button_text));
							
						}
						
					} 					
					
				}
			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void notifyEventCheck() {

		Log.i(TAG,"notifyEventCheck()");

		// Check grades the current input with the result popup shown, since this flag is cleared
		// first.
		isNextPrevClicked = false;
		
		clickedContentValue = "";
		
		if(isOptionExists)
			disableOptions();
		
		enableBottomBarAfterCheck();

		this.answerToggle = true;
		
		// getUserInput also locks every gap, so it runs only when grading; answerToggle was set
		// just before so the next Answer press shows the correct answer.
		if(isOptionExists)
			setUserResponseForFibButton(getUserInput());					
		else
			setUserResponseForFibText(getUserInput());
		
		GTMUtility.addExerciseTrackingDetail(_context, "Exercise_CheckButton",
				GTMUtility.getEpisodeName(_context,episodeId),"Exercise Screen");
				
	}
	
	private void setUserResponseForFibButton(String userResponse) {

		try {
			
			// The first entry of the first answer group is a 1-based option index, e.g. "3" names
			// QUESTION_OPTIONS[2]. A non-numeric value throws here and nothing is graded or
			// stored.
			int correctAns = Integer.parseInt(QUESTION_ANSWERS
					.getJSONArray(0).getString(0));
		
			String correctOption = "";

			try {
								
				JSONObject optionObj = QUESTION_OPTIONS
						.getJSONObject(correctAns - 1);

				correctOption = optionObj.getString(DATA);

			} catch (Exception e) {

				Log.i(TAG, "Eval FIB button Exception is : " + e.getMessage());
			}
			
			int val = 0;
						
			// The joined gap text is compared with the correct option's text ignoring case; with
			// one gap that is just the chosen option.
			boolean isCorrect = correctOption.equalsIgnoreCase(userResponse);
			
			if(isCorrect)
				val = 1;
			
			// The stored score is 1 for a correct answer and 0 otherwise.
			UserResponse userResp = new UserResponse(QUESTION_ID,question.getEpisodeId(),
					userResponse,val);
			UserResponseDao userResponseDao = new UserResponseDao(_context);
			userResponseDao.insertUserResponse(userResp);

			question.setAttempted(true);
			question.setCorrect(isCorrect);
			question.setUserResponse(userResponse);

			int resourceImage = 0;
			
			if(isCorrect)
				resourceImage = R.drawable.ic_correct_answer;
			else
				resourceImage = R.drawable.ic_wrong_answer;
		
			
			// The result popup appears only for Check; next, previous and done store the grade
			// silently.
			if(!isNextPrevClicked){
			
			 UserResult userResult = new UserResult(_context,
			 resourceImage);
			 userResult.show();
			}
			
			TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, episodeId);
						
		} catch (Exception e) {

			Log.i(TAG, "CheckVertical Exception is  : "+e.getMessage());
			
			e.printStackTrace();
		}

	}

	private void disableOptions() {

		// Every button is made unclickable and greyed out except the one picked before grading.
		for (int i = 0; i < optionLen ; i++) {

			Button btn = (Button) findViewById(i);
			btn.setClickable(false);
			if(i == selectedOptnId){
				
				btn.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);

				btn.setTextColor(Color.WHITE);
				
			}
			else{
				
				btn.setBackgroundResource(R.drawable.qplayer_option_attempted);

				btn.setTextColor(getResources().getColor(
						R.color.fib_disabled_text_color));
				
			}
			
		}
		
		selectedOptnId = -1;

	}
	
	private void enableOptions() {

		Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
    			R.anim.flipupside);

    	// Undoes disableOptions: each button gets its normal style, becomes clickable again and
    	// replays the flip animation.
    	for (int i = 0; i < optionLen; i++) {
			Button button = (Button) findViewById(i);
			
			button.setBackgroundResource(R.drawable.qplayer_option_btn);
			button.setTextColor(getResources().getColor(R.color.button_text));
			button.setEnabled(true);
			button.setClickable(true);
			button.startAnimation(flipUpsideAnim);
		}
    	
    selectedOptnId = -1;

	}

	private void setUserResponseForFibText(String userResponse) {

		try {

			// Without returned separators, empty gaps produce no token, e.g. "cat||dog" gives 2
			// tokens; if that count differs from the number of answer groups, the answer is graded
			// wrong without comparing.
			StringTokenizer st = new StringTokenizer(userResponse,
					SEPERATOR_USERRESPONSE);

			boolean isCorrect = false;

			// Token i must match, ignoring case, some entry of answer group i; e.g. groups
			// [["cat","kitten"],["dog"]] accept "Kitten|dog". The first failing token ends the
			// loop.
			if (QUESTION_ANSWERS.length() == st.countTokens()) {

				isCorrect = true;

				int index = 0;
				while (st.hasMoreTokens()) {

					String answer = st.nextToken();
					
					Log.i(TAG, "setUserResponseForFibText()=" + answer);

					JSONArray correctAnswers = QUESTION_ANSWERS
							.getJSONArray(index);

					boolean flag = false;

					int correctAnsLen = correctAnswers.length();
					for (int i = 0; i < correctAnsLen; i++) {

						if (correctAnswers.getString(i)
								.equalsIgnoreCase(answer)) {

							flag = true;
							break;

						}

					}

					if (!flag) {

						isCorrect = false;
						break;

					}

					index++;
				}
				
			}
						
			Log.i(TAG, " setUserResponseForFibText() isCorrect= " + isCorrect);
			
			Log.i(TAG, " userResponse= " + userResponse);

			UserResponse userResp = new UserResponse(QUESTION_ID, question.getEpisodeId(),
					userResponse, isCorrect ? 1 : 0);

			UserResponseDao userResponseDao = new UserResponseDao(_context);
			userResponseDao.insertUserResponse(userResp);

			question.setAttempted(true);
			question.setCorrect(isCorrect);
			question.setUserResponse(userResponse);

			int resourceImage = 0;
			
			if(isCorrect)
				resourceImage = R.drawable.ic_correct_answer;
			else
				resourceImage = R.drawable.ic_wrong_answer;
		
			if(!isNextPrevClicked){
			
			 UserResult userResult = new UserResult(_context,
			 resourceImage);
			 userResult.show();
			}
			
			TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, episodeId);
						
		}

		catch (Exception e) {

			Log.i(TAG, "Exception in setUserResponseForFibText()");
			
			e.printStackTrace();
			
		}

	}

	@Override
	public void notifyEventAnswer() {
		
		Log.i(TAG, "notifyEventAnswer()" + answerToggle);

		// Alternates between restoring the user's stored answer and showing the correct one,
		// relabelling the shared button to match; Reset is enabled only while the user's answer is
		// shown.
		if (!answerToggle) {

			
			answerToggle = true;

			setUserResponseInBlank();
			
			TSBaseActivity.answerText.setText(_context.getResources().getString(
					R.string.Answer));

			TSBaseActivity.answer
			.setImageDrawable(_context.getResources().getDrawable(
					R.drawable.ic_answer));
			TSBaseActivity.enableReset();

		} else {
			
			
			answerToggle = false;

			setCorrectAnswer();

			TSBaseActivity.answerText.setText(_context.getResources().getString(
					R.string.YourAnswer));
			
			TSBaseActivity.answer
			.setImageDrawable(_context.getResources().getDrawable(
					R.drawable.ic_your_answer));
			TSBaseActivity.disableReset();

		}
		GTMUtility.addExerciseTrackingDetail(_context, "Exercise_AnswerButton",
				GTMUtility.getEpisodeName(_context,episodeId),"Exercise Screen");
	}
	
	/**
	 * Method to set the correct answer to the current question
	 */
	private void setCorrectAnswer() {
		
		// Each gap shows the first entry of its answer group. In option mode that entry is a
		// 1-based option index turned into the option text, and a failure on one gap is logged
		// without stopping the others.
		int noofAns = QUESTION_ANSWERS.length();

		Log.i(TAG, "notifyEventAnswer()" + noofAns);

		Animation flipUpsideAnim = AnimationUtils.loadAnimation(_context,
			R.anim.flipupside);
		
		int correctAnsIdentity = -1;
		
		String answer = "";

		for (int i = 0; i < noofAns; i++) {

			try {

				answer = QUESTION_ANSWERS.getJSONArray(i)
						.getString(0);
				
				EditText editText = (EditText) findViewById(i + 200);
				editText.startAnimation(flipUpsideAnim);

				if (!isOptionExists) {

					
					editText.setText(answer);
					
				} else {
					
					correctAnsIdentity = Integer.parseInt(answer) - 1;

					JSONObject optionObj = QUESTION_OPTIONS
							.getJSONObject(correctAnsIdentity);

					String option = optionObj.getString(DATA);
					
					editText.setText(option);
					
				}

			} catch (Exception e) {

				Log.i(TAG, "FIB SetnotifyEventAnswer()" + e.getMessage());
				
				e.printStackTrace();
				
			}

		}
		
		if(isOptionExists){
			
			for (int j = 0; j < optionLen; j++) {
					
					
					Button btn = (Button) findViewById(j);
					btn.startAnimation(flipUpsideAnim);
					// correctAnsIdentity holds the index from the last answer group processed, and
					// only that button gets the selected style.
					if(j == correctAnsIdentity){
						
						btn
								.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
						btn.setTextColor(getResources().getColor(R.color.button_text));
						
					}
					else{
						
						btn.setBackgroundResource(R.drawable.qplayer_option_attempted);
						btn.setTextColor(getResources().getColor(
								R.color.button_text));
						
					}
				
				
				
			}
			
		}
		
	}

	@Override
	public void notifyEventNext() {

		Log.i(TAG, "notifyEventNext()");
				
		// An enabled Check means input was entered but not yet graded, so moving on grades and
		// stores it first without the popup.
		if (TSBaseActivity.checkQuestion.isEnabled()) {
			
			isNextPrevClicked = true;
			
			clickedContentValue = "";
						
			if(isOptionExists)
				disableOptions();			
			
			enableBottomBarAfterCheck();
			
			if(isOptionExists)
				setUserResponseForFibButton(getUserInput());			
			else
				setUserResponseForFibText(getUserInput());
			
	
		}
		
	}

	@Override
	public void notifyEventPrevious() {
		
		Log.i(TAG, "notifyEventPrevious()");
				
		// Grades pending input the same way as next before moving back.
		if (TSBaseActivity.checkQuestion.isEnabled()) {
						
			isNextPrevClicked = true;
			
			clickedContentValue = "";
			
			if(isOptionExists)
				disableOptions();			
			
			enableBottomBarAfterCheck();
			
			if(isOptionExists)
				setUserResponseForFibButton(getUserInput());					
			else
				setUserResponseForFibText(getUserInput());
			
		}
		
	}
	
	private String getUserInput() {

		String userInput = "";

		// Trimmed gap texts are joined with the separator, e.g. " cat " and "dog" become
		// "cat|dog". Each gap is also disabled, so calling this locks the answer.
		for (int i = 0; i < fillCount; i++) {

			EditText editText = (EditText) findViewById(200 + i);

			if(i>0)
				userInput = userInput + SEPERATOR_USERRESPONSE + editText.getText().toString().trim();
			else
				userInput = editText.getText().toString().trim();
				
			editText.setCursorVisible(false);
			editText.setEnabled(false);
			editText.setTextColor(getResources().getColor(R.color.button_text));
			
		}
							
		return userInput;
		
	}

	/**
	 * Nothing is checkable or resettable: the state for an unattempted question with every gap
	 * empty.
	 */
	private void disableBottomBar() {

		Log.i(TAG, "disableBottomBar()");
		TSBaseActivity.disableReset();
		TSBaseActivity.disableCheck();
		TSBaseActivity.disableAnswer();
	}

	/**
	 * The state for an attempted question: Reset and Answer on, Check off.
	 */
	private void enableBottomBar() {

		Log.i(TAG, "enableBottomBar()");

		TSBaseActivity.enableReset();
		TSBaseActivity.disableCheck();
		TSBaseActivity.enableAnswer();
	}

	/**
	 * The state while input is pending: Reset and Check on, Answer off until the input is graded.
	 */
	private void enableBottomBarForCheck() {

		Log.i(TAG, "enableBottomBarForCheck()");
		
		TSBaseActivity.enableReset();
		TSBaseActivity.enableCheck();
		TSBaseActivity.disableAnswer();
	}

	/**
	 * Same controls as enableBottomBar, applied after grading.
	 */
	private void enableBottomBarAfterCheck() {

		Log.i(TAG, "enableBottomBarAfterCheck()");

		TSBaseActivity.enableReset();
		TSBaseActivity.disableCheck();
		TSBaseActivity.enableAnswer();
	}

	@Override
	public void notifyEventDone() {

		Log.i(TAG, "notifyEventDone()");

		// Input left unchecked is graded silently before the results screen opens.
		if (TSBaseActivity.checkQuestion.isEnabled()) {

			isNextPrevClicked = true;
			
			clickedContentValue = "";
			
			if(isOptionExists)
				disableOptions();			
			
			enableBottomBarAfterCheck();
			
			if(isOptionExists)
				setUserResponseForFibButton(getUserInput());					
			else
				setUserResponseForFibText(getUserInput());

		}
		
		TSBaseActivity.showResult();
		
		GTMUtility.addExerciseTrackingDetail(_context, "Progress",
				GTMUtility.getEpisodeName(_context,episodeId),"Exercise Screen");
		
	}
	
	/**
	 * Method to retrieve the longest option value for the given question
	 */
	private String getLongestOptionValue() {

		String opLText = "";

		// Length is counted in characters, and the caller measures the pixel width. On a tie the
		// earlier option is kept, and an exception stops the scan and returns the longest found so
		// far, or "" with no options.
		int maxLen = -1;

		try {
			for (int i = 0; i < optionLen; i++) {
				JSONObject optionObj = QUESTION_OPTIONS.getJSONObject(i);
				String optionsVaLue = optionObj.getString(DATA);
				int len = optionsVaLue.length();
				if (len > maxLen) {
					maxLen = len;
					opLText = optionsVaLue;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "Exception in getting maxLen Option : " + e.getMessage());
		}

		return opLText;

	}

	
}
