/*
 * Renders one multiple-choice question as a custom layout and handles the whole attempt cycle:
 * showing, selecting, checking, revealing the answer and resetting. The constructor parses the
 * question's JSON fields into the upper-case fields through fetchParams, builds the rubric,
 * progress, body and option buttons, then restores any saved response. Option buttons get
 * sequential view ids from 0, so the same number indexes selectedArray, finds the button and
 * encodes the stored response. The hosting screen's toolbar calls the notifyEvent methods, which
 * grade and persist through UserResponseDao, update the shared Questions object and toggle
 * TSBaseActivity's static buttons. Any rebuild through createOptions needs id reset to 0 first.
 */
package hk.jalrera.epodcast.questions.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McqActivity extends LinearLayout implements ILisner,View.OnClickListener{

    /**
     * Log tag; the constructor and evaluation paths log under this class's simple name.
     */
    private static final String TAG = McqActivity.class.getSimpleName();
    Questions question;
    /**
     * Parsed from the question's body JSON; each element's "data" string becomes one line of the
     * question text.
     */
    private JSONArray QUESTION_BODY;
    /**
     * Copied from the question model, so it follows the model after each fetchParams call.
     */
    private boolean IS_CORRECT;
    int rubricHeight = 0;
    private String QUESTION_TYPE;
    private JSONObject QUESTION_RUBRIC;
    private JSONArray QUESTION_OPTIONS;
    private String QUESTION_OPTION_LAYOUT;
    private String QUESTION_RESPONSE_TYPE;
    private  JSONArray QUESTION_ANSWERS;
    private String QUESTION_MODEL_PARAGRAPH;
    private String QUESTION_ID;
    private String USER_RESPONSE;
    /**
     * Mirrors the model's attempted flag; option buttons are built clickable only while this is
     * false, and evalQuestion grades only then.
     */
    private boolean IS_ATTEMPTED;
    /**
     * Rubric expand state: true means multi-line, false means single line; flipped on every
     * expandAndCollapsedRubric call.
     */
    private boolean isRubricClicked = false;
    int clickedTwice = 0;
    /**
     * Next view id to hand out; createOptions writes selectedArray at this index, so it must be 0
     * before each rebuild or the ids overflow the array.
     */
    int id = 0;
    /**
     * True when the answer array has at most one entry, which makes option taps behave as radio
     * choices instead of toggles.
     */
    private boolean singleSelect = false;
    private Typeface typefaceRobotoLight;
    Context ctx = null;
    TextView rubric;
    /**
     * One slot per option, 1 when that option is chosen and 0 otherwise; reallocated on every
     * createOptions call.
     */
    int[] selectedArray;
    private int optionLen = 0;
    /**
     * While an attempt is shown, true means the user's own choices are highlighted and false means
     * the correct answers are.
     */
    private boolean answerToggle = false;
    /**
     * Set once a valid selection exists; evalQuestion does nothing until it is true.
     */
    private boolean isOptionSelected = false;
    int totQuestion;
    /**
     * Set by Next, Previous and Done so that grading during navigation skips the result popup;
     * cleared only by a reset.
     */
    private boolean isNextPrevClicked = false;
    int currentQuestionId;
    /**
     * Count of toggled-on options in multi-select mode; Check is enabled only while it equals the
     * number of answers.
     */
    private int selectedCount = 0;
    private EventNotifier eventNotifier;
    /**
     * Result of isTooLarge for the rubric text; chooses between the collapsible rubric table and
     * the plain one-line text view.
     */
    private boolean rubricFlag = false;
    String locale = null;
    /**
     * Screen width in pixels, the limit against which the rubric text's measured width is
     * compared.
     */
    int width;
    private String episodeId;
    private GestureDetector gestureDetecter;
    private boolean isNextClicked ;

    /**
     * Instantiates a new Mcq activity.
     *
     * @param context               the context
     * @param question              the question
     * @param currentQuestionId     the current question id
     * @param totalQuestions        the total questions
     * @param episodeId             the episode id
     * @param screenWidth           the screen width
     * @param gestureDetector       the gesture detector
     * @param isNextClicked         the is next clicked
     * @param locale                the transcript Locale
     */
    public McqActivity(Context context, Questions question,int currentQuestionId,int totalQuestions,String episodeId,int screenWidth,GestureDetector gestureDetector,boolean isNextClicked,String locale) {
        super(context);
        // The slide direction follows the navigation direction: moving to the next question uses
        // slide_left_slow, moving back uses slide_right_slow.
        Log.i(TAG, "MCQ Constructor");
        ctx = context;
        totQuestion = totalQuestions;
        this.currentQuestionId = currentQuestionId;
        this.episodeId = episodeId;
        width = screenWidth;
        this.gestureDetecter = gestureDetector;
        this.isNextClicked = isNextClicked;
        this.locale = locale;
        eventNotifier = new EventNotifier(this);
        LayoutInflater.from(context).inflate(R.layout.mcq_question_body, this,true);
        typefaceRobotoLight = Typefaces.get(context, "fonts/Roboto-Light.ttf");
        Animation leftapp = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_slow);
        Animation rightapp = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_slow);
        rubric = (TextView)findViewById(R.id.qplayer_rubric);
        rubric.setOnClickListener(this);
        rubric.setClickable(true);
        ScrollView scrollView = (ScrollView)findViewById(R.id.mcq_scrollview);
        if(this.isNextClicked) {
            scrollView.startAnimation(rightapp);
        } else {
            scrollView.startAnimation(leftapp);
        }
        // Forwards scroll-area touches to the shared gesture detector so swipes still navigate
        // over the scrollable content; any exception there is swallowed and the touch is not
        // consumed.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                try {
                    if (gestureDetecter != null) {
                        if (event != null && v != null) {
                            consume = gestureDetecter.onTouchEvent(event);
                        }
                    }
                } catch (Exception e) {
                    //Ignore
                }
                return consume;
            }
        });
        ImageView info = (ImageView)findViewById(R.id.id_infoimage);
        info.setOnClickListener(this);
        ((TableRow)findViewById(R.id.rubricrow)).setOnClickListener(this);
        // The question must be assigned before fetchParams, which reads every field from it, and
        // the later build steps rely on the parsed fields.
        this.question = question;
        fetchParams();
        // Reset and Answer are available only for an already answered question; Check stays
        // disabled until an option is tapped.
        if (!IS_ATTEMPTED) {
            TSBaseActivity.disableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.disableAnswer();
        } else {
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
        }
        // Because isRubricClicked starts false, the expand call right after attaching the rubric
        // opens it in multi-line form on first display.
        attachRubric();
        expandAndCollapsedRubric();
        setProgress();
        createQuestion();
        createOptions();
        // Rebuilt options start in attempted style, and this highlights the saved choices;
        // answerToggle true records that the user's own answer is what is showing.
        if(IS_ATTEMPTED) {
            setUserResponse();
            answerToggle = true;
        }
        TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));
        // The Answer toolbar icon and label colour show whether the answer can be revealed for
        // this question.
        if(question.isAttempted()) {
            TSBaseActivity.answer.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_answer));
            TSBaseActivity.answerText.setTextColor(ctx.getResources().getColor(R.color.tapescript_selected_color));
        }else{
            TSBaseActivity.answer.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_answer_disabled));
            TSBaseActivity.answerText.setTextColor(ctx.getResources().getColor(R.color.disabled_font_color));
        }
    }   

    /**
     * Reads the rubric text from the "english" key, falling back to an empty string if that fails.
     * Text that would overflow one line goes into the collapsible rubric row and hides the plain
     * view; shorter text goes into the plain view and hides the table.
     */
    private void attachRubric() {
        String rubricData = "";
        try {
            rubricData = QUESTION_RUBRIC.getString("english");
        } catch (Exception e) {
            Log.i(TAG,"Rubric Data Exception");
        }
        TextView textView = (TextView)findViewById(R.id.qplayer_rubric_new);
        rubricFlag = isTooLarge(textView, rubricData);
        if(rubricFlag) {
            rubric.setText(rubricData);
            ((TextView) findViewById(R.id.qplayer_rubric_new)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.qplayer_rubric_new)).setText(rubricData);
            ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);
        }
    }
    /**
     *setProgress set the progress
    */
    private void setProgress() {
        // Shown as " current/total", for example " 3/10" for the third of ten questions.
        String progressString = " "+ currentQuestionId + "/" +totQuestion;
        ((TextView) findViewById(R.id.qplayer_progress)).setText(progressString);
    }

    /**
     * Fetch params.
     */
    private void fetchParams() {
        QUESTION_ID = question.getId();
        QUESTION_TYPE = question.getQuestionType();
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
        } catch (JSONException e) {
            Log.i(TAG, "QOptions Exception");
            e.printStackTrace();
        }
        try {
            QUESTION_ANSWERS = new JSONArray(question.getAnswers());
            // Two or more answer entries switch taps to multi-select toggling; zero or one entry
            // keeps single-select.
            if(QUESTION_ANSWERS.length()>1){
                singleSelect = false;
            } else {
                singleSelect = true;
            }
        } catch (JSONException e) {
            Log.i(TAG, "QAnswers Exception");
            e.printStackTrace();
        }
        QUESTION_MODEL_PARAGRAPH = question.getModelParagraph();
        IS_ATTEMPTED = question.isAttempted();
        USER_RESPONSE = question.getUserResponse();
        IS_CORRECT = question.isCorrect();
    }

    /**
     * Create question.
     */
    private void createQuestion() {
        int qBodyLen = QUESTION_BODY.length();
        String dataBuilder = "";
        for (int i = 0; i < qBodyLen; i++) {
            JSONObject object;
            try {
                object = QUESTION_BODY.getJSONObject(i);
                String type = object.getString("type");
                String data = object.getString("data");
                dataBuilder = dataBuilder + data + "\n";
            } catch (Exception e) {
                Log.i(TAG, "QData Exception");
                e.printStackTrace();
            }
        }
        Log.i(TAG, "QData is : " + dataBuilder);
        TextView questionBD = (TextView)findViewById(R.id.mcq_questionBody);
        questionBD.setTypeface(typefaceRobotoLight);
        questionBD.setText(dataBuilder);
        questionBD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_font_size));
    }

    /**
     * Create practiceOptions.
     */
    private void createOptions() {
        selectedArray = new int[optionLen];
        String layout = QUESTION_OPTION_LAYOUT;
        if(layout != "null") {
            // Only the value "2col", in any letter case, picks the two-column grid; every other
            // layout value gets one option per row.
            if (layout.equalsIgnoreCase("2col")) {
                attach2ColOptions();
            } else {
                attachSingleColOptions();
            }
        }else{
            attachSingleColOptions();
        }
    }

    /**
     * Attach single col practiceOptions.
     */
    private void attachSingleColOptions() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.table);
        try {
            tableLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Animation flipAnim = AnimationUtils.loadAnimation(ctx,R.anim.flipupside);
        boolean topMarginFlag = true;
        for(int i=0; i< optionLen; i++) {  //start a row
            TableRow tableRow = new TableRow(ctx);
            TableLayout.LayoutParams layoutParam = new TableLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            if(topMarginFlag) {
                layoutParam.setMargins(0,20,0,0);
                topMarginFlag = false;
            } else layoutParam.setMargins(0,2,0,0);
            layoutParam.gravity = Gravity.CENTER;
            tableRow.setLayoutParams(layoutParam);
            tableRow.setWeightSum(1.0f);
            TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT);
            buttonParam.weight = 1.0f;
            buttonParam.leftMargin = 50;
            buttonParam.rightMargin = 50;
            buttonParam.bottomMargin = getResources().getInteger(R.dimen.quiz_response_bar_chart_margin_top);
            Button button = new Button(ctx);
            button.startAnimation(flipAnim);
            button.setId(this.id);
            // If the option's JSON cannot be read, the button is still created with empty text so
            // ids stay aligned with option indexes.
            String data = "";
            JSONObject object;
            try {
                object = QUESTION_OPTIONS.getJSONObject(i);
                String type = object.getString("type");
                data = object.getString("data");
            } catch (Exception e) {
                Log.i(TAG,"AttachOption SingleCol Exception is : " + e.getMessage());
            }
            button.setTypeface(typefaceRobotoLight);
            button.setText(data);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.options_font_size));
            button.setPadding(10,30,10,30);
            // Unattempted buttons are tappable and routed to onClick; attempted ones use the
            // attempted background and ignore taps.
            if (!IS_ATTEMPTED) {
                button.setBackgroundResource(R.drawable.qplayer_option_btn);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setOnClickListener(this);
            } else {
                button.setBackgroundResource(R.drawable.qplayer_option_attempted);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setClickable(false);
            }
            button.setLayoutParams(buttonParam);
            // The button id and its selectedArray slot are the same number, so option index i maps
            // to button id i.
            selectedArray[this.id] = 0;
            this.id++;
            tableRow.addView(button);
            tableLayout.addView(tableRow);  //add the row to the table here
        }
    }

    /**
     * Attach two col practiceOptions.
     */
    private void attach2ColOptions() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.table);
        try {
            tableLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Animation flipAnim = AnimationUtils.loadAnimation(ctx,R.anim.flipupside);
        int optLen = optionLen;
        int opt = 0;
        int remOpt = 0;
        if (optLen % 2 == 0) {
            opt = optLen / 2;
        } else {
            opt = optLen / 2;
            remOpt = optLen % 2;
        }
        String data = "";
        int dataCtr = 0;
        boolean topMarginFlag = true;
        for (int i = 0; i < opt; i++) {
            data = "";
            TableRow tableRow = new TableRow(ctx);
            TableLayout.LayoutParams layoutParam = new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            if(topMarginFlag) {
                layoutParam.setMargins(0,20,0,0);
                topMarginFlag = false;
            } else layoutParam.setMargins(0,2,0,0);
            tableRow.setLayoutParams(layoutParam);
            tableRow.setWeightSum(2.0f);
            TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            buttonParam.weight = 1.0f;
            buttonParam.leftMargin = 48;
            buttonParam.rightMargin = 24;
            buttonParam.bottomMargin = 44;
            Button button = new Button(ctx);
            button.startAnimation(flipAnim);
            button.setId(this.id);
            button.setLayoutParams(buttonParam);
            button.setPadding(0, 30, 0, 30);
            selectedArray[this.id] = 0;
            this.id++;
            dataCtr++;
            JSONObject object;
            try {
                // Left cell of row i is option 2i; the right cell below reads 2i+1.
                object = QUESTION_OPTIONS.getJSONObject(i * 2);
                String type = object.getString("type");
                data = object.getString("data");
            } catch (Exception e) {
                Log.i(TAG,"AttachOption TwoCol Exception is : " + e.getMessage());
            }
            button.setTypeface(typefaceRobotoLight);
            button.setText(data);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.options_font_size));
            if (!IS_ATTEMPTED) {
                button.setBackgroundResource(R.drawable.qplayer_option_btn);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setOnClickListener(this);
            } else {
                button.setBackgroundResource(R.drawable.qplayer_option_attempted);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setClickable(false);
            }
            tableRow.addView(button);

            TableRow.LayoutParams buttonParam2 = new TableRow.LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            buttonParam2.weight = 1.0f;
            buttonParam2.leftMargin = getResources().getInteger(R.dimen.mcq_twocol_left_margin);
            buttonParam2.rightMargin = getResources().getInteger(R.dimen.mcq_twocol_right_margin);
            buttonParam2.bottomMargin = 44;
            Button button2 = new Button(ctx);
            button2.startAnimation(flipAnim);
            button2.setId(this.id);

            button2.setLayoutParams(buttonParam2);
            JSONObject object2;
            try {
                object2 = QUESTION_OPTIONS.getJSONObject(i * 2 + 1);
                String type = object2.getString("type");
                data = object2.getString("data");
            } catch (Exception e) {
                Log.i(TAG,"AttachOption TwoCol Exception is : " + e.getMessage());
            }
            button2.setTypeface(typefaceRobotoLight);
            button2.setText(data);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.options_font_size));
            if (!IS_ATTEMPTED) {
                button2.setBackgroundResource(R.drawable.qplayer_option_btn);
                button2.setTextColor(getResources().getColor(R.color.button_text));
                button2.setOnClickListener(this);
            } else {
                button2.setBackgroundResource(R.drawable.qplayer_option_attempted);
                button2.setTextColor(getResources().getColor(R.color.button_text));
                button2.setClickable(false);
            }
            selectedArray[this.id] = 0;
            this.id++;
            dataCtr++;
            tableRow.addView(button2);
            tableLayout.addView(tableRow);
        }
        // After the full rows, dataCtr equals 2 × opt, which is the index of the leftover option
        // when the count is odd.
        data = "";
        if (remOpt!=0) {
            TableRow tableRow = new TableRow(ctx);
            TableLayout.LayoutParams layoutParam = new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // When there were no full rows, as with a single option, the leftover row is the first
            // and keeps the 20 px top margin.
            if(topMarginFlag) {
                layoutParam.setMargins(0,20,0,0);
            } else layoutParam.setMargins(0,2,0,0);
            tableRow.setLayoutParams(layoutParam);
            tableRow.setWeightSum(2.0f);
            TableRow.LayoutParams buttonParam2 = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT);
            buttonParam2.weight = 1.0f;
            buttonParam2.leftMargin = getResources().getInteger(R.dimen.quiz_response_mcq_twocol_remaining_option_left_margin);
            buttonParam2.rightMargin = 100;
            Button button3 = new Button(ctx);
            button3.startAnimation(flipAnim);
            button3.setId(this.id);
            button3.setLayoutParams(buttonParam2);
            selectedArray[this.id] = 0;
            this.id++;
            JSONObject object2;
            try {
                object2 = QUESTION_OPTIONS.getJSONObject(dataCtr);
                String type = object2.getString("type");
                data = object2.getString("data");
            } catch (Exception e) {
                Log.i(TAG, "AttachOption TwoCol Remaining Exception is : " + e.getMessage());
            }
            button3.setText(data);
            button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.options_font_size));
            if (!IS_ATTEMPTED) {
                button3.setBackgroundResource(R.drawable.qplayer_option_btn);
                button3.setTextColor(getResources().getColor(R.color.button_text));
                button3.setOnClickListener(this);
            } else {
                button3.setBackgroundResource(R.drawable.qplayer_option_attempted);
                button3.setTextColor(Color.WHITE);
                button3.setClickable(false);
            }
            tableRow.addView(button3);
            tableLayout.addView(tableRow);
        }
    }

    @Override
    public void onClick(View v) {
        Animation flipAnim = null;
        Button button = null;
        // Resource ids route the info icon and the two rubric views; every other id is an option
        // button, whose id is its option index.
        switch (v.getId()){
            case R.id.id_infoimage:
                int instructionImage = R.drawable.mcq_instruction;
                // The help image follows the transcript locale, with the default image for any
                // value other than "japanese" or "spanish".
                if (locale.equalsIgnoreCase("japanese")){
                    instructionImage = R.drawable.mcq_instruction_jp;
                } else if(locale.equalsIgnoreCase("spanish")){
                    instructionImage = R.drawable.mcq_instruction_sp;
                }
                InstructionImageHolder instructionImageHolder = new InstructionImageHolder(ctx,instructionImage);
                instructionImageHolder.show();
                String episodeName= GTMUtility.getEpisodeName(ctx,this.episodeId);
                GTMUtility.addExerciseTrackingDetail(ctx, "Help_info_button",episodeName,"Exercise Screen");
                break;
            case R.id.qplayer_rubric:
                expandAndCollapsedRubric();
                break;
            case R.id.rubricrow:
                expandAndCollapsedRubric();
                break;
            default:
                TSBaseActivity.enableReset();
                flipAnim = AnimationUtils.loadAnimation(ctx,R.anim.flipupside);
                // Single-select: every button is cleared to unselected styling, then only the
                // tapped one is marked, so a new tap replaces the previous choice and Check is
                // enabled at once.
                if(singleSelect) {
                    TSBaseActivity.enableCheck();
                    isOptionSelected = true;
                    for(int i=0; i< selectedArray.length; i++) {
                        button = (Button) findViewById(i);
                        button.setSelected(false);
                        selectedArray[i] = 0;
                        button.setBackgroundResource(R.drawable.qplayer_option_btn);
                        button.setTextColor(getResources().getColor(R.color.button_text));
                    }
                    button  = (Button) findViewById(v.getId());
                    button.setBackgroundResource(R.drawable.qplayer_option_btn_selected);
                    button.setTextColor(Color.WHITE);
                    selectedArray[v.getId()] = 1;
                    button.setSelected(true);
                    button.startAnimation(flipAnim);
                } else {
                    // Multi-select: the tapped option toggles. With two answers, tapping A gives
                    // count 1 and Check off, tapping B gives 2 and Check on, tapping B again gives
                    // 1 and Check off.
                    for(int i=0; i< selectedArray.length; i++) {
                        button = (Button) findViewById(i);
                        button.setSelected(false);
                    }
                    if(selectedArray[v.getId()]==0) {
                        selectedCount++;
                        button = (Button) findViewById(v.getId());
                        button.setBackgroundResource(R.drawable.qplayer_option_btn_selected);
                        button.setTextColor(Color.WHITE);
                        selectedArray[v.getId()]=1;
                    }
                    else{
                        selectedCount--;
                        button = (Button) findViewById(v.getId());
                        button.setBackgroundResource(R.drawable.qplayer_option_btn);
                        button.setTextColor(getResources().getColor(R.color.button_text));
                        selectedArray[v.getId()]=0;
                    }
                    // Check is allowed only when the number of chosen options equals the number of
                    // answers, so evalQuestion's count test passes for any checked selection.
                    if(selectedCount == QUESTION_ANSWERS.length()) {
                        TSBaseActivity.enableCheck();
                        isOptionSelected = true;
                    } else {
                        TSBaseActivity.disableCheck();
                        isOptionSelected = false;
                    }
                    // Only the last tapped button keeps the selected state, since the loop above
                    // cleared it on all others.
                    button = (Button) findViewById(v.getId());
                    button.setSelected(true);
                    button.startAnimation(flipAnim);
                }
                break;
        }
    }

    /**
     * This function is to check if the rubric will fit in the textview
     */
    private boolean isTooLarge(TextView text, String newText) {
        float textWidth  = text.getPaint().measureText(newText);
        Log.d(TAG, "textWidth " + textWidth);
        Log.d(TAG, "textWidth @ " + width);
        return (textWidth >= width - 10);
    }

    /**
     * Toggles the rubric between multi-line and single-line display and swaps the expand icon when
     * the collapsible table is in use; for short rubrics the table is hidden in both branches.
     */
    private void expandAndCollapsedRubric() {
        if(!isRubricClicked) {
            isRubricClicked = true;
            rubric.setSingleLine(false);
            rubric.setMinLines(1);
            if(rubricFlag) {
                ImageView imageView = (ImageView) findViewById(R.id.rubricimage);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.rubric_on));
            } else {
                ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);
            }
        } else if (isRubricClicked) {
            isRubricClicked = false;
            rubric.setSingleLine(true);
            rubric.setMaxLines(1);
            if(rubricFlag) {
                ImageView imageView = (ImageView) findViewById(R.id.rubricimage);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.rubric_off));
            } else {
                ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grades only a first attempt with a valid selection, so extra Check, Next or Done calls on an
     * answered question change nothing. The response is saved as chosen 0-based indexes, each
     * followed by "|", such as "0|2|" for the first and third options.
     */
    private void evalQuestion() {
        boolean result = true;
        String userResp = "";
        int selectedOption = 0;
        if(!IS_ATTEMPTED && isOptionSelected) {
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
            for(int i=0; i<selectedArray.length; i++) {
                if (selectedArray[i] == 1) {
                    selectedOption++;
                    userResp += i + "|";
                }
            }
            // A different count of chosen options is wrong without checking which ones were
            // chosen.
            if(selectedOption != QUESTION_ANSWERS.length()) {
                result = false;
            } else {
                result = true;
                // Stored answers are 1-based option numbers, given either as plain values or as
                // arrays whose first element is the number. With answers ["2","4"] and selections
                // at indexes 1 and 3, both lookups find 1 and the result is correct.
                for(int i=0; i< QUESTION_ANSWERS.length(); i++) {
                    int questionArraySelectedOption;
                    try {
                        try {
                            questionArraySelectedOption = Integer.parseInt(QUESTION_ANSWERS.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "MCQ Eval1 Exception is  : " + e.getMessage());
                            // answers may also be stored as nested arrays
                            try {
                                questionArraySelectedOption = Integer.parseInt(QUESTION_ANSWERS.getJSONArray(i).getString(0));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.i(TAG, "MCQ Eval2 Exception is  : " + e1.getMessage());
                                questionArraySelectedOption = 0;
                            }
                        }
                        if(selectedArray[questionArraySelectedOption - 1] != 1) {
                            result = false;
                        }
                    } catch (Exception e1) {
                        Log.i(TAG, "MCQ Eval Exception is  : " + e1.getMessage());
                        e1.printStackTrace();
                    }
                }
            }
            // The result is stored as 1 for correct and 0 for wrong next to the response string.
            UserResponse userResponse = new UserResponse(QUESTION_ID,question.getEpisodeId(),userResp, result == true ? 1 : 0);
            try{
                UserResponseDao userResponseDb = new UserResponseDao(ctx);
                userResponseDb.insertUserResponse(userResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared question model is updated before fetchParams so IS_ATTEMPTED becomes
            // true, and the options below are rebuilt as non-clickable attempted buttons.
            question.setAttempted(true);
            question.setCorrect(result);
            question.setUserResponse(userResp);
            int icon = result ? R.drawable.ic_correct_answer : R.drawable.ic_wrong_answer;
            fetchParams();
            answerToggle = true;
            // id must restart at 0 before createOptions, or the new buttons would get ids past the
            // end of the reallocated selectedArray.
            id = 0;
            createOptions();
            setUserResponse();
            // Grading triggered by navigation saves the answer silently; only a direct Check shows
            // the correct or wrong popup.
            if(!isNextPrevClicked) {
                UserResult userResult = new UserResult(ctx, icon);
                userResult.show();
            }
            TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, this.episodeId);
        }
    }

    /**
     * Reset variables.
     */
    private void resetVariables() {
        isOptionSelected = false;
        answerToggle = false;
        id=0;
        isNextPrevClicked = false;
    }

    @Override
    public void notifyEventReset(){
        selectedCount = 0;
        UserResponseDao userResponseDb = new UserResponseDao(ctx);
        try{
            userResponseDb.resetQuestion(QUESTION_ID);
        } catch (Exception e){
            e.printStackTrace();
        }
        question.setUserResponse(null);
        question.setAttempted(false);
        question.setCorrect(false);
        TSBaseActivity.disableReset();
        TSBaseActivity.disableCheck();
        TSBaseActivity.disableAnswer();
        fetchParams();
        resetVariables();
        createOptions();
        TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));
    }

    @Override
    public void notifyEventCheck(){
        evalQuestion();
        String episodeName= GTMUtility.getEpisodeName(ctx,this.episodeId);
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_CheckButton",episodeName,"Exercise Screen");
    }

    @Override
    public void notifyEventAnswer(){
        if(IS_ATTEMPTED) {
            id = 0;
            createOptions();
            if(!answerToggle) {
                answerToggle = true;
                setUserResponse();
                TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));
                TSBaseActivity.answer.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_answer));
                TSBaseActivity.enableReset();
            } else {
                answerToggle=false;
                setCorrectAnswer();
                TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.YourAnswer));
                TSBaseActivity.answer.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_your_answer));
                TSBaseActivity.disableReset();
            }
        }

        String episodeName= GTMUtility.getEpisodeName(ctx,this.episodeId);
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_AnswerButton",episodeName,"Exercise Screen");
    }

    @Override
    public void notifyEventDone() {
        isNextPrevClicked = true;
        evalQuestion();
        TSBaseActivity.showResult();
        String episodeName= GTMUtility.getEpisodeName(ctx,this.episodeId);
        GTMUtility.addExerciseTrackingDetail(ctx, "Progress",episodeName,"Exercise Screen");
    }

    @Override
    public void notifyEventNext() {
        isNextPrevClicked = true;
        evalQuestion();
    }

    @Override
    public void notifyEventPrevious() {
        isNextPrevClicked = true;
        evalQuestion();
    }

    /**
     * Sets user response.
     */
    private void setUserResponse() {
        Animation flipAnim = AnimationUtils.loadAnimation(ctx,R.anim.flipupside);
        UserResponseDao userResponseDb = new UserResponseDao(ctx);
        try {
            UserResponse userResp = userResponseDb.getUserResponse(QUESTION_ID);
            String userResponse = userResp.getResponseData();
            String[] delimited = StringUtils.getTokens(userResponse, "|", false);
            if(delimited != null) {
                for(int i = 0; i < delimited.length-1; i++) {
                    Button button = (Button)findViewById(Integer.parseInt(delimited[i]));
                    button.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
                    button.setTextColor(Color.WHITE);
                    button.startAnimation(flipAnim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets correct answer.
     */
    private void setCorrectAnswer() {
        Animation flipAnim = AnimationUtils.loadAnimation(ctx,R.anim.flipupside);
        if(QUESTION_ANSWERS.length() <= 1) {
            int correctAnswer = -1;
            try {
                correctAnswer = Integer.parseInt(QUESTION_ANSWERS.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "MCQ Single CorrectAnswer Exception is  : " + e.getMessage());
                try {
                    correctAnswer = Integer.parseInt(QUESTION_ANSWERS.getJSONArray(0).getString(0));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.i(TAG, "MCQ Single CorrectAnswer1 Exception is  : " + e.getMessage());
                }
            }
            Button button = (Button)findViewById(correctAnswer-1);
            button.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
            button.setTextColor(Color.WHITE);
            button.startAnimation(flipAnim);
        } else {
            for(int i = 0; i < QUESTION_ANSWERS.length(); i++) {
                int correctAnswer = -1;
                try {
                    correctAnswer = Integer.parseInt(QUESTION_ANSWERS.getString(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "MCQ Multi CorrectAnswer Exception is  : " + e.getMessage());
                    try {
                        correctAnswer = Integer.parseInt(QUESTION_ANSWERS.getJSONArray(i).getString(0));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.i(TAG, "MCQ Multi CorrectAnswer1 Exception is  : " + e.getMessage());
                    }
                }
                Button button = (Button)findViewById(correctAnswer-1);
                button.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
                button.setTextColor(Color.WHITE);
                button.startAnimation(flipAnim);
            }
        }
    }
}
