/*
 * Shows a matching exercise as a view: a two-column table whose left buttons hold the question
 * body entries and whose right buttons hold the option texts in shuffled order. The learner
 * reorders the right column by tapping two of its buttons to swap their texts. Toolbar actions
 * arrive through the ILisner callbacks: check compares the right column with the options' stored
 * order, saves a UserResponse through UserResponseDao and rebuilds the table; answer flips between
 * the saved response and the correct order; reset deletes the response and reshuffles.
 * optionValues feeds every rebuild, and button ids 0 to 2*optionLen-1 are how onClick, swapContent
 * and checkAnswer find buttons.
 */
package hk.jalrera.epodcast.questions.activities;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to a new EventNotifier in the constructor; the notifyEvent methods below are the toolbar
 * entry points, while onClick serves the rubric, the info image and the right-column buttons.
 */
public class MatchSortTemplate extends LinearLayout implements ILisner, View.OnClickListener {

    private static final String TAG = MatchSortTemplate.class.getSimpleName();
    String locale;
    /**
     * totQuestion is shown in the progress label and handed to the rate dialog after each
     * evaluation.
     */
    int totQuestion, currentQuestionId;
    Questions question;
    private JSONArray questionBody, questionOptions, questionAnswers;
    private String questionType, questionId, questionOptionsLayout,
            questionResponseType, questionModelParagraph;
    private JSONObject questionRubric;
    private boolean isRubricClicked = false;
    /**
     * Id of the right-column button tapped first in a pending swap, or -1 when no swap is pending.
     */
    private int whichClickedFirstTime = -1;
    /**
     * Counts taps on distinct right-column buttons in the current swap; reaching 2 performs the
     * swap and drops back to 0.
     */
    private int twiceClicked = 0;
    Context ctx = null;
    EventNotifier eventNotifier = null;
    /**
     * True only while check or answer rebuilds the table, so createTemplate flips the right
     * buttons instead of rotating both columns in.
     */
    private boolean isCheckEvent = false;
    private int optionLen = 0, questionLen = 0;
    /**
     * answerToggle true means the next Answer press shows the correct order; isNextPrevClicked
     * stops the result dialog when evaluation comes from next, previous or done.
     */
    private boolean answerToggle = false, isNextPrevClicked = false,
            rubricFlag = false;
    private String episodeId;
    private GestureDetector gestureDetecter;
    /**
     * Right-column texts by row; createTemplate reads them, and shuffling, the stored response or
     * the correct order fill them.
     */
    String[] optionValues;
    int[] selectedValues;
    TextView rubric;
    /**
     * Available width that isTooLarge compares the rubric's measured text against.
     */
    int width;

    public MatchSortTemplate(Context context, Questions question,
                             int currentQuestionId, int totalQuestions, String episodeId,
                             int width, GestureDetector gestureDetecter,
                             boolean isForward, String locale) {
        super(context);
        Log.i(TAG, "MatchSort Constructor");
        ctx = context;
        totQuestion = totalQuestions;
        this.currentQuestionId = currentQuestionId;
        this.episodeId = episodeId;
        this.width = width;
        this.locale = locale;
        eventNotifier = new EventNotifier(this);
        this.gestureDetecter = gestureDetecter;

        // Attaching the layout to this view makes the findViewById calls below resolve within it.
        LayoutInflater.from(ctx).inflate(
                R.layout.matchsort_question_body, this, true);


        rubric = (TextView) findViewById(R.id.qplayer_rubric);
        rubric.setOnClickListener(this);
        rubric.setClickable(true);

        Animation slidetoRightfast = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_right_slow);
        Animation slidetoLeftfast = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_left_slow);

        ScrollView sv = (ScrollView) findViewById(R.id.match_scrollview);
        // Forward navigation slides the content in with the left animation, backward with the
        // right one.
        if (isForward) {
            sv.startAnimation(slidetoLeftfast);
        } else {
            sv.startAnimation(slidetoRightfast);
        }

        // Hands scroll-view touches to the shared gesture detector and returns its verdict; a
        // missing detector or an exception leaves the touch unconsumed.
        sv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (gestureDetecter != null && event != null && v != null) {
                        return gestureDetecter.onTouchEvent(event);
                    }
                } catch (Exception e) {
                }

                return false;
            }
        });
        findViewById(R.id.id_infoimage).setOnClickListener(this);
        findViewById(R.id.rubricrow).setOnClickListener(this);
        this.question = question;
        // fetchParams must run first: attachRubric needs questionRubric, and optionValues is sized
        // from the optionLen it sets.
        fetchParams();
        attachRubric();
        expandAndCollapsedRubric();
        setProgress();
        // Allocated before either branch below fills it; its length stays fixed even though later
        // fetchParams calls recompute optionLen.
        optionValues = new String[optionLen];

        // A fresh question gets a shuffled order; an attempted one restores the saved response.
        if (!question.isAttempted()) {
            generateRandomOptions();
        } else {
            // Set so that the first Answer press on a restored question switches to the correct
            // order.
            answerToggle = true;
            setUserResponse();
        }

        if (question.isAttempted()) {
            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();
        } else {
            TSBaseActivity.disableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.disableAnswer();
        }
        // Built only after optionValues is filled, since each right button takes its text from it.
        createTemplate();
        TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));
        if (question.isAttempted()) {
            TSBaseActivity.answer
                    .setImageDrawable(ctx.getResources().getDrawable(
                            R.drawable.ic_answer));
            TSBaseActivity.answerText.setTextColor(Color.WHITE);
        } else {
            TSBaseActivity.answer.setImageDrawable(ctx.getResources()
                    .getDrawable(R.drawable.ic_answer_disabled));
            TSBaseActivity.answerText.setTextColor
                    (ctx.getResources().getColor(R.color.disabled_font_color));
        }
    }


    /**
     * Reads the English rubric; if it does not fit on one line it goes into the expandable rubric
     * table and the plain rubric view is hidden, otherwise the plain view shows it and the table
     * is hidden.
     */
    private void attachRubric() {
        String rubricString = "";
        try {
            rubricString = questionRubric.getString("english");
        } catch (Exception e) {
            Log.i(TAG, "Rubric Data Exception");
        }
        rubricFlag = isTooLarge((TextView) findViewById(R.id.qplayer_rubric_new),
                rubricString);
        if (rubricFlag) {
            rubric.setText(rubricString);
            ((TextView) findViewById(R.id.qplayer_rubric_new))
                    .setVisibility(GONE);
        } else {
            ((TextView) findViewById(R.id.qplayer_rubric_new))
                    .setText(rubricString);
            ((TableLayout) findViewById(R.id.rubrictable)).setVisibility(GONE);
        }
    }

    private void setProgress() {
        String progress = currentQuestionId + "/" + totQuestion;
        TextView txt = (TextView) findViewById(R.id.qplayer_progress);
        txt.setText(progress);
    }

    /**
     * Parses the question's JSON fields; a parse failure is only logged, so the field and its
     * length keep their previous values (null and 0 on the first call).
     */
    private void fetchParams() {

        questionId = question.getId();
        questionType = question.getQuestionType();

        try {
            questionRubric = new JSONObject(question.getQuestionRubric());
        } catch (JSONException e) {
            Log.i(TAG, "Rubric Exception");
            e.printStackTrace();
        }

        try {
            questionBody = new JSONArray(question.getQuestionBody());
            questionLen = questionBody.length();
        } catch (JSONException e) {
            Log.i(TAG, "QBody Exception");
            e.printStackTrace();
        }
        questionOptionsLayout = question.getOptionLayout();
        questionResponseType = question.getResponseType();
        try {
            questionOptions = new JSONArray(question.getOptions());
            optionLen = questionOptions.length();
        } catch (JSONException e) {
            Log.i(TAG, "QOptions Exception");
            e.printStackTrace();
        }

        try {
            questionAnswers = new JSONArray(question.getAnswers());
        } catch (JSONException e) {
            Log.i(TAG, "QAnswers Exception");
            e.printStackTrace();
        }
        questionModelParagraph = question.getModelParagraph();

    }

    /**
     * Copies each option's data text in stored order, then shuffles; an option that fails to parse
     * leaves its slot as it was.
     */
    private void generateRandomOptions() {

        for (int i = 0; i < optionLen; i++) {
            try {
                JSONObject optionObject = questionOptions.getJSONObject(i);
                optionValues[i] = optionObject.getString("data");

            } catch (Exception e) {
                Log.i(TAG, "oData Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }

        // RANDOMIZING OPTIONS
        Random rgen = new Random(); // Random number generator

        // Each position swaps with a random index from 0 to optionLen-1, possibly itself. With 3
        // options, a draw of 2 at i=0 moves the third text to the top.
        for (int i = 0; i < optionLen; i++) {
            int randomPosition = rgen.nextInt(optionLen);
            String temp = optionValues[i];
            optionValues[i] = optionValues[randomPosition];
            optionValues[randomPosition] = temp;
        }
    }

    /**
     * Rebuilds the whole table from optionValues and questionBody, giving each row a left button
     * with an even id and a right button with the next odd id.
     */
    private void createTemplate() {

        TableLayout table = (TableLayout) findViewById(R.id.table);
        Animation animRotate = AnimationUtils.loadAnimation(ctx,
                R.anim.rotate90fromleftcorner);
        Animation animAntiRotate = AnimationUtils.loadAnimation(ctx,
                R.anim.antirotate90fromrightcorner);
        Animation flipup = AnimationUtils.loadAnimation(ctx, R.anim.flipupside);
        try {
            table.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sized for both columns of the optionLen rows. A questionBody with fewer entries leaves
        // the left text of the remaining rows empty.
        selectedValues = new int[2 * optionLen];
        // Restarting the counter at 0 on every rebuild keeps row m's buttons at ids 2m and 2m+1,
        // which the lookups in onClick, swapContent and checkAnswer depend on.
        this.id = 0;

        for (int m = 0; m < optionLen; m++) {

            TableRow tableRow = new TableRow(ctx);
            TableLayout.LayoutParams layout1 = new TableLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);

            layout1.setMargins(0, 2, 0, 0);
            tableRow.setLayoutParams(layout1);
            tableRow.setWeightSum(2);

            TableRow.LayoutParams buttonLayout = new TableRow.LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            buttonLayout.weight = 1;
            buttonLayout.leftMargin = 20;
            buttonLayout.rightMargin = 20;
            String qdata = "";
            try {
                JSONObject qObject = questionBody.getJSONObject(m);
                qdata = qObject.getString("data");
            } catch (Exception e) {
                Log.i(TAG, "QData Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
            // The left button only labels the row; it gets no click listener.
            final Button b1 = new Button(ctx);
            if (!isCheckEvent) {
                b1.startAnimation(animAntiRotate);
            }

            b1.setId(id);
            b1.setText(qdata);

            b1.setLayoutParams(buttonLayout);
            b1.setBackgroundResource(R.drawable.matchsort_question_btn);
            b1.setClickable(false);
            b1.setTextColor(Color.WHITE);
            b1.setTextSize(15);
            selectedValues[id] = 0;
            id++;
            tableRow.addView(b1);

            TableRow.LayoutParams buttonLayout2 = new TableRow.LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            buttonLayout2.weight = 1;
            buttonLayout2.rightMargin = 20;
            buttonLayout2.leftMargin = 20;

            final Button b2 = new Button(ctx);

            if (!isCheckEvent) {
                b2.startAnimation(animRotate);
            } else {
                b2.startAnimation(flipup);
            }
            b2.setId(id);
            b2.setText(optionValues[m]);
            b2.setTextSize(15);
            b2.setLayoutParams(buttonLayout2);
            // After an attempt the right buttons are drawn as answered and get no listener, so the
            // order can no longer change until reset.
            if (question.isAttempted()) {
                b2.setBackgroundResource(R.drawable.qplayer_option_attempted_selected);
                b2.setTextColor(Color.WHITE);

            } else {
                b2.setBackgroundResource(R.drawable.qplayer_option_btn);
                b2.setTextColor(Color.BLACK);
                b2.setOnClickListener(this);
            }
            selectedValues[id] = 0;
            id++;
            tableRow.addView(b2);

            table.addView(tableRow);
        }
    }

    /**
     * Next button id to hand out in createTemplate; also cleared by resetVariables.
     */
    int id = 0;

    // Handling click events here. Onclick of one button then onclick of another
    // should swap color and values for the two without toggling.
    @Override
    public void onClick(View v) {

        // The fixed resource ids are handled first so that only the generated button ids reach the
        // swap logic below.
        switch (v.getId()) {
            case R.id.id_infoimage:
                if (locale.equalsIgnoreCase("japanese")) {
                    // If locale is set to Japanese
                } else if (locale.equalsIgnoreCase("spanish")) {
                    // If Set to Spanish
                } else {
                    // If it is English
                }
                InstructionImageHolder iImage;
                iImage = new InstructionImageHolder(ctx, R.drawable.matching_instruction);
                iImage.show();
                GTMUtility.addExerciseTrackingDetail(ctx, "Help_info_button", GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");
                return;
            case R.id.qplayer_rubric:
                expandAndCollapsedRubric();
                return;
            case R.id.rubricrow:
                expandAndCollapsedRubric();
                return;
        }

        // Only right-column buttons have odd ids and click listeners, so this branch covers every
        // option tap.
        if (v.getId() % 2 != 0) {
            // SETTING RIGHT SIDE/IN ODD IDs VALUES BUTTON DEFAULT
            for (int l = 0; l < 2 * optionLen; l++) {

                if (l % 2 != 0) {
                    final Button b = (Button) findViewById(l);
                    b.setSelected(false);
                    b.setBackgroundResource(R.drawable.qplayer_option_btn);
                    b.setTextColor(Color.BLACK);
                }
            }
            Button clicked = (Button) findViewById(v.getId());

            clicked.setSelected(true);
            clicked.setBackgroundResource(R.drawable.qplayer_option_btn_selected);
            clicked.setTextColor(Color.WHITE);

            // Tapping the already chosen first button again does not advance the count, so a
            // button cannot be swapped with itself.
            if (whichClickedFirstTime != v.getId()) {
                twiceClicked++;
            }

            // Check for choose if its first or second time.
            if (twiceClicked == 1) {
                whichClickedFirstTime = v.getId();
            } else if (twiceClicked == 2) {
                swapContent(v.getId());
                clicked.setSelected(false);
                clicked.setBackgroundResource(R.drawable.qplayer_option_btn);
                clicked.setTextColor(Color.BLACK);
                TSBaseActivity.enableReset();
                TSBaseActivity.enableCheck();
                twiceClicked = 0;
                whichClickedFirstTime = -1;
            }
        }
    }

    /**
     * Exchanges only the displayed texts of the first-tapped button and the given one with a flip
     * animation; optionValues is not updated, so checkAnswer reads the button texts directly.
     */
    private void swapContent(int clickedValuesId) {

        Button first = null, secound = null;
        String firstvalue, secoundValue;
        Animation flipup = AnimationUtils.loadAnimation(ctx, R.anim.flipupside);

        firstvalue = ((Button) findViewById(whichClickedFirstTime)).getText()
                .toString();
        secoundValue = ((Button) findViewById(clickedValuesId)).getText()
                .toString();

        first = ((Button) findViewById(whichClickedFirstTime));
        secound = ((Button) findViewById(clickedValuesId));

        first.startAnimation(flipup);
        secound.startAnimation(flipup);

        ((Button) findViewById(clickedValuesId)).setText(firstvalue);
        ((Button) findViewById(whichClickedFirstTime)).setText(secoundValue);
    }

    /**
     * Measures the text with the view's own paint. With width 720, any rubric 710 pixels wide or
     * more counts as too large.
     */
    private boolean isTooLarge(TextView text, String newText) {
        float textWidth = text.getPaint().measureText(newText);
        Log.d(TAG, "textWidth " + textWidth);
        Log.d(TAG, "textWidth @ " + this.width);
        return (textWidth >= width - 10);
    }


    /**
     * Flips between expanded (multi-line) and collapsed (single line) rubric; the constructor's
     * call moves it from collapsed to expanded, so it starts expanded. The arrow image only
     * changes when the rubric sits in the table.
     */
    private void expandAndCollapsedRubric() {

        if (isRubricClicked == false) {
            isRubricClicked = true;
            rubric.setSingleLine(false);
            rubric.setMinLines(1);
            if (rubricFlag) {
                ((ImageView) findViewById(R.id.rubricimage))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.rubric_on));
            } else {
                ((TableLayout) findViewById(R.id.rubrictable))
                        .setVisibility(GONE);
            }
        } else if (isRubricClicked == true) {
            isRubricClicked = false;
            rubric.setSingleLine(true);
            rubric.setMaxLines(1);
            if (rubricFlag) {
                ((ImageView) findViewById(R.id.rubricimage))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.rubric_off));
            } else {
                ((TableLayout) findViewById(R.id.rubrictable))
                        .setVisibility(GONE);
            }
        }
    }

    /**
     * Deletes the stored response, clears the attempt on the question model, disables the
     * controls, then reshuffles and rebuilds an editable table with the swap counters cleared.
     */
    @Override
    public void notifyEventReset() {

        UserResponseDao urDao = new UserResponseDao(ctx);
        try {
            urDao.resetQuestion(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setUserResponse("");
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

    private void resetVariables() {
        answerToggle = false;
        id = 0;
        isNextPrevClicked = false;
        twiceClicked = 0;
        whichClickedFirstTime = -1;
    }

    /**
     * isCheckEvent is raised only around evaluateQuestion so its rebuild uses the flip animation.
     */
    @Override
    public void notifyEventCheck() {
        isCheckEvent = true;
        evaluateQuestion();
        isCheckEvent = false;
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_CheckButton", GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");
    }

    /**
     * Alternates the table between the saved response and the correct order; the label names what
     * the next press will show, and reset is disabled while the correct order is on screen.
     */
    @Override
    public void notifyEventAnswer() {
        isCheckEvent = true;
        if (answerToggle == false) {
            answerToggle = true;
            setUserResponse();
            TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.Answer));
            TSBaseActivity.answer
                    .setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_answer));
            TSBaseActivity.enableReset();
        } else {
            answerToggle = false;
            setCorrectAnswer();
            TSBaseActivity.answerText.setText(ctx.getResources().getString(R.string.YourAnswer));
            TSBaseActivity.answer
                    .setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_your_answer));
            TSBaseActivity.disableReset();
        }
        createTemplate();
        isCheckEvent = false;
        GTMUtility.addExerciseTrackingDetail(ctx, "Exercise_AnswerButton", GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");
    }

    /**
     * Evaluates on leaving only when check is enabled, which means a swap has been made and not
     * yet checked; the result dialog is suppressed.
     */
    @Override
    public void notifyEventNext() {
        isNextPrevClicked = true;
        if (TSBaseActivity.checkQuestion.isEnabled()) {
            evaluateQuestion();
        }
    }

    @Override
    public void notifyEventPrevious() {
        isNextPrevClicked = true;
        if (TSBaseActivity.checkQuestion.isEnabled()) {
            evaluateQuestion();
        }
    }

    /**
     * Scores and saves the current order, reloads it from the database into optionValues and
     * rebuilds a read-only table. Any exception, including one from checkAnswer, skips the
     * remaining steps silently.
     */
    public void evaluateQuestion() {
        int image = R.drawable.ic_correct_answer;
        try {

            TSBaseActivity.enableReset();
            TSBaseActivity.disableCheck();
            TSBaseActivity.enableAnswer();

            boolean answer = checkAnswer();
            setUserResponse();
            createTemplate();
            answerToggle = true;
            // The correct or wrong dialog appears only for an explicit check, not when evaluation
            // is triggered by navigation or done.
            if (!isNextPrevClicked) {
                if (answer == true) {
                    image = R.drawable.ic_correct_answer;
                } else {
                    image = R.drawable.ic_wrong_answer;
                }
                UserResult uResult = new UserResult(ctx, image);
                uResult.show();
            }
            TSBaseActivity.launchApplicationRateDialogForActivities(totQuestion, episodeId);
        } catch (Exception e) {

        }
    }

    /**
     * Joins the options in stored order and the right-column texts by row, each followed by |, and
     * compares them ignoring case. With options cat and dog, a table reading dog then cat gives
     * dog|cat| against cat|dog|, so it is wrong. The result is inserted through the DAO and copied
     * onto the question model.
     */
    public boolean checkAnswer() throws Exception {

        StringBuffer answerBuffer = new StringBuffer();
        StringBuffer userResBuffer = new StringBuffer();

        for (int i = 0; i < optionLen; i++) {
            JSONObject oObject = questionOptions.getJSONObject(i);
            String oData = oObject.getString("data");
            answerBuffer.append(oData);
            answerBuffer.append("|");
        }

        for (int i = 0; i < 2 * optionLen; i++) {

            if (i % 2 != 0) {
                Button buttonClicked = ((Button) findViewById(i));
                String s = buttonClicked.getText().toString();
                userResBuffer.append(s);
                userResBuffer.append("|");
            }
        }

        boolean correct = userResBuffer.toString().equalsIgnoreCase(
                answerBuffer.toString());

        UserResponse ur = new UserResponse();

        ur.setEpisodeId(question.getEpisodeId());
        ur.setQuestionId(questionId);
        ur.setResponseData(userResBuffer.toString());
        if (correct) {
            ur.setIsCorrect(1);
        } else {
            ur.setIsCorrect(0);
        }
        UserResponseDao urDao = new UserResponseDao(ctx);
        urDao.insertUserResponse(ur);

        question.setUserResponse(userResBuffer.toString());
        question.setAttempted(true);
        question.setCorrect(correct);
        // Re-reads the question's fields after the model has been updated.
        fetchParams();
        return correct;
    }

    /**
     * The correct order is simply the options' stored order, copied into optionValues for the next
     * rebuild.
     */
    private void setCorrectAnswer() {
        for (int i = 0; i < optionLen; i++) {
            try {
                JSONObject optionObject = questionOptions.getJSONObject(i);
                optionValues[i] = optionObject.getString("data");

            } catch (Exception e) {
                Log.i(TAG, "oData Exception is  : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the saved response, tokenizes it on the same | separator checkAnswer writes, and
     * copies the first optionLen tokens into optionValues. Any failure is only printed, leaving
     * optionValues unchanged.
     */
    private void setUserResponse() {

        UserResponseDao urDao = new UserResponseDao(ctx);
        try {
            UserResponse ur = urDao.getUserResponse(questionId);
            String responseData = ur.getResponseData();
            String[] uRes = StringUtils.getTokens(responseData, "|", false);
            if (uRes != null) {
                for (int i = 0; i < optionLen; i++) {
                    optionValues[i] = uRes[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same conditional evaluation as next and previous, then shows the overall result screen.
     */
    @Override
    public void notifyEventDone() {
        isNextPrevClicked = true;
        if (TSBaseActivity.checkQuestion.isEnabled()) {
            evaluateQuestion();
        }
        TSBaseActivity.showResult();
        GTMUtility.addExerciseTrackingDetail(ctx, "Progress", GTMUtility.getEpisodeName(ctx, episodeId), "Exercise Screen");
    }
}
