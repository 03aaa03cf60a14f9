package hk.jalrera.epodcast.questions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.customlayout.FlowLayout;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.UserResponseDao;
import hk.jalrera.epodcast.event.notifier.EventNotifier;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.UserResponse;
import hk.jalrera.epodcast.series.episodes.TSBaseActivity;
import hk.jalrera.epodcast.utils.JsonParser;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each question type built as its host builds it, from the sample episodes' questions as the app
 * stores them, and driven by taps, drags and the host's EventNotifier.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {

    private Activity host;
    private int width;
    private GestureDetector detector;
    private final EventNotifier bus = new EventNotifier();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        width = host.getWindowManager().getDefaultDisplay().getWidth();
        detector = new GestureDetector(host, new GestureDetector.SimpleOnGestureListener());
        // the host's answer label and buttons that the views drive
        TSBaseActivity.answer = new ImageView(host);
        TSBaseActivity.answerText = new TextView(host);
        TSBaseActivity.checkQuestion = new ImageView(host);
    }

    /** Stores a sample episode's datalocalised.json as a download does and reads the questions back. */
    private ArrayList<Questions> questions(String episodeId) throws Exception {
        try (ZipFile zip = new ZipFile("stubs/content/YH0001/" + episodeId + ".zip")) {
            Scanner in = new Scanner(zip.getInputStream(zip.getEntry("datalocalised.json")), "UTF-8");
            JsonParser.parseEpisodeAndQuestion(in.useDelimiter("\\A").next(), host, null, new Episode());
        }
        return new QuestionsDao(host).getQuestionList(episodeId);
    }

    private UserResponse stored(Questions q) throws Exception {
        return new UserResponseDao(host).getUserResponse(q.getId());
    }

    private static void assertStored(UserResponse r, String response, boolean correct) {
        assertEquals(response, r.getResponseData());
        assertEquals(correct, r.getIsCorrect());
    }

    /** The image of the last right/wrong dialog shown. */
    private static int shownResult() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserResult && d.isShowing());
        View image = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps pairs (id of place m = m*step+offset) until the texts stand in the given order; one move first so it counts. */
    private static void tapIntoOrder(View view, int step, int offset, String... order) {
        view.findViewById(offset).performClick();
        view.findViewById(step + offset).performClick();
        for (int m = 0; m < order.length; m++) {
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
        ArrayList<Questions> qs = questions("EP10001");
        Questions single = qs.get(0), multiple = qs.get(1);
        View view = new McqActivity(host, single, 1, qs.size(), "EP10001", width, detector, true, "english");
        view.findViewById(0).performClick();
        view.findViewById(1).performClick();
        bus.notifyEventCheck();
        assertStored(stored(single), "1|", true);
        assertEquals(R.drawable.ic_correct_answer, shownResult());
        bus.notifyEventAnswer();
        assertEquals("Your Answer", TSBaseActivity.answerText.getText().toString());
        bus.notifyEventAnswer();
        bus.notifyEventReset();
        assertNull(stored(single));
        assertFalse(single.isAttempted());
        // Next saves the pending choice without the right/wrong dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        view.findViewById(2).performClick();
        bus.notifyEventNext();
        assertStored(stored(single), "2|", false);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        view = new McqActivity(host, multiple, 2, qs.size(), "EP10001", width, detector, true, "english");
        for (int id : new int[] {0, 1, 1, 2}) {
            view.findViewById(id).performClick();
        }
        bus.notifyEventCheck();
        assertStored(stored(multiple), "0|2|", true);
    }

    @Test
    public void fibTypedAndWithOptions() throws Exception {
        ArrayList<Questions> qs = questions("EP10001");
        Questions typed = qs.get(2);
        FIBActivity fib = new FIBActivity(host, typed, 3, qs.size(), "EP10001", width, detector, true, "english");
        ((EditText) fib.findViewById(200)).setText("Podcast");
        ((EditText) fib.findViewById(201)).setText(" commute ");
        bus.notifyEventCheck();
        assertStored(stored(typed), "Podcast|commute", true);
        assertEquals(R.drawable.ic_correct_answer, shownResult());
        assertTrue(new QuestionsDao(host).getQuestionList("EP10001").get(2).isCorrect());

        // a blank gap is wrong, and the answer reopens with each text in its own gap
        bus.notifyEventReset();
        ((EditText) fib.findViewById(201)).setText("commute");
        bus.notifyEventCheck();
        assertStored(stored(typed), "|commute", false);
        fib = new FIBActivity(host, new QuestionsDao(host).getQuestionList("EP10001").get(2), 3, qs.size(),
                "EP10001", width, detector, false, "english");
        assertEquals("", text(fib, 200));
        assertEquals("commute", text(fib, 201));

        Questions options = qs.get(3);
        fib = new FIBActivity(host, options, 4, qs.size(), "EP10001", width, detector, true, "english");
        fib.findViewById(1).performClick();
        fib.findViewById(0).performClick();
        assertEquals("commute", text(fib, 200));
        bus.notifyEventCheck();
        assertStored(stored(options), "commute", true);
    }

    @Test
    public void reorderingVerticalWrappedAndDrag() throws Exception {
        ArrayList<Questions> qs = questions("EP10002");
        // vertical: a tap on one item then another moves the first to the second's place
        Questions vertical = qs.get(0);
        View view = new ReorderingActivity(host, vertical, 1, qs.size(), width, "EP10002", detector, true, "english");
        tapIntoOrder(view, 1, 0, "Wake up", "Have breakfast", "Go to work");
        view.findViewById(2).performClick();
        view.findViewById(0).performClick();
        bus.notifyEventCheck();
        assertStored(stored(vertical), "Go to work|Wake up|Have breakfast|", false);
        assertEquals(R.drawable.ic_wrong_answer, shownResult());

        // any other layout: wrapped buttons swapped in pairs
        Questions wrapped = qs.get(2);
        view = new ReorderingActivity(host, wrapped, 3, qs.size(), width, "EP10002", detector, true, "english");
        tapIntoOrder(view, 1, 0, "Thank", "you", "for", "listening");
        bus.notifyEventCheck();
        assertStored(stored(wrapped), "Thank|you|for|listening|", true);

        // horizontal: chips dragged inside the FlowLayout
        Questions drag = qs.get(1);
        view = new ReorderingHorizontalActivity(host, drag, 2, qs.size(), width, "EP10002", detector, true, "english");
        FlowLayout flow = (FlowLayout) view.findViewById(R.id.horizontalLayout);
        String[] order = {"I", "listen", "every", "day"};
        drag(flow, 0, 1);
        for (int m = 0; m < order.length; m++) {
            for (int k = m + 1; k < order.length; k++) {
                if (((TextView) flow.getChildAt(k)).getText().toString().equals(order[m])) {
                    drag(flow, k, m);
                }
            }
        }
        assertEquals(order.length, flow.getChildCount());
        bus.notifyEventCheck();
        assertStored(stored(drag), "I|listen|every|day|", true);
        assertTrue(drag.isCorrect());
    }

    /** Drags child from onto child to's place, after laying the flow out at the screen width. */
    private void drag(FlowLayout flow, int from, int to) {
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, width, flow.getMeasuredHeight());
        View a = flow.getChildAt(from), b = flow.getChildAt(to);
        float x = (b.getLeft() + b.getRight()) / 2f, y = (b.getTop() + b.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 1, a.getTop() + 1, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void matchSortSwapsTheRightColumn() throws Exception {
        ArrayList<Questions> qs = questions("EP10002");
        Questions q = qs.get(3);
        MatchSortTemplate view = new MatchSortTemplate(host, q, 4, qs.size(), "EP10002", width, detector, true, "english");
        assertEquals("commute", text(view, 2));
        tapIntoOrder(view, 2, 1, "audio show", "journey to work", "word list");
        bus.notifyEventCheck();
        assertStored(stored(q), "audio show|journey to work|word list|", true);
        bus.notifyEventReset();
        assertNull(stored(q));
    }

    @Test
    public void resultsListEachQuestionAndTheScore() throws Exception {
        ArrayList<Questions> qs = questions("EP10001");
        qs.get(0).setAttempted(true);
        qs.get(0).setCorrect(true);
        qs.get(1).setAttempted(true);
        ResultActivity result = new ResultActivity(host, qs);
        result.show();
        assertEquals("Score: 1/4", ((TextView) result.findViewById(R.id.result_score)).getText().toString());
        ViewGroup list = (ViewGroup) result.findViewById(R.id.result_list);
        assertEquals(4, list.getChildCount());
        assertEquals("Question 3: not attempted", ((TextView) list.getChildAt(2)).getText().toString());
        result.findViewById(R.id.result_close).performClick();
        assertFalse(result.isShowing());
    }
}
