/*
 * Opens each question type inside the audio player and checks what a learner's taps leave behind.
 * setUp installs a sample series with two episodes. open starts the player for one episode and
 * taps its exercises control. Each test then taps options or footer controls on the question view
 * and checks what UserResponseDao stored, which image the right/wrong dialog showed and which
 * question index Utils recorded. Player state lives in static fields, so setUp and tearDown clear
 * them to keep each test independent of the others.
 */
package hk.jalrera.epodcast.questions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.customlayout.FlowLayout;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.UserResponseDao;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.UserResponse;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Utils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Each question type as the app opens it: the audio player of a downloaded sample episode, its
 * exercises control, then taps on the question and the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {

    /**
     * The DAOs and Utils calls use this application, so they read the same database and
     * preferences the player writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * open reassigns this, and so does the relaunch in fibTypedAndWithOptions; every helper reads
     * its views from the latest player.
     */
    private AudioTSActivity player;

    /** Stores the sample catalogue's audio series and its two episodes as the splash and downloads do. */
    @Before
    public void setUp() throws Exception {
        // The field is static and outlives any one player, so it is cleared before the content is
        // installed and the player is opened.
        AudioTSActivity.audioTrack = null;
        SampleContent.install("YH0001", "EP10001", "EP10002");
    }

    @After
    public void tearDown() {
        // Both flags are static; resetting them keeps this test's player state from reaching the
        // next test.
        AudioTrackDeviceService.isOnPlayerScreen = false;
        AudioTSActivity.audioTrack = null;
    }

    /** Opens the episode's player, then its exercises by the player's control. */
    private void open(String episodeId) {
        player = Robolectric.buildActivity(AudioTSActivity.class, new Intent(app, AudioTSActivity.class)
                .putExtra("seriesId", "YH0001").putExtra("episodeId", episodeId).putExtra("mediaType", "Audio")).setup().get();
        player.findViewById(R.id.exercises).performClick();
    }

    /** The question view on show. */
    private View current() {
        // The second child of questionView is taken as the question on show, and every question
        // assertion depends on that position.
        return ((ViewGroup) player.findViewById(R.id.questionView)).getChildAt(1);
    }

    /** A tap on a footer control, which must be enabled. */
    private void press(int id) {
        View control = player.findViewById(id);
        // performClick runs the listener even on a disabled view, so this check keeps out taps a
        // learner could not make.
        assertTrue(control.isEnabled());
        control.performClick();
    }

    private UserResponse stored(String questionId) throws Exception {
        // This returns null once Reset has removed the record, which the assertNull checks after
        // Reset rely on.
        return new UserResponseDao(app).getUserResponse(questionId);
    }

    private static void assertStored(UserResponse r, String response, boolean correct) {
        // The response is compared whole, separators included, so "1|" and "1" would not match.
        assertEquals(response, r.getResponseData());
        assertEquals(correct, r.getIsCorrect());
    }

    /** The image of the last right/wrong dialog shown. */
    private static int shownResult() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This fails if the latest dialog is the score dialog or is already closed, so the image
        // read next always belongs to a right/wrong dialog.
        assertTrue(d instanceof UserResult && d.isShowing());
        View image = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the caller
        // can compare it with ic_correct_answer or ic_wrong_answer.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String answerLabel() {
        // The label is read from the whole window rather than from the question view.
        return text(player.getWindow().getDecorView(), R.id.answerText);
    }

    /** Taps pairs (id of place m = m*step+offset) until the texts stand in the given order; one move first so it counts. */
    private static void tapIntoOrder(View view, int step, int offset, String... order) {
        view.findViewById(offset).performClick();
        view.findViewById(step + offset).performClick();
        for (int m = 0; m < order.length; m++) {
            // Place m sits at id m*step+offset; for example, step 2 and offset 1 address ids 1, 3
            // and 5. The loop test rechecks place m after each tap pair, so scanning stops as soon
            // as the pair has put order[m] there, whether the pair swaps the two places or moves
            // one of them.
            for (int k = m + 1; k < order.length && !text(view, m * step + offset).equals(order[m]); k++) {
                if (text(view, k * step + offset).equals(order[m])) {
                    view.findViewById(k * step + offset).performClick();
                    view.findViewById(m * step + offset).performClick();
                }
            }
        }
    }

    @Test
    public void mcqSingleAndMultiple() throws Exception {
        open("EP10001");
        // The tapescript list is hidden while the exercises are on show.
        assertEquals(View.GONE, player.findViewById(R.id.mytapescriptlistview).getVisibility());
        assertTrue(Utils.isQuestionPlayerLaunched(app));
        assertTrue(current() instanceof McqActivity);
        // Option 0 is tapped and then option 1. The stored "1|" shows that this single-choice
        // question keeps only the later pick.
        current().findViewById(0).performClick();
        current().findViewById(1).performClick();
        press(R.id.check_question);
        // Question ids are the episode id followed by the question's position, so EP10001 and
        // position 0 give EP100010.
        assertStored(stored("EP100010"), "1|", true);
        assertEquals(R.drawable.ic_correct_answer, shownResult());
        press(R.id.answer_question);
        assertEquals("Your Answer", answerLabel());
        // Reset stays disabled while the label reads "Your Answer"; a second Answer press switches
        // the label back and frees Reset.
        assertFalse(player.findViewById(R.id.reset_question).isEnabled());
        press(R.id.answer_question);
        assertEquals("Answer", answerLabel());
        press(R.id.reset_question);
        assertNull(stored("EP100010"));

        // Next saves the pending choice without the right/wrong dialog and records the new place.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count was taken before this tap, so the equality below shows that Next opened
        // no dialog.
        current().findViewById(2).performClick();
        press(R.id.next_question);
        assertStored(stored("EP100010"), "2|", false);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, Utils.getQuestionIndex(app));
        // On the second question the taps 0, 1, 1 and 2 pick option 1 and then unpick it, which
        // leaves 0 and 2, stored as "0|2|".
        for (int id : new int[] {0, 1, 1, 2}) {
            current().findViewById(id).performClick();
        }
        // a rightwards fling over the question moves back as Previous does (the pending answer saved)
        View scroll = current().findViewById(R.id.mcq_scrollview);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Four events, 10 ms apart at y=100: down at x=100, moves at 160 and 220, up at 280.
            // That is a 180-pixel rightwards sweep in 30 ms.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100 + i * 60, 100, 0));
        }
        assertStored(stored("EP100011"), "0|2|", true);
        // Index 0 shows that the fling went back from the second question to the first.
        assertEquals(0, Utils.getQuestionIndex(app));

        press(R.id.rightIcon);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ResultActivity && result.isShowing());
        // Only EP100011 is stored as correct; EP100010 is wrong and the two fill-in questions are
        // untouched, which gives 1 out of 4.
        assertEquals("Score: 1/4", text(result.getWindow().getDecorView(), R.id.result_score));
        assertEquals("Question 3: not attempted",
                ((TextView) ((ViewGroup) result.findViewById(R.id.result_list)).getChildAt(2)).getText().toString());
        // The right icon stays disabled while the score dialog is open. It is checked again only
        // after the close, once the main looper has run the work that the close queued.
        assertFalse(player.findViewById(R.id.rightIcon).isEnabled());
        result.findViewById(R.id.result_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.findViewById(R.id.rightIcon).isEnabled());
    }

    @Test
    public void fibTypedAndWithOptions() throws Exception {
        open("EP10001");
        // Two Next presses pass the two multiple-choice questions. The typed gaps that follow have
        // EditText ids starting at 200.
        press(R.id.next_question);
        press(R.id.next_question);
        assertTrue(current() instanceof FIBActivity);
        ((EditText) current().findViewById(200)).setText("Podcast");
        ((EditText) current().findViewById(201)).setText(" commute ");
        press(R.id.check_question);
        // The second gap was typed as " commute " and is stored trimmed.
        assertStored(stored("EP100012"), "Podcast|commute", true);
        assertEquals(R.drawable.ic_correct_answer, shownResult());

        // a blank gap is wrong; Next saves it, as a letter deleted leaves Check on
        press(R.id.reset_question);
        ((EditText) current().findViewById(201)).setText("commutes");
        ((EditText) current().findViewById(201)).getText().delete(7, 8);
        press(R.id.next_question);
        // The empty first gap still takes its slot before the separator, which gives "|commute".
        assertStored(stored("EP100012"), "|commute", false);

        current().findViewById(1).performClick();
        current().findViewById(0).performClick();
        // After taps on views 1 and then 0, the gap with id 200 reads "commute", the answer that
        // is stored as correct.
        assertEquals("commute", text(current(), 200));
        press(R.id.check_question);
        assertStored(stored("EP100013"), "commute", true);

        // The player opened again while the exercises are open reopens them at the recorded
        // question, each saved text in its own gap.
        press(R.id.previous_question);
        player = Robolectric.buildActivity(AudioTSActivity.class, new Intent(app, AudioTSActivity.class)).setup().get();
        // Previous returned to EP100012, whose saved "|commute" splits into an empty first gap and
        // "commute" in the second.
        assertEquals("", text(current(), 200));
        assertEquals("commute", text(current(), 201));
    }

    @Test
    public void reorderingVerticalDragAndWrapped() throws Exception {
        open("EP10002");
        // vertical: a tap on one item then another moves the first to the second's place
        assertTrue(current() instanceof ReorderingActivity);
        // With step 1 and offset 0, the three vertical items are addressed by ids 0, 1 and 2.
        tapIntoOrder(current(), 1, 0, "Wake up", "Have breakfast", "Go to work");
        // Moving item 2 to place 0 puts "Go to work" on top, the wrong order checked next.
        current().findViewById(2).performClick();
        current().findViewById(0).performClick();
        press(R.id.check_question);
        assertStored(stored("EP100020"), "Go to work|Wake up|Have breakfast|", false);
        assertEquals(R.drawable.ic_wrong_answer, shownResult());
        press(R.id.answer_question);
        // While the key is on show the first item reads "Wake up"; the second press restores the
        // learner's order with "Go to work" on top.
        assertEquals("Wake up", text(current(), 0));
        press(R.id.answer_question);
        assertEquals("Go to work", text(current(), 0));

        // horizontal: chips dragged inside the FlowLayout
        press(R.id.next_question);
        FlowLayout flow = (FlowLayout) current().findViewById(R.id.horizontalLayout);
        String[] order = {"I", "listen", "every", "day"};
        // The opening drag mirrors the first move in tapIntoOrder. The nested loop then drags each
        // target word back to its place, and the child-count check afterwards confirms the drags
        // lost no chip.
        drag(flow, 0, 1);
        for (int m = 0; m < order.length; m++) {
            for (int k = m + 1; k < order.length; k++) {
                if (((TextView) flow.getChildAt(k)).getText().toString().equals(order[m])) {
                    drag(flow, k, m);
                }
            }
        }
        assertEquals(order.length, flow.getChildCount());
        press(R.id.check_question);
        assertStored(stored("EP100021"), "I|listen|every|day|", true);

        // any other layout: wrapped buttons swapped in pairs; Previous saves them
        press(R.id.next_question);
        tapIntoOrder(current(), 1, 0, "Thank", "you", "for", "listening");
        // Previous saves the wrapped buttons' order and returns to the horizontal question, as the
        // instanceof check below confirms.
        press(R.id.previous_question);
        assertStored(stored("EP100022"), "Thank|you|for|listening|", true);
        assertTrue(current() instanceof ReorderingHorizontalActivity);
    }

    /** Drags child from onto child to's place, after laying the flow out at the screen width. */
    private void drag(FlowLayout flow, int from, int to) {
        int width = player.getWindowManager().getDefaultDisplay().getWidth();
        // The flow is measured at exactly the screen width with an unspecified height, so its
        // chips wrap and receive real bounds; without this layout every child would sit at 0,0.
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, width, flow.getMeasuredHeight());
        View a = flow.getChildAt(from), b = flow.getChildAt(to);
        float x = (b.getLeft() + b.getRight()) / 2f, y = (b.getTop() + b.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch goes down one pixel inside chip a's top-left corner, then moves and lifts at
        // the centre of chip b, all with the same timestamp.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 1, a.getTop() + 1, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void reorderingResetDropsAPendingPick() throws Exception {
        open("EP10002");
        // Taps 0 and 1 form one pair and tap 2 is left as a pending pick. If Reset kept that pick,
        // the tap on 0 below would complete a pair and turn Check on.
        current().findViewById(0).performClick();
        current().findViewById(1).performClick();
        current().findViewById(2).performClick();
        press(R.id.reset_question);
        current().findViewById(0).performClick();
        assertFalse(player.findViewById(R.id.check_question).isEnabled());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void mcqOddOptionTextAtItsSizeOnADenseScreen() throws Exception {
        open("EP10001");
        press(R.id.next_question);
        // getDimension gives pixels at the xhdpi density and getTextSize also returns pixels, so
        // the zero-delta match holds only if the view uses the resource size unchanged.
        assertEquals(app.getResources().getDimension(R.dimen.options_font_size),
                ((TextView) current().findViewById(2)).getTextSize(), 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void draggedWordsAtTheirSizeOnADenseScreen() throws Exception {
        open("EP10002");
        press(R.id.next_question);
        FlowLayout flow = (FlowLayout) current().findViewById(R.id.horizontalLayout);
        assertEquals(app.getResources().getDimension(R.dimen.options_rearrange_font_size),
                ((TextView) flow.getChildAt(0)).getTextSize(), 0);
    }

    @Test
    public void matchSortWithFewerLeftEntries() throws Exception {
        QuestionsDao dao = new QuestionsDao(app);
        ArrayList<Questions> questions = dao.getQuestionList("EP10002");
        // Question 3's body is cut to two text entries, and the episode's questions are deleted
        // and reinserted so that the player reads the changed body.
        questions.get(3).setQuestionBody("[{\"type\":\"text\",\"data\":\"podcast\"},{\"type\":\"text\",\"data\":\"commute\"}]");
        dao.deleteEpisodeData("EP10002");
        dao.insertQuestionList(questions);
        open("EP10002");
        for (int i = 0; i < 3; i++) {
            press(R.id.next_question);
        }
        // Even ids hold the left column and odd ids the right, so id 4 is the missing third left
        // entry, shown empty.
        assertEquals("", text(current(), 4));
        tapIntoOrder(current(), 2, 1, "audio show", "journey to work", "word list");
        press(R.id.check_question);
        assertStored(stored("EP100023"), "audio show|journey to work|word list|", true);
    }

    @Test
    public void matchSortSwapsTheRightColumn() throws Exception {
        open("EP10002");
        for (int i = 0; i < 3; i++) {
            press(R.id.next_question);
        }
        assertTrue(current() instanceof MatchSortTemplate);
        assertFalse(player.findViewById(R.id.next_question).isEnabled());
        assertEquals("commute", text(current(), 2));
        // Step 2 and offset 1 sort only the odd ids, the right column, and leave the left column
        // in place.
        tapIntoOrder(current(), 2, 1, "audio show", "journey to work", "word list");
        press(R.id.check_question);
        assertStored(stored("EP100023"), "audio show|journey to work|word list|", true);
        press(R.id.reset_question);
        assertNull(stored("EP100023"));
        // After Reset nothing is stored, and Check stays off until a new move is made.
        assertFalse(player.findViewById(R.id.check_question).isEnabled());
    }
}
