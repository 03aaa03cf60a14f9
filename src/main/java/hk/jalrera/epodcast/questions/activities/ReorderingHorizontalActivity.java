/*
 * Displays one horizontal reordering question as a view: the question's JSON fields are parsed,
 * its option strings are laid out as equal-width tiles in a FlowLayout, and the user can rearrange
 * them until the question is checked. The array optionValues is the model that createTemplate
 * redraws. Depending on the state, it is filled with the shuffled options, the saved response or
 * the correct order. Checking compares the on-screen tile order with the order of the options
 * array, stores the result through UserResponseDao, and then redraws the tiles in the attempted
 * style. Button events arrive through the ILisner callbacks and drive the TSBaseActivity buttons.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.customlayout.FlowLayout;
import hk.jalrera.epodcast.customlayout.listner.OnRearrangeListener;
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

public class ReorderingHorizontalActivity extends LinearLayout implements
        ILisner, android.view.View.OnClickListener {
    private static final String TAG = ReorderingHorizontalActivity.class
            .getSimpleName();
    Context ctx = null;
    public static String QLAYOUT_HORIZONTAL = "horizontal";
    /**
     * True when the rubric text is at least as wide as the available width; it is then shown in
     * the expandable rubric table instead of the hidden single text view.
     */
    private boolean rubricFlag = false;
    private boolean IS_ATTEMPTED;
    private boolean IS_CORRECT;
    /**
     * Available width in pixels passed in by the caller; isTooLarge compares the rubric text width
     * against this value minus 10.
     */
    int width = 0;
    /**
     * Expanded state of the rubric; each call to expandAndCollapsedRubric flips it, starting from
     * false.
     */
    private boolean isRubricClicked = false;
    private String QUESTION_ID = null;
    private String QUESTION_TYPE = null;
    private JSONObject QUESTION_RUBRIC = null;
    private JSONArray QUESTION_BODY = null;
    private String QUESTION_OPTION_LAYOUT = null;
    private String QUESTION_RESPONSE_TYPE = null;
    private JSONArray QUESTION_OPTIONS = null;
    private JSONArray QUESTION_ANSWERS = null;
    private String QUESTION_MODEL_PARAGRAPH = null;
    private String QUESTION_LAYOUT = null;
    private String USER_RESPONSE = null;
    private int optionLen = 0;
    /**
     * Set by the next, previous and done events so that evalQuestion skips the result dialog shown
     * after an explicit check.
     */
    private boolean isNextPrevClicked = false;
    /**
     * True while the tiles show the user's own order and false while they show the correct order;
     * notifyEventAnswer flips it.
     */
    private boolean answerToggle = false;
    private EventNotifier eventNotifier;
    /**
     * Set only by the FlowLayout rearrange callback; evalQuestion grades nothing until the user
     * has moved at least one tile.
     */
    private boolean isOptionSelected = false;
    /**
     * Shared tile width; -1 means it has not been measured yet, so measurement happens once and
     * later redraws reuse the value.
     */
    private int maximumWidth = -1;
    String locale = null;

    Questions question;
    int currentQuestionId;
    int totQuestion;
    private String episodeId;
    private boolean isNextClicked;
    private Typeface typefaceRobotoLight;
    private GestureDetector gestureDetecter;

    TextView rubric;
    FlowLayout layout;
    /**
     * Tile texts in display order, sized to optionLen in the constructor and overwritten in place
     * by the shuffle, the saved response or the correct answer.
     */
    String[] optionValues;

    public ReorderingHorizontalActivity(Context context, Questions questions,
                                        int currentQuestionId, int totQuestion, int width, String episodeId, GestureDetector gestureDetecter, boolean isNextClicked, String locale) {
        super(context);
        Log.i(TAG, "ReorderingHorizontalActivity Constructor");

        this.ctx = context;
        this.question = questions;
        this.currentQuestionId = currentQuestionId;
        this.totQuestion = totQuestion;
        this.width = width;
        this.gestureDetecter = gestureDetecter;
        this.episodeId = episodeId;
        this.locale = locale;

        eventNotifier = new EventNotifier(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.reorder_horizontal_question_body, this, true);

        rubric = (TextView) this.findViewById(R.id.qplayer_rubric);
        rubric.setOnClickListener(this);
        rubric.setClickable(true);

        ImageView image = (ImageView) this.findViewById(R.id.id_infoimage);
        image.setOnClickListener(this);

        TableRow rubricRow = (TableRow) findViewById(R.id.rubricrow);
        rubricRow.setOnClickListener(this);

        typefaceRobotoLight = Typefaces.get(context, "fonts/Roboto-Light.ttf");
        question = questions;
        // Must run before optionValues is allocated, because it sets optionLen and IS_ATTEMPTED
        // from the question record.
        fetchParams();
        attachRubric();
        // The first toggle starts from the collapsed state, so the rubric opens expanded.
        expandAndCollapsedRubric();

        setProgress();


        layout = (FlowLayout) findViewById(R.id.horizontalLayout);
        optionValues = new String[optionLen];

        // A fresh question gets shuffled options with reset, check and answer all disabled. An
        // attempted one reloads the stored order and keeps check disabled, because it can only be
        // reset.
        if (!IS_ATTEMPTED) {
            TSBaseActivity.disableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.disableAnswer();
            generateRandomOptions();
        } else {
            answerToggle = true;
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
            setUserResponse();
        }
        createTemplate();

        TSBaseActivity.answerText.setText(this.ctx.getResources().getString(R.string.Answer));
        // Uses the passed question's attempted flag directly; it holds the same value that
        // fetchParams copied into IS_ATTEMPTED.
        if (questions.isAttempted()) {
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_answer));
            TSBaseActivity.answerText.setTextColor(this.ctx.getResources().getColor(R.color.tapescript_selected_color));
        } else {
            TSBaseActivity.answer.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_answer_disabled));
            TSBaseActivity.answerText.setTextColor(this.ctx.getResources().getColor(R.color.disabled_font_color));
        }

    }

    /**
     * Finds the widest tile by building a throwaway TextView for each option with the same font
     * size, typeface and 30-pixel padding as the real tiles. Each view is measured unconstrained
     * and the largest width is kept in maximumWidth. Because the value only grows, it must start
     * at -1 or at the previous maximum.
     */
    public void measureMaximumWidth() {

        for (int index = 0; index < optionLen; index++) {
            TextView textView = new TextView(ctx);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.options_rearrange_font_size));
            textView.setMaxLines(1);


            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setTypeface(typefaceRobotoLight);
            textView.setText(optionValues[index]);
            textView.setGravity(Gravity.CENTER);

            if (IS_ATTEMPTED) {

                textView.setBackgroundResource(R.drawable.qplayer_reoderhorizon_option_attempted_selected);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setPadding(30, 30, 30, 30);

            } else {
                textView.setBackgroundResource(R.drawable.reordering_horizontal_option_btn);
                textView.setTextColor(Color.BLACK);
                textView.setPadding(30, 30, 30, 30);

            }

            // A measure spec of 0 is UNSPECIFIED with size 0, so the reported width is the text's
            // natural single-line width plus padding.
            textView.measure(0, 0);
            int currentWidth = textView.getMeasuredWidth();

            if (currentWidth > maximumWidth) {
                maximumWidth = currentWidth;
            }

        }
    }

    /**
     * Rebuilds all tiles from optionValues. Call it after any change to that array, because the
     * views hold copies of the strings.
     */
    private void createTemplate() {

        Log.i(TAG, "createTemplate() IS_ATTEMPTED=" + IS_ATTEMPTED);
        layout.removeAllViews();

        // Only unanswered questions react to dragging. The callback enables reset and check and
        // marks that an answer has been given; it does not update optionValues.
        if (!IS_ATTEMPTED) {


            layout.setOnRearrangeListener(new OnRearrangeListener() {

                @Override
                public void onRearrange(int oldIndex, int newIndex) {
                    isOptionSelected = true;
                    Log.i(TAG, "onRearrange listner oldIndex=" + oldIndex + " ,newIndex=" + newIndex);
                    TSBaseActivity.enableReset();
                    TSBaseActivity.enableCheck();
                }
            });
        } else {
            layout.setOnRearrangeListener(null);
        }

        // The sentinel check means the width is measured from whatever strings optionValues holds
        // at the first redraw, and that value is reused for later orderings.
        if (maximumWidth == -1) {

            measureMaximumWidth();

        }

        for (int index = 0; index < optionLen; index++) {

            TextView textView = new TextView(ctx);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.options_rearrange_font_size));


            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setPadding(15, 15, 15, 15);
            textView.setLayoutParams(lpView);
            textView.setText(optionValues[index]);
            textView.setTypeface(typefaceRobotoLight);
            // Fixing every tile to the widest option's width makes all tiles the same size. For
            // example, with natural widths 120, 180 and 150 pixels, every tile becomes 180 pixels
            // wide.
            textView.setWidth(maximumWidth);
            textView.setGravity(Gravity.CENTER);

            if (IS_ATTEMPTED) {

                textView.setBackgroundResource(R.drawable.qplayer_reoderhorizon_option_attempted_selected);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setPadding(30, 30, 30, 30);

            } else {
                textView.setBackgroundResource(R.drawable.reordering_horizontal_option_btn);
                textView.setTextColor(Color.BLACK);
                textView.setPadding(30, 30, 30, 30);

            }

            layout.addView(textView);


        }

    }

    /**
     * Copies each option's "data" string in stored order and then shuffles in place: each position
     * i swaps with a random index drawn from 0 to optionLen-1. For example, with A,B,C, if i=0
     * draws 2, the array becomes C,B,A before i=1 is processed. A failed option leaves its slot
     * unchanged.
     */
    private void generateRandomOptions() {

        for (int index = 0; index < optionLen; index++) {


            try {
                JSONObject oOptions = QUESTION_OPTIONS.getJSONObject(index);
                optionValues[index] = oOptions.getString("data");

            } catch (Exception e) {
                Log.i(TAG, "oData Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }

        Random rand = new Random();

        for (int i = 0; i < optionLen; i++) {

            int randomPosition = rand.nextInt(optionLen);

            String initialOption = optionValues[i];

            optionValues[i] = optionValues[randomPosition];


            optionValues[randomPosition] = initialOption;
        }

    }

    /**
     * Refills optionValues from the saved response data for this question, split on "|" into
     * tokens. The first optionLen tokens are copied in order. Any exception, including a missing
     * record, is logged and leaves the array unchanged.
     */
    private void setUserResponse() {

        UserResponseDao mUserResponseDao = new UserResponseDao(ctx);

        try {
            UserResponse userResponse = mUserResponseDao
                    .getUserResponse(QUESTION_ID);
            String strUserResponse = userResponse.getResponseData();

            String[] userResponseArr = StringUtils.getTokens(strUserResponse, "|",
                    false);
            if (userResponseArr != null) {
                int totUserResponse = userResponseArr.length;
                for (int index = 0; index < optionLen; index++) {
                    optionValues[index] = userResponseArr[index];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the question record into fields, parsing the rubric as a JSON object and the body,
     * options and answers as JSON arrays. Each parse failure is caught separately, so one bad
     * field leaves only that field null. If the options fail to parse, optionLen keeps its
     * previous value. It is called again after check and reset, so that IS_ATTEMPTED follows the
     * updated question record.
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
        IS_ATTEMPTED = question.isAttempted();
        USER_RESPONSE = question.getUserResponse();
        IS_CORRECT = question.isCorrect();

        Log.i(TAG, "Reorder QUESTION_ID :" + QUESTION_ID);
        Log.i(TAG, "Reorder QUESTION_TYPE : " + QUESTION_TYPE);
        Log.i(TAG, "Reorder QUESTION_RUBRIC : " + QUESTION_RUBRIC);
        Log.i(TAG, "Reorder QUESTION_BODY : " + QUESTION_BODY);
        Log.i(TAG, "Reorder QUESTION_OPTION_LAYOUT : " + QUESTION_OPTION_LAYOUT);
        Log.i(TAG, "Reorder QUESTION_RESPONSE_TYPE : " + QUESTION_RESPONSE_TYPE);
        Log.i(TAG, "Reorder QUESTION_OPTIONS : " + QUESTION_OPTIONS);
        Log.i(TAG, "Reorder QUESTION_ANSWERS : " + QUESTION_ANSWERS);
        Log.i(TAG, "Reorder QUESTION_MODEL_PARAGRAPH : "
                + QUESTION_MODEL_PARAGRAPH);
        Log.i(TAG, "Reorder QUESTION_MODEL_PARAGRAPH : " + QUESTION_LAYOUT);
        Log.i(TAG, "Reorder IS_ATTEMPTED : " + IS_ATTEMPTED);
        Log.i(TAG, "Reorder USER_RESPONSE : " + USER_RESPONSE);
        Log.i(TAG, "Reorder IS_CORRECT : " + IS_CORRECT);
    }

    /**
     * Picks where the rubric is shown. Its "english" text, or an empty string if missing, goes
     * either into the expandable table row when it is too wide, or into the plain hidden text
     * view, in which case the table is hidden.
     */
    private void attachRubric() {

        String rubricMsg = "";
        try {
            rubricMsg = QUESTION_RUBRIC.getString("english");
        } catch (Exception e) {
            Log.i(TAG, "Rubric Data Exception");
            rubricMsg = "";
        }

        final TextView tvHidden = (TextView) findViewById(R.id.qplayer_rubric_new);
        rubricFlag = isTooLarge(tvHidden, rubricMsg);

        if (rubricFlag) {
            rubric.setText(rubricMsg);
            tvHidden.setVisibility(View.GONE);
        } else {
            tvHidden.setText(rubricMsg);
            TableLayout rubricTable = (TableLayout) findViewById(R.id.rubrictable);
            rubricTable.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the text with the target view's paint. For example, with width 720, the limit is
     * 710, so a 715-pixel rubric returns true and a 700-pixel one returns false.
     */
    private boolean isTooLarge(TextView text, String newText) {

        float textWidth = text.getPaint().measureText(newText);

        Log.d(TAG, "textWidth " + textWidth);

        Log.d(TAG, "textWidth @ " + width);

        return (textWidth >= width - 10);
    }

    /**
     * Toggles between multi-line and single-line rubric display. When the rubric lives in the
     * table, the indicator image switches between the on and off drawables; otherwise, the table
     * is kept hidden in both states.
     */
    private void expandAndCollapsedRubric() {

        if (!isRubricClicked) {
            isRubricClicked = true;
            rubric.setSingleLine(false);
            rubric.setMinLines(1);
            if (rubricFlag) {
                ImageView rubricImage = (ImageView) findViewById(R.id.rubricimage);
                rubricImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.rubric_on));
            } else {
                TableLayout rubricTable = (TableLayout) findViewById(R.id.rubrictable);
                rubricTable.setVisibility(View.GONE);
            }

        } else if (isRubricClicked) {
            isRubricClicked = false;
            rubric.setSingleLine(true);
            rubric.setMaxLines(1);
            if (rubricFlag) {
                ImageView rubricImage = (ImageView) findViewById(R.id.rubricimage);
                rubricImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.rubric_off));
            } else {
                TableLayout rubricTable = (TableLayout) findViewById(R.id.rubrictable);
                rubricTable.setVisibility(View.GONE);
            }
        }
    }

    private void setProgress() {

        // Shows the position as " current/total", for example " 3/10" for the third of ten
        // questions.
        String outputMsg = " " + currentQuestionId + "/" + totQuestion;
        TextView progressView = (TextView) findViewById(R.id.qplayer_progress);
        progressView.setText(outputMsg);

    }

    /**
     * Grades only an unanswered question that the user has rearranged. Grading saves the response
     * and marks the question attempted. Then fetchParams picks up IS_ATTEMPTED as true,
     * setUserResponse reloads the saved order, and createTemplate redraws the tiles locked in the
     * attempted style. The result dialog appears only when no navigation event triggered the
     * check.
     */
    private void evalQuestion() {

        Log.i(TAG, "evalQuestion() called");
        if (!IS_ATTEMPTED && isOptionSelected) {
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
            boolean isCorrect = checkHorizontalQuestion();
            int resourceId = isCorrect ? R.drawable.ic_correct_answer : R.drawable.ic_wrong_answer;

            fetchParams();
            setUserResponse();
            answerToggle = true;
            createTemplate();
            if (!isNextPrevClicked) {
                UserResult userResult = new UserResult(ctx, resourceId);
                userResult.show();

            }

            // The rate dialog is launched after every graded answer, including those triggered by
            // next, previous or done.
            TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, episodeId);
        }
    }

    /**
     * Restores the flags of a fresh question: the user's order is showing, nothing has been moved
     * yet, and the result dialog is allowed again.
     */
    private void resetVariables() {
        answerToggle = true;
        isOptionSelected = false;
        isNextPrevClicked = false;
    }

    /**
     * Reads the order from the layout's child views, because dragging reorders the views without
     * touching optionValues. Each child's text is compared case-insensitively with the "data"
     * string at the same index of the options array, so the stored option order is the correct
     * answer. The response is joined with a trailing pipe, for example "A|B|C|". It is inserted
     * through the DAO with 1 for correct or 0 for wrong, and the in-memory question is updated to
     * match.
     */
    private boolean checkHorizontalQuestion() {


        boolean isResultCorrect = true;
        String answer = "";
        for (int index = 0; index < optionLen; index++) {

            String correctAnswer = "";

            Log.i(TAG, "checkHorizontalQuestion optionValues[" + index + "]=" + optionValues[index]);
            try {
                JSONObject oOptions = QUESTION_OPTIONS.getJSONObject(index);
                correctAnswer = oOptions.getString("data");

                TextView reorderingHLTextView = (TextView) layout.getChildAt(index);
                String givenAnswer = reorderingHLTextView.getText().toString();

                answer += givenAnswer + "|";


                if (!givenAnswer.equalsIgnoreCase(correctAnswer)) {
                    isResultCorrect = false;
                }


            } catch (Exception e) {

                Log.i(TAG, "CheckHorizontal Exception is  : " + e.getMessage());
                e.printStackTrace();
            }

        }

        Log.i(TAG, "userResponse=" + answer);

        // A single mismatched position makes the whole answer wrong; there is no partial credit.
        int isCorrect = isResultCorrect ? 1 : 0;

        UserResponse userResponse = new UserResponse(QUESTION_ID,
                question.getEpisodeId(), answer, isCorrect);

        try {
            UserResponseDao mUserresponseDao = new UserResponseDao(ctx);
            mUserresponseDao.insertUserResponse(userResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setAttempted(true);
        question.setCorrect(isResultCorrect);
        question.setUserResponse(answer);
        return isResultCorrect;

    }

    /**
     * Clears the stored response and the question flags, then goes back to the fresh state: it
     * refetches so IS_ATTEMPTED is false, reshuffles, resets the flags and redraws. The redraw
     * also reattaches the rearrange listener.
     */
    @Override
    public void notifyEventReset() {
        UserResponseDao mUserResponseDao = new UserResponseDao(ctx);

        try {
            mUserResponseDao.resetQuestion(QUESTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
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
     * Check is disabled before grading so that it cannot fire again while evalQuestion runs; an
     * unmoved question is left ungraded.
     */
    @Override
    public void notifyEventCheck() {
        TSBaseActivity.disableCheck();
        evalQuestion();
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_CheckButton", GTMUtility.getEpisodeName(ctx, this.episodeId), "Exercise Screen");
    }

    /**
     * Switches the tiles between the user's saved order and the correct order. The button label
     * shows what the next press will display. Reset is disabled while the correct order is on
     * screen, and only the answer-label path re-enables it.
     */
    @Override
    public void notifyEventAnswer() {
        Log.i(TAG, "notifyEventAnswer() called");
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
        createTemplate();
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_AnswerButton", GTMUtility.getEpisodeName(ctx, this.episodeId), "Exercise Screen");
    }

    /**
     * Restores optionValues to the stored option order, which checkHorizontalQuestion treats as
     * the correct answer.
     */
    private void setCorrectAnswer() {
        for (int index = 0; index < optionLen; index++) {

            try {
                JSONObject oOptions = QUESTION_OPTIONS.getJSONObject(index);
                optionValues[index] = oOptions.getString("data");

            } catch (Exception e) {
                Log.i(TAG, "setCorrectAnswer() Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }


    }

    /**
     * Navigating away grades the current arrangement silently, if the user has moved a tile.
     */
    @Override
    public void notifyEventNext() {
        Log.i(TAG, "notifyEventNext() of reordering called");
        isNextPrevClicked = true;
        evalQuestion();
    }

    @Override
    public void notifyEventPrevious() {
        Log.i(TAG, "notifyEventPrevious() of reordering called");
        isNextPrevClicked = true;
        evalQuestion();

    }

    /**
     * Grading runs before showResult so that this question's answer is included in the result.
     */
    @Override
    public void notifyEventDone() {
        Log.i(TAG, "notifyEventDone() called");
        isNextPrevClicked = true;
        evalQuestion();
        TSBaseActivity.showResult();
        GTMUtility.addExerciseTrackingDetail(ctx, "Progress", GTMUtility.getEpisodeName(ctx, this.episodeId), "Exercise Screen");
    }


    /**
     * The info image opens an instruction picture chosen by the locale string, with Japanese and
     * Spanish variants and a default otherwise. Both the rubric text and its row toggle expansion.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_infoimage:
                int instructionImg = R.drawable.reordering_horizontal_instruction;
                if (locale.equalsIgnoreCase("japanese")) {
                    instructionImg = R.drawable.reordering_horizontal_instruction_jp;
                } else if (locale.equalsIgnoreCase("spanish")) {
                    instructionImg = R.drawable.reordering_horizontal_instruction_sp;
                }
                final InstructionImageHolder mInstructionImageHolder = new InstructionImageHolder(ctx, instructionImg);
                mInstructionImageHolder.show();
                GTMUtility.addExerciseTrackingDetail(ctx, "Help_info_button", "0", "Exercise Screen");
                break;
            case R.id.qplayer_rubric:
                Log.i(TAG, "Rubric clicked");
                expandAndCollapsedRubric();
                break;
            case R.id.rubricrow:
                expandAndCollapsedRubric();
                break;
            default:
                break;
        }
    }
}
