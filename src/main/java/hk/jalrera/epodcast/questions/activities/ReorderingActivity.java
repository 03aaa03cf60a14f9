/*
 * Shows one reordering exercise as a LinearLayout of option buttons and keeps the chosen order in
 * optionValues. The player taps one option and then a second one. A vertical layout moves the
 * first option to the second option's place. A horizontal layout swaps the two options and wraps
 * them into rows. The host screen's Check, Answer, Reset, Next, Previous and Done buttons reach
 * this view through the ILisner callbacks. evalQuestion grades the order against the authored
 * option order, stores it through UserResponseDao, and redraws the buttons locked. The static
 * TSBaseActivity controls are switched on and off to match each state.
 */
package hk.jalrera.epodcast.questions.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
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

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the rubric, the help icon and every option button, and gets toolbar
 * events from the EventNotifier created in the constructor.
 */
public class ReorderingActivity extends LinearLayout implements ILisner, View.OnClickListener {

    private static final String TAG = "ReorderingActivity";

    // Question Attributes
    private String QUESTION_ID;
    /**
     * The QUESTION_* fields are copied from the Questions model by fetchParams and copied again
     * whenever that method runs.
     */
    private String QUESTION_TYPE;
    private JSONArray QUESTION_BODY;
    private String QUESTION_OPTION_LAYOUT;
    private String QUESTION_RESPONSE_TYPE;
    private JSONArray QUESTION_OPTIONS;
    private JSONArray QUESTION_ANSWERS;
    private String QUESTION_MODEL_PARAGRAPH;
    private String QUESTION_LAYOUT;

    /**
     * Set from question.isCorrect() in fetchParams; grading writes its result to the model, not to
     * this field.
     */
    private boolean IS_CORRECT;
    /**
     * Decides whether buttons are built disabled with the attempted style, and whether
     * evalQuestion may grade at all.
     */
    private boolean IS_ATTEMPTED;
    /**
     * Compared case-insensitively with QUESTION_LAYOUT to pick the vertical template; any other
     * value gives the horizontal one.
     */
    public static String QLAYOUT_VERTICAL = "vertical";
    private String USER_RESPONSE;
    /**
     * Chooses the entry slide direction in the constructor.
     */
    private boolean isNextClicked;
    /**
     * optionValues is the order currently shown; index i is the text of the button whose id is i.
     */
    String[] optionValues;
    /**
     * optionValuesTemp is a snapshot of optionValues from before the latest vertical move, read by
     * reorderVerticalContent to shift the items in between.
     */
    String[] optionValuesTemp;
    String[] selectedValues;
    private JSONObject QUESTION_RUBRIC;
    private EventNotifier eventNotifier;
    /**
     * Next view id to give a button; it must start at 0 before each rebuild so that
     * findViewById(i) finds button i.
     */
    int id = 0;
    TextView rubric;
    private boolean isRubricClicked = false;
    /**
     * Id of the first-tapped button of a pair, or -1 while no pick is pending.
     */
    private int whichClickedFirstTime = -1;
    /**
     * How many distinct buttons have been tapped in the current pair; at 2 the swap runs and the
     * count resets.
     */
    private int twiceClicked = 0;
    Questions question;
    LinearLayout layout;
    Context ctx = null;
    /**
     * Second-tapped index during a horizontal rebuild, so that only the swapped buttons play the
     * flip animation; otherwise -1.
     */
    private int HorizontalButtonselectedHolder = -1;
    /**
     * True only while Check or Answer rebuilds the buttons, which switches every button to the
     * flip-sideways animation.
     */
    private boolean isCheckEvent = false;
    /**
     * Number of options, from the QUESTION_OPTIONS array length; it stays 0 if the options JSON
     * fails to parse on the first load.
     */
    private int optionLen = 0;
    /**
     * Available width in pixels, used both for the rubric overflow test and for wrapping
     * horizontal rows.
     */
    int width = 0;
    /**
     * True while the user's own order is shown, false while the correct order is shown;
     * notifyEventAnswer flips it.
     */
    private boolean answerToggle = false;
    private Typeface typefaceRobotoLight;
    /**
     * Becomes true after the first completed swap; evalQuestion grades only when it is set.
     */
    private boolean isOptionSelected = false;
    /**
     * Set by Next, Previous and Done so that evalQuestion grades silently, without the result
     * dialog.
     */
    private boolean isNextPrevClicked = false;
    /**
     * True when the rubric text is too wide for one line and so lives in the collapsible table
     * row.
     */
    private boolean rubricFlag = false;
    private boolean isResetClicked = false;
    /**
     * Language name compared with "japanese" and "spanish" to pick the help image.
     */
    String locale = null;
    int totQuestion;
    int currentQuestionId;
    private String episodeId;
    private GestureDetector gestureDetecter;

    /**
     * Takes the display width and swipe detector from the host, along with whether the user came
     * forward (Next) or back, which sets the slide-in direction.
     */
    public ReorderingActivity(Context context, Questions question, int currentQuestionId, int totQuestion, int width,
                              String episodeId, GestureDetector gestureDetecter, boolean isNextClicked,
                              String language) {
        super(context);
        Log.i(TAG, "Reordering Constructor");
        this.ctx = context;
        this.totQuestion = totQuestion;
        this.currentQuestionId = currentQuestionId;
        this.width = width;
        this.episodeId = episodeId;
        this.gestureDetecter = gestureDetecter;
        this.locale = language;
        this.isNextClicked = isNextClicked;
        // Registers this view as the listener for the toolbar events dispatched by EventNotifier.
        eventNotifier = new EventNotifier(this);

        LayoutInflater layoutInflate = LayoutInflater.from(context);
        layoutInflate.inflate(R.layout.reorder_question_body, this, true);
        rubric = (TextView) findViewById(R.id.qplayer_rubric);
        rubric.setOnClickListener(this);
        rubric.setClickable(true);

        Animation AnimationRightLinear = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_slow);

        Animation AnimationLeftLinear = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_slow);

        typefaceRobotoLight = Typefaces.get(context, "fonts/Roboto-Light.ttf");

        ScrollView reorderingScrollView = (ScrollView) findViewById(R.id.reorder_scrollview);
        // Coming via Next plays the slide-left animation and coming back plays slide-right.
        if (this.isNextClicked) {
            reorderingScrollView.startAnimation(AnimationLeftLinear);
        } else {
            reorderingScrollView.startAnimation(AnimationRightLinear);
        }

        // Sends touches on the scroll area to the host's gesture detector so swipes still change
        // questions; any exception is swallowed and the touch is reported as unhandled.
        reorderingScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                try {
                    if (gestureDetecter != null && ev != null && v != null)
                        return gestureDetecter.onTouchEvent(ev);
                } catch (Exception e) {
                }
                return false;
            }
        });
        // click listeners

        ImageView instructionIcon = (ImageView) findViewById(R.id.id_infoimage);
        instructionIcon.setOnClickListener(this);

        TableRow tableRow = (TableRow) findViewById(R.id.rubricrow);
        tableRow.setOnClickListener(this);

        // The model must be set and fetchParams must run first, because attachRubric needs
        // QUESTION_RUBRIC and the optionValues array needs optionLen.
        this.question = question;
        fetchParams();
        attachRubric();
        // The rubric starts collapsed, so this first toggle shows it expanded.
        expandAndCollapsedRubric();
        setProgress();
        // layout has to be found before createTemplate, because the horizontal template builds its
        // rows inside it.
        layout = (LinearLayout) findViewById(R.id.reorder_linear);

        optionValues = new String[optionLen];

        // A fresh question gets a shuffled order with Reset, Check and Answer disabled. An
        // attempted one shows the stored response with Reset and Answer enabled.
        if (!IS_ATTEMPTED) {
            TSBaseActivity.disableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.disableAnswer();
            generateRandomOptions();

        } else {

            // Marks that the user's own answer is on screen, so the first Answer tap switches to
            // the correct order.
            answerToggle = true;
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
            setUserResponse();
        }
        createTemplate();

        // The toolbar label always starts as "Answer"; the icon and its colour then show whether
        // Answer can be used yet.
        TSBaseActivity.answerText.setText(this.ctx.getResources().getString(R.string.Answer));

        if (question.isAttempted()) {
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_answer));
            TSBaseActivity.answerText.setTextColor(getResources().getColor(R.color.buy_desc_bgcolor));

        } else {
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_answer_disabled));
            TSBaseActivity.answerText.setTextColor(this.ctx.getResources().getColor(R.color.disabled_font_color));
        }
    }

    /**
     * Rebuilds the option buttons from optionValues in the vertical or horizontal form named by
     * QUESTION_LAYOUT.
     */
    private void createTemplate() {

        if (QUESTION_LAYOUT.equalsIgnoreCase(QLAYOUT_VERTICAL))
            createReorderingVertical();
        else
            createReorderingHorizontal(layout);
    }

    /**
     * Shows only the "english" entry of the rubric JSON. If the key is missing, or the rubric
     * failed to parse and the field is null, the call throws and an empty rubric is used.
     */
    private void attachRubric() {
        String rubricData;
        try {
            rubricData = QUESTION_RUBRIC.getString("english");
        } catch (Exception ex) {
            rubricData = "";
            Log.i(TAG, "Rubric Data Exception");
        }
        TextView rubric1 = (TextView) findViewById(R.id.qplayer_rubric_new);
        // Text wider than one line goes into the expandable table row and the plain line is
        // hidden; short text stays in the plain line and the table is hidden.
        rubricFlag = isTooLarge(rubric1, rubricData);

        if (rubricFlag) {
            rubric.setText(rubricData);
            ((TextView) findViewById(R.id.qplayer_rubric_new)).setVisibility(View.GONE);

        } else {
            ((TextView) findViewById(R.id.qplayer_rubric_new)).setText(rubricData);
            ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the question's position, for example question 3 of 10 displays as " 3/10".
     */
    private void setProgress() {
        String progressText = " " + currentQuestionId + "/" + totQuestion;
        TextView progress = (TextView) findViewById(R.id.qplayer_progress);
        progress.setText(progressText);
    }

    /**
     * Copies the model into the fields, parsing the rubric, body, options and answers as JSON. A
     * parse failure is logged and leaves that field with its earlier value, which is null on the
     * first call.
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
        } catch (JSONException e) {
            Log.i(TAG, "QAnswers Exception");
            e.printStackTrace();
        }

        QUESTION_MODEL_PARAGRAPH = question.getModelParagraph();
        QUESTION_LAYOUT = question.getQuestionLayout();

        // These three fields are read again after grading, so that IS_ATTEMPTED becomes true and
        // the rebuilt buttons come out locked.
        IS_ATTEMPTED = question.isAttempted();
        USER_RESPONSE = question.getUserResponse();
        IS_CORRECT = question.isCorrect();
    }

    /**
     * Fills optionValues with each option's "data" text in authored order, then shuffles it. The
     * copy into optionValuesTemp gives later vertical moves a baseline that matches the screen.
     */
    private void generateRandomOptions() {

        // Every slot is reset to empty here; the vertical builder allocates and clears its own
        // copy again.
        selectedValues = new String[optionLen];
        for (int i = 0; i < optionLen; i++) {

            JSONObject jsonObject;
            try {
                jsonObject = QUESTION_OPTIONS.getJSONObject(i);
                optionValues[i] = jsonObject.getString("data");
            } catch (Exception ex) {
                Log.i(TAG, "oData Exception is  : " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        final Random rnd = new Random();
        optionValuesTemp = new String[optionLen];
        // Swaps each index with a random index in 0..optionLen-1; the result can still be the
        // authored, correct order.
        for (int i = 0; i < optionLen; ++i) {
            final int randomPosition = rnd.nextInt(optionLen);
            final String temp = this.optionValues[i];
            optionValues[i] = optionValues[randomPosition];
            optionValues[randomPosition] = temp;

        }

        System.arraycopy(optionValues, 0, optionValuesTemp, 0, optionValues.length);
    }

    /**
     * Rebuilds the table with one row per option, each a full-width button whose id equals its
     * index. Attempted questions get disabled white-on-selected buttons; the others get clickable
     * default buttons.
     */
    private void createReorderingVertical() {

        final TableLayout table = (TableLayout) findViewById(R.id.table);
        Animation AnimationRight = AnimationUtils.loadAnimation(ctx, R.anim.rotate90fromleftcorner);
        Animation AnimationLeft = AnimationUtils.loadAnimation(ctx, R.anim.antirotate90fromrightcorner);
        Animation AnimationSideways = AnimationUtils.loadAnimation(ctx, R.anim.flipupside);

        selectedValues = new String[optionLen];
        try {
            // Clears the old rows so that a rebuild after a move, Check or Answer does not stack a
            // second set of buttons.
            table.removeAllViews();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button ids restart at 0 so that findViewById(i) in onClick, swapContent and
        // checkVerticalQuestion maps back to optionValues[i].
        id = 0;

        // 1 only for the first row, which gets the larger top margins; it is set to 0 at the end
        // of each loop pass.
        int setTopMarginInt = 1;

        for (int i = 0; i < optionLen; i++) {

            selectedValues[i] = "";
            final TableRow row = new TableRow(ctx);
            TableLayout.LayoutParams tableRow = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            if (setTopMarginInt != 0)
                tableRow.setMargins(0, 20, 0, 0);
            else
                tableRow.setMargins(0, 2, 0, 0);

            row.setWeightSum(1.0f);

            LinearLayout cellLinear = new LinearLayout(ctx);
            cellLinear.setOrientation(LinearLayout.VERTICAL);

            final TableRow.LayoutParams cellLinearLP = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            cellLinearLP.weight = 1;

            // The dimension resources are read as integers, so a resource that is not an integer
            // would throw here.
            cellLinearLP.leftMargin = getResources().getInteger(
                    R.dimen.reordering_side_margins);

            cellLinearLP.rightMargin = getResources().getInteger(
                    R.dimen.reordering_side_margins);

            if (setTopMarginInt != 0)
                cellLinearLP.topMargin = getResources().getInteger(
                        R.dimen.reordering_top_margin_first);
            else
                cellLinearLP.topMargin = getResources().getInteger(
                        R.dimen.reordering_top_margin);
            cellLinear.setLayoutParams(cellLinearLP);

            Button button = new Button(ctx);
            // On a normal build, even rows rotate in from the left and odd rows from the right;
            // during Check or Answer every row flips instead.
            if (i % 2 == 0 && !isCheckEvent)
                button.startAnimation(AnimationLeft);
            else {
                if (!isCheckEvent)
                    button.startAnimation(AnimationRight);
                else
                    button.startAnimation(AnimationSideways);

            }

            button.setId(id);
            button.setText(optionValues[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.options_rearrange_font_size));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            params.leftMargin = 20;
            button.setPadding(15, 15, 15, 15);

            if (setTopMarginInt != 0) {
                params.topMargin = 25;
            } else {
                params.topMargin = 24;
            }

            button.setLayoutParams(params);
            button.setTypeface(typefaceRobotoLight);
            cellLinear.addView(button);

            if (IS_ATTEMPTED) {
                button.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
                button.setTextColor(Color.WHITE);
                button.setEnabled(false);

            } else {
                button.setBackgroundResource(R.drawable.qplayer_option_btn);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setOnClickListener(this);

            }
            id++;

            row.addView(cellLinear);
            table.addView(row);

            setTopMarginInt = 0;
        }
        // Clears the flag that resetVariables raised before this rebuild.
        isResetClicked = false;
    }

    /**
     * Lays the buttons out left to right at their natural width and starts a new horizontal row
     * when the next one would not fit in width minus 10 pixels. The id counter is not reset here,
     * so callers must zero id first.
     */
    private void createReorderingHorizontal(final LinearLayout layout) {

        layout.removeAllViews();
        int totalWidth = 0;
        LinearLayout horizontalLinear = new LinearLayout(ctx);

        totalWidth = this.width;

        totalWidth = totalWidth - 10;

        LayoutParams horizontalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        horizontalLinear.setLayoutParams(horizontalParams);
        horizontalLinear.setOrientation(LinearLayout.HORIZONTAL);

        // An empty TextView starts the first row, and its measured width is the starting value of
        // the running row width.
        TextView tempTextView = new TextView(ctx);
        tempTextView.setText("");
        horizontalLinear.addView(tempTextView);

        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tempTextView.measure(measureSpec, measureSpec);

        layout.addView(horizontalLinear);

        int totalWidthGained = tempTextView.getMeasuredWidth();

        // matches the left margin given to each button
        int marginFloat = 10;

        Animation AnimationSideways = AnimationUtils.loadAnimation(ctx, R.anim.flipsideways);
        Animation AnimationUp = AnimationUtils.loadAnimation(ctx, R.anim.push_up_in);

        // Wrapping example: with width 500 the limit is 490. Three 200px buttons plus a 10px
        // margin each give 210, then 420, then 630. The third reaches the limit, so it opens a new
        // row and the running width restarts at 210.
        for (int i = 0; i < optionLen; i++) {

            Button button = new Button(ctx);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 0, 10);
            button.setLayoutParams(params);

            // The first build pushes every button up. After a swap, only the two swapped buttons
            // flip, and during Check or Answer every button flips.
            if (HorizontalButtonselectedHolder == -1 && !isCheckEvent) {
                button.startAnimation(AnimationUp);
            } else if (i == whichClickedFirstTime || i == HorizontalButtonselectedHolder || isCheckEvent) {
                button.startAnimation(AnimationSideways);
            }

            button.setId(id);

            // Single line with an end ellipsis keeps each button one row high, so the measured
            // widths stay true for wrapping.
            button.setMaxLines(1);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setSingleLine(true);

            id++;
            button.setText(optionValues[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.options_rearrange_font_size));

            if (IS_ATTEMPTED) {
                button.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
                button.setTextColor(Color.WHITE);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.qplayer_option_btn);
                button.setTextColor(getResources().getColor(R.color.button_text));
                button.setOnClickListener(this);
            }

            // Measuring with UNSPECIFIED gives the button's natural width before it is attached,
            // which the row-fit test needs.
            button.measure(measureSpec, measureSpec);
            totalWidthGained = totalWidthGained + marginFloat + button.getMeasuredWidth();

            if (totalWidthGained >= totalWidth) {
                totalWidthGained = marginFloat + button.getMeasuredWidth();
                horizontalLinear = new LinearLayout(ctx);
                horizontalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                horizontalLinear.setLayoutParams(horizontalParams);
                horizontalLinear.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLinear.addView(button);
                layout.addView(horizontalLinear);
            } else {
                horizontalLinear.addView(button);
            }
        }
    }

    /**
     * Rubric taps toggle expansion, the info icon opens a help image, and any other id is taken to
     * be an option button 0..optionLen-1.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.qplayer_rubric:

                expandAndCollapsedRubric();
                break;

            case R.id.rubricrow:

                expandAndCollapsedRubric();
                break;

            // Picks the vertical or horizontal help image, switches to the Japanese or Spanish
            // version when locale matches, and logs a help-tap event.
            case R.id.id_infoimage:
                int imageId = R.drawable.reordering_vertical_instruction;

                if (QUESTION_LAYOUT.equalsIgnoreCase(QLAYOUT_VERTICAL)) {

                    if (locale.equalsIgnoreCase("japanese")) {
                        imageId = R.drawable.reordering_vertical_instruction_jp;
                    } else if (locale.equalsIgnoreCase("spanish")) {
                        imageId = R.drawable.reordering_vertical_instruction_sp;
                    }
                    new InstructionImageHolder(ctx, imageId).show();
                } else {

                    imageId = R.drawable.reordering_horizontal_instruction;

                    if (locale.equalsIgnoreCase("japanese")) {
                        imageId = R.drawable.reordering_horizontal_instruction_jp;
                    } else if (locale.equalsIgnoreCase("spanish")) {
                        imageId = R.drawable.reordering_horizontal_instruction_sp;
                    }
                    new InstructionImageHolder(ctx, imageId).show();
                }

                GTMUtility.addExerciseTrackingDetail(ctx, "Help_info_button",
                        GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");

                break;

            default:

                // Clears the highlight from every option first, so only the button just tapped
                // shows as selected.
                for (int i = 0; i < optionLen; i++) {
                    Button temp = (Button) findViewById(i);
                    temp.setSelected(false);
                    temp.setBackgroundResource(R.drawable.qplayer_option_btn);
                    temp.setTextColor(getResources().getColor(R.color.button_text));
                }

                // set the current button to be selected
                Button button = (Button) findViewById(v.getId());
                button.setSelected(true);
                button.setBackgroundResource(R.drawable.qplayer_option_btn_selected);
                button.setTextColor(Color.WHITE);

                // Tapping the same button again does not count, so a pair needs two different
                // buttons. For example, tap 2 then 2 leaves the count at 1; tap 2 then 0 reaches 2
                // and runs the move.
                if (whichClickedFirstTime != v.getId()) {

                    twiceClicked++;
                }

                if (twiceClicked == 1) {

                    whichClickedFirstTime = v.getId();
                } else if (twiceClicked == 2) {

                    // After the first completed move, grading is allowed and Reset and Check
                    // become active.
                    isOptionSelected = true;
                    
                    TSBaseActivity.enableReset();
                    TSBaseActivity.enableCheck();

                    swapContent(v.getId());
                    
                    // Clearing these after swapContent matters, because swapContent reads
                    // whichClickedFirstTime as the first index.
                    twiceClicked = 0;
                    whichClickedFirstTime = -1;

                }
                break;
        }
    }

    /**
     * Takes the first pick from whichClickedFirstTime and the second from the argument. Vertical
     * layouts update button texts in place; horizontal layouts swap the two entries and rebuild.
     */
    private void swapContent(final int secondIndex) {

        Button tempButton = (Button) findViewById(whichClickedFirstTime);
        final String firstText = tempButton.getText().toString();

        tempButton = (Button) findViewById(secondIndex);
        final String secondText = tempButton.getText().toString();

        Animation AnimationUp = AnimationUtils.loadAnimation(ctx, R.anim.flip_up_side);

        Animation AnimationDown = AnimationUtils.loadAnimation(ctx, R.anim.flip_down_side);

        if (QUESTION_LAYOUT.equalsIgnoreCase(QLAYOUT_VERTICAL)) {

            reorderVerticalContent(secondIndex, whichClickedFirstTime, firstText, secondText);

            // Only buttons whose text changed are redrawn and animated: upward flips when the item
            // moved up the list, downward flips otherwise.
            for (int i = 0; i < optionLen; i++) {
                Button button = (Button) findViewById(i);
                if (!button.getText().toString().equalsIgnoreCase(optionValues[i])) {
                    button.setTextColor(getResources().getColor(R.color.button_text));
                    button.setText(optionValues[i]);
                    button.setBackgroundResource(R.drawable.qplayer_option_btn);
                    if (whichClickedFirstTime > secondIndex) {
                        button.startAnimation(AnimationUp);
                    } else {
                        button.startAnimation(AnimationDown);
                    }
                }
            }

        } else {
            optionValues[whichClickedFirstTime] = secondText;
            optionValues[secondIndex] = firstText;

            // The holder lasts only for this rebuild, so that the swapped button plays the
            // sideways flip; id is zeroed because the horizontal builder does not reset it.
            HorizontalButtonselectedHolder = secondIndex;
            id = 0;
            createReorderingHorizontal(layout);
            HorizontalButtonselectedHolder = -1;
        }
    }

    /**
     * True when the text measured in this TextView's paint is at least width minus 10 pixels; for
     * example with width 600 the limit is 590.
     */
    private boolean isTooLarge(final TextView text, final String newText) {
        float textWidth = text.getPaint().measureText(newText);
        Log.d(TAG, "textWidth " + textWidth);
        Log.d(TAG, "textWidth @ " + width);
        return (textWidth >= this.width - 10);
    }

    /**
     * Toggles the rubric between multi-line and single-line and switches the arrow icon for long
     * rubrics. For short rubrics the table stays hidden in both states.
     */
    private void expandAndCollapsedRubric() {

        if (!isRubricClicked) {
            isRubricClicked = true;

            rubric.setSingleLine(false);
            rubric.setMinLines(1);

            if (rubricFlag) {

                ((ImageView) findViewById(R.id.rubricimage)).setImageDrawable(getResources().getDrawable(
                        R.drawable.rubric_on));
            } else {

                ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);

            }

        } else if (isRubricClicked) {
            isRubricClicked = false;
            rubric.setSingleLine(true);
            rubric.setMaxLines(1);

            if (rubricFlag) {

                ((ImageView) findViewById(R.id.rubricimage)).setImageDrawable(getResources().getDrawable(
                        R.drawable.rubric_off));
            } else {

                ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads each button's text in position order and compares it case-insensitively with the
     * authored option at that index. The order is right only when every position matches.
     */
    private boolean checkVerticalQuestion() {

        int countRight = 1;
        String response = "";
        for (int i = 0; i < optionLen; i++) {

            try {
                final JSONObject jsonObject = QUESTION_OPTIONS.getJSONObject(i);
                final String textOnAButtonCorrect = jsonObject.getString("data");
                final Button button = (Button) findViewById(i);
                // Builds the stored response by joining texts with a trailing "|", for example
                // "A|B|C|" for three options.
                response = response + button.getText().toString() + "|";
                if (button.getText().toString().equalsIgnoreCase(textOnAButtonCorrect)) {
                    // correct

                } else {
                    // incorrect
                    countRight = 0;
                }

            } catch (Exception e) {
                Log.i(TAG, "CheckVertical Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }

        // countRight is 1 for a fully correct order and 0 otherwise; the row is saved through
        // UserResponseDao, and a failure to save is only printed.
        UserResponse userResponse = new UserResponse(QUESTION_ID, question.getEpisodeId(), response,
                countRight);

        try {
            UserResponseDao userResponseDao = new UserResponseDao(ctx);
            userResponseDao.insertUserResponse(userResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Updates the shared model too, so the fetchParams that follows in evalQuestion sees the
        // question as attempted.
        question.setAttempted(true);
        question.setCorrect((countRight != 0));
        question.setUserResponse(response);

        return countRight != 0;
    }

    /**
     * Same grading and saving as the vertical check, but it reads optionValues directly, because
     * horizontal rebuilds keep that array in step with the buttons.
     */
    private boolean checkHorizontalQuestion() {

        int countRight = 1;
        String response = "";
        for (int i = 0; i < optionLen; i++) {

            try {
                final JSONObject jsonObject = QUESTION_OPTIONS.getJSONObject(i);
                final String textOnAButtonCorrect = jsonObject.getString("data");
                response = response + optionValues[i] + "|";

                if (optionValues[i].equalsIgnoreCase(textOnAButtonCorrect)) {
                    // correct

                } else {
                    // incorrect
                    countRight = 0;

                }

            } catch (Exception e) {
                Log.i(TAG, "CheckHorizontal Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }

        UserResponse userResponse = new UserResponse(QUESTION_ID, question.getEpisodeId(), response,
                countRight);

        try {
            UserResponseDao userResponseDao = new UserResponseDao(ctx);
            userResponseDao.insertUserResponse(userResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        question.setAttempted(true);
        question.setCorrect((countRight != 0));
        question.setUserResponse(response);

        return (countRight != 0);

    }

    /**
     * Deletes the stored response, clears the model, disables the toolbar, then reloads,
     * reshuffles and rebuilds. fetchParams runs before the rebuild so IS_ATTEMPTED is false and
     * the buttons come back clickable.
     */
    @Override
    public void notifyEventReset() {
        UserResponseDao userResponseDao = new UserResponseDao(ctx);
        try {
            userResponseDao.resetQuestion(QUESTION_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        question.setUserResponse(null);
        question.setAttempted(false);
        question.setCorrect(false);

        TSBaseActivity.disableReset();
        TSBaseActivity.disableCheck();
        TSBaseActivity.disableAnswer();

        fetchParams();
        generateRandomOptions();

        resetVariables();
        createTemplate();
        TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));

    }

    /**
     * Returns the pick state, answer toggle and id counter to their starting values so that the
     * rebuilt buttons get ids 0..n-1 again.
     */
    private void resetVariables() {
        isOptionSelected = false;
        answerToggle = false;
        id = 0;
        isNextPrevClicked = false;
        twiceClicked = 0;
        whichClickedFirstTime = -1;
        isResetClicked = true;
    }

    /**
     * isCheckEvent wraps evalQuestion so the rebuild after grading uses the flip animation. Since
     * isNextPrevClicked is false here, the result dialog is shown.
     */
    @Override
    public void notifyEventCheck() {
        isCheckEvent = true;
        TSBaseActivity.disableCheck();
        evalQuestion();
        isCheckEvent = false;

        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_CheckButton",
                GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");

    }

    /**
     * Alternates between the stored user order and the correct order. While the correct order is
     * shown, the label reads "YourAnswer" and Reset is disabled.
     */
    @Override
    public void notifyEventAnswer() {

        if (!answerToggle) {
            answerToggle = true;
            setUserResponse();
            TSBaseActivity.answerText.setText(this.ctx.getResources().getString(R.string.Answer));
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_answer));
            TSBaseActivity.enableReset();

        } else {
            answerToggle = false;
            setCorrectAnswer();
            TSBaseActivity.answerText.setText(this.ctx.getResources().getString(R.string.YourAnswer));
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_your_answer));
            TSBaseActivity.disableReset();
        }
        // Rebuilds with the flip animation for either order, then clears the flag so later moves
        // animate normally.
        isCheckEvent = true;
        createTemplate();
        isCheckEvent = false;

        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_AnswerButton",
                GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");

    }

    /**
     * Grades silently before the host moves on, but only if the question is unattempted and the
     * user has made a move.
     */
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
     * Runs only for an unattempted question after at least one move. It grades by layout, reloads
     * the model, reloads the stored response into optionValues and rebuilds the buttons locked.
     */
    private void evalQuestion() {

        boolean isCorrect;
        int dialogType;

        if (!IS_ATTEMPTED && isOptionSelected) {

            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();

            if (QUESTION_LAYOUT.equalsIgnoreCase(QLAYOUT_VERTICAL))
                isCorrect = checkVerticalQuestion();
            else
                isCorrect = checkHorizontalQuestion();

            if (isCorrect) {
                dialogType = R.drawable.ic_correct_answer;
            } else {
                dialogType = R.drawable.ic_wrong_answer;
            }

            // Reading the model again sets IS_ATTEMPTED to true, so createTemplate draws disabled
            // buttons and a later call here does nothing.
            fetchParams();
            setUserResponse();
            answerToggle = true;
            createTemplate();

            // The correct or wrong dialog appears only for an explicit Check, not when Next,
            // Previous or Done triggered the grading.
            if (!isNextPrevClicked) {

                (new UserResult(ctx, dialogType)).show();

            }
            TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, episodeId);

        }
    }

    /**
     * Puts the authored option order into optionValues; this is the order the checks treat as
     * correct.
     */
    private void setCorrectAnswer() {

        for (int i = 0; i < optionLen; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = QUESTION_OPTIONS.getJSONObject(i);

                optionValues[i] = jsonObject.getString("data");
            } catch (Exception ex) {
                Log.i(TAG, "oData Exception is  : " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the saved response for this question, splits it on "|" and copies the first optionLen
     * tokens into optionValues. Any exception leaves the current order as it was.
     */
    private void setUserResponse() {

        UserResponseDao userResponseDao = new UserResponseDao(ctx);
        try {
            String userAttemptedOptions = userResponseDao.getUserResponse(QUESTION_ID).getResponseData();
            String tempArray[] = StringUtils.getTokens(userAttemptedOptions, "|", false);

            if (tempArray != null) {

                for (int i = 0; i < optionLen; i++) {
                    optionValues[i] = tempArray[i];
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Grades the current question silently before the result screen opens, then logs a progress
     * event.
     */
    @Override
    public void notifyEventDone() {
        isNextPrevClicked = true;
        evalQuestion();
        TSBaseActivity.showResult();

        GTMUtility.addExerciseTrackingDetail(ctx, "Progress", GTMUtility.getEpisodeName(ctx, episodeId),
                "Exercise Screen");
    }

    // / ------- Reordering Vertical operation -----------------

    private void reorderVerticalContent(int secondIndex, int firstIndex, String firstText, String secondText) {

        // Moves the first-picked item to the second index and shifts the items between them by
        // one, reading from the snapshot. Moving up example: [A,B,C,D] with first 3 and second 1
        // gives [A,D,B,C].
        if (whichClickedFirstTime > secondIndex) {

            int x = 0;
            for (int i = 0; i < optionLen; i++) {

                if (i >= secondIndex && i <= firstIndex) {
                    if (i == secondIndex) {
                        optionValues[i] = firstText;
                    } else {
                        optionValues[i] = optionValuesTemp[x - 1];
                    }

                }
                x++;
            }

        } else {

            // Moving down example: [A,B,C,D] with first 0 and second 2 reads B and C from one slot
            // further on, then puts A at index 2, giving [B,C,A,D].
            int x = 0;
            for (int i = 0; i < optionLen; i++) {

                if (i >= firstIndex && i <= secondIndex) {

                    if (i == secondIndex) {
                        optionValues[i] = firstText;
                    } else {
                        optionValues[i] = optionValuesTemp[x + 1];
                    }
                }
                x++;
            }

        }
        // Resyncs the snapshot so the next move shifts from the order now on screen.
        System.arraycopy(optionValues, 0, optionValuesTemp, 0, optionValues.length);
    }
}
