package hk.jalrera.epodcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Every layout the code names. */
    private static final int[] LAYOUTS = {R.layout.about_us, R.layout.activity_interstitial,
            R.layout.application_rate_dialog, R.layout.audio_notification_layout, R.layout.audio_player,
            R.layout.audio_video_player, R.layout.facebook_continue, R.layout.fib_question_body,
            R.layout.glossary_dialog_view, R.layout.instruction_image_layout, R.layout.matchsort_question_body,
            R.layout.mcq_question_body, R.layout.mycontent_episode_list, R.layout.mycontent_series_list,
            R.layout.mycontent_series_list_row, R.layout.question_player, R.layout.reorder_question_body,
            R.layout.series, R.layout.series_detail_activity, R.layout.series_grid_view, R.layout.sounpool,
            R.layout.splash, R.layout.video_player, R.layout.video_player_tapescript_dialog,
            R.layout.video_player_tapescript_list,
            R.layout.reorder_horizontal_question_body, R.layout.share_options, R.layout.share_options_sp,
            R.layout.share_options_jp, R.layout.twitter_layout, R.layout.fb_share_layout};

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    @Test
    public void everyLayoutInflates() {
        for (int layout : LAYOUTS) {
            assertTrue(context.getResources().getResourceEntryName(layout), inflate(layout) != null);
        }
    }

    /** The players and the question host move or replace views by their place in a parent. */
    @Test
    public void childrenFoundByIndexAreInPlace() {
        View video = inflate(R.layout.audio_video_player);
        assertEquals(R.id.playerController, ((ViewGroup) video).getChildAt(1).getId());
        assertEquals(R.id.surface, ((ViewGroup) video.findViewById(R.id.surfaceframe)).getChildAt(0).getId());
        View oldVideo = inflate(R.layout.video_player);
        assertEquals(R.id.seekbar_header, ((ViewGroup) oldVideo).getChildAt(1).getId());
        ViewGroup questionView = inflate(R.layout.question_player).findViewById(R.id.questionView);
        assertEquals(1, questionView.getChildCount());
    }

    /** Margins and sizes the exercises and the glossary read with getInteger. */
    @Test
    public void integerDimensReadAsIntegers() {
        Resources res = context.getResources();
        int[] dimens = {R.dimen.glossary_buttons_text_size, R.dimen.glossary_buttons_margin,
                R.dimen.quiz_response_bar_chart_margin_top, R.dimen.mcq_twocol_left_margin,
                R.dimen.mcq_twocol_right_margin, R.dimen.quiz_response_mcq_twocol_remaining_option_left_margin,
                R.dimen.quiz_response_fib_twocol_remaining_option_left_margin,
                R.dimen.quiz_response_fib_textbox_width, R.dimen.quiz_response_fib_questionbody_top_margin,
                R.dimen.quiz_response_fib_questionbody_bottom_margin, R.dimen.quiz_response_fib_options_top_margin,
                R.dimen.reordering_side_margins, R.dimen.reordering_top_margin_first, R.dimen.reordering_top_margin};
        for (int dimen : dimens) {
            assertTrue(res.getResourceEntryName(dimen), res.getInteger(dimen) > 0);
        }
    }
}
