/*
 * Tests drive the video screen under Robolectric as a device would: `storeEpisode` installs the
 * sample catalogue and episode and gives the shadow media player the media's 6 s duration. `open`
 * builds the activity, fires the surface-created callbacks and runs due looper tasks. Each test
 * then moves the paused main looper clock with `idle` and reads views and the player. `tearDown`
 * clears static fields the activities share, because they outlive any one activity.
 */
package hk.jalrera.epodcast.series.episodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.model.Series;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

/** The video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {


    /**
     * Application context for string resources and for the episode DAO read after Back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // These statics belong to the classes, not to an activity, so a pause flag, footer view or
        // catalogue left by one test would otherwise reach the next.
        VideoTSActivity.isPlayerPaused = false;
        VideoTSActivity.videoFooter = null;
        SplashActivity.cloneSearchResultList = null;
    }

    /**
     * Shorthand for the sample video series YV0001 with its episode EP20001.
     */
    private ArrayList<Series> storeEpisode(String cost) throws Exception {
        return storeEpisode("YV0001", "EP20001", "EP20001.mp4", cost);
    }

    /**
     * Stores the catalogue as the splash does and the downloaded episode as the download does; the
     * host's player is told that the episode's media (known by its bytes, read where the file
     * descriptor points) lasts 6 s, as the sample mp4 and mp3 do.
     */
    private ArrayList<Series> storeEpisode(String seriesId, String episodeId, String media, String cost) throws Exception {
        Series series = SampleContent.install(seriesId, episodeId);
        series.setSeriesCost(cost);
        File folder = SampleContent.folder(seriesId, episodeId);
        // Turns any file descriptor the player is given into the file's bytes as a string, so the
        // source the activity opens by descriptor matches the one registered below by content, not
        // by descriptor identity; ISO-8859-1 maps each byte to one char, so the conversion loses
        // nothing.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                FileChannel file = new FileInputStream(fd).getChannel();
                // The whole file is read from position 0 whatever the descriptor's position, and
                // the size is cast to int, so the media must stay under 2 GB.
                ByteBuffer bytes = ByteBuffer.allocate((int) file.size());
                file.read(bytes, 0);
                return new String(bytes.array(), StandardCharsets.ISO_8859_1);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so I/O failures are rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        String bytes = new String(Files.readAllBytes(new File(folder, media).toPath()), StandardCharsets.ISO_8859_1);
        // MediaInfo(6000, 0): a duration of 6000 ms and no preparation delay, so the player is
        // prepared as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bytes), new MediaInfo(6000, 0));
        // A modifiable list holding the single series, which callers can assign to the static
        // catalogue.
        return new ArrayList<>(Collections.singletonList(series));
    }

    /** The intent the episode list sends for a downloaded video row. */
    private static Intent playerIntent() {
        // `isFromRecent` false marks an open from the episode list, not from the recent list.
        return new Intent(RuntimeEnvironment.getApplication(), VideoTSActivity.class).putExtra("seriesId", "YV0001")
                .putExtra("episodeId", "EP20001").putExtra("mediaType", "Video").putExtra("isFromRecent", false);
    }

    /** Opens the player; the host's surface is then created, as the window does on a device. */
    private static ActivityController<VideoTSActivity> open() {
        // `setup` runs create, start and resume. The surface comes only afterwards, as on a
        // device, and `idle(ZERO)` runs tasks already due without moving the clock.
        ActivityController<VideoTSActivity> player = Robolectric.buildActivity(VideoTSActivity.class, playerIntent()).setup();
        surface(player, true);
        idle(Duration.ZERO);
        return player;
    }

    /** The host's surface created or destroyed: the SurfaceHolder callbacks the code registered. */
    private static void surface(ActivityController<VideoTSActivity> player, boolean created) {
        // Invokes every callback the activity added to the fake holder, in the order they were
        // added.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) player.get().findViewById(R.id.surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static void idle(Duration time) {
        // Advances the paused main looper's clock by `time` and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(VideoTSActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The icon an ImageView shows. */
    private static int icon(VideoTSActivity player, int id) {
        // Compares drawables by the resource id they were made from, so results can be checked
        // against `R.drawable` constants.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadedVideoEpisodePlaysWithItsTapescript() throws Exception {
        // A paid cost, so the end of playback shows the purchase prompt checked at the end of this
        // test.
        SplashActivity.cloneSearchResultList = storeEpisode("4.99");
        ActivityController<VideoTSActivity> controller = open();
        VideoTSActivity player = controller.get();
        // Prepared: the loading dialog is gone and the video plays from the start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // `player` is the activity's media player field, read directly.
        assertTrue(player.player.isPlaying());
        SeekBar bar = player.findViewById(R.id.seekbar_video);
        // The bar's maximum equals the 6000 ms duration registered in `storeEpisode`.
        assertEquals(6000, bar.getMax());
        ListView lines = player.findViewById(R.id.mytapescriptlist);
        TapeScriptSelectedAdapter script = (TapeScriptSelectedAdapter) lines.getAdapter();

        // Each second the bar, the time and the highlighted line follow the video.
        idle(Duration.ofSeconds(1));
        // Lower bounds rather than exact values allow for the update tick lagging the clock.
        assertTrue(bar.getProgress() > 900);
        assertEquals("0:0", text(player, R.id.positivetime));
        assertEquals(0, script.getSelectedPosition());
        // The clock is now at 4500 ms. With a progress of, say, 4400, the time reads "0:" +
        // 4400/1000 = "0:4", and the second tapescript line is highlighted.
        idle(Duration.ofMillis(3500));
        assertTrue(bar.getProgress() > 3000);
        assertEquals("0:" + bar.getProgress() / 1000, text(player, R.id.positivetime));
        assertEquals(1, script.getSelectedPosition());

        player.findViewById(R.id.play).performClick();
        assertFalse(player.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(player, R.id.play));
        player.findViewById(R.id.play).performClick();
        assertTrue(player.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player, R.id.play));

        lines.performItemClick(null, 0, 0);
        idle(Duration.ZERO);
        assertEquals(0, player.player.getCurrentPosition());
        idle(Duration.ofSeconds(1));
        assertEquals(0, script.getSelectedPosition());
        bar.setProgress(2500);
        // `setProgress` alone does not seek; the activity seeks in `onStopTrackingTouch`, so it is
        // called as a finished drag would call it.
        player.onStopTrackingTouch(bar);
        idle(Duration.ZERO);
        assertEquals(2500, player.player.getCurrentPosition());

        // The tapescript in place of the video, and back.
        player.findViewById(R.id.tapeScript).performClick();
        assertEquals(R.drawable.audio_script_active, icon(player, R.id.tapeScript));
        assertEquals(app.getString(R.string.PlayerVideo), text(player, R.id.tapescriptText));
        // A surface height of 0 is how the script hides the video; switching back must give it a
        // positive height again.
        assertEquals(0, player.findViewById(R.id.surface).getLayoutParams().height);
        player.findViewById(R.id.tapescriptText).performClick();
        assertEquals(R.drawable.audio_script, icon(player, R.id.tapeScript));
        assertEquals(app.getString(R.string.audioscript), text(player, R.id.tapescriptText));
        assertTrue(player.findViewById(R.id.surface).getLayoutParams().height > 0);

        // Back saves the position; the episode opened again resumes there.
        int position = player.player.getCurrentPosition();
        // Back must store the current position for EP20001 in the episode DAO before the activity
        // finishes.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(position, new EpisodeDao(app).getEpisodeSessionTime("EP20001"));
        // Shut down in device order: pause, stop, surface destroyed, destroy. The episode is then
        // reopened and must resume within 50 ms of the saved position.
        controller.pause().stop();
        surface(controller, false);
        controller.destroy();
        player = open().get();
        assertEquals(position, player.player.getCurrentPosition(), 50);

        // At the end: back to the start, then the rate and purchase prompts.
        idle(Duration.ofSeconds(6));
        assertFalse(player.player.isPlaying());
        assertEquals(0, player.player.getCurrentPosition());
        assertEquals(R.drawable.ic_play, icon(player, R.id.play));
        assertEquals("0:0", text(player, R.id.positivetime));
        lines = player.findViewById(R.id.mytapescriptlist);
        assertEquals(0, ((TapeScriptSelectedAdapter) lines.getAdapter()).getSelectedPosition());
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buy.isShowing());
        // Two prompts show at once: the latest alert is the purchase prompt, and the rate dialog
        // is found among all shown dialogs.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ApplicationRateDialog && d.isShowing()));
    }

    // Faults mended on the player's path.

    @Test
    public void seekByTheBarWhilePlayingShowsTheTimeSoughtAtOnce() throws Exception {
        // A free cost, so no purchase prompt comes into play.
        storeEpisode("Free");
        VideoTSActivity player = open().get();
        SeekBar bar = player.findViewById(R.id.seekbar_video);
        bar.setProgress(4500);
        // No idle follows, so the labels must update at once. Seeking to 4500 of 6000 ms gives
        // "0:4" elapsed and 1500 ms left, shown as "-0:1".
        player.onStopTrackingTouch(bar);
        assertTrue(player.player.isPlaying());
        assertEquals("0:4", text(player, R.id.positivetime));
        assertEquals("-0:1", text(player, R.id.negativetime));
    }

    @Test
    public void videoPausedByTheUserStaysPausedWhenItsSurfaceComesBack() throws Exception {
        storeEpisode("Free");
        ActivityController<VideoTSActivity> controller = open();
        // The user pauses before leaving. The restored surface must not restart playback.
        controller.get().findViewById(R.id.play).performClick();
        // The user leaves the app, the surface goes, and the user comes back.
        controller.pause().stop();
        surface(controller, false);
        controller.restart().resume();
        surface(controller, true);
        idle(Duration.ZERO);
        assertFalse(controller.get().player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(controller.get(), R.id.play));
    }

    @Test
    public void audioEpisodeInTheMediaPlayerStartsOncePrepared() throws Exception {
        // The audio sample series YH0001, played in the other player activity.
        storeEpisode("YH0001", "EP10001", "EP10001.mp3", "Free");
        // As on a device, a start before the player is prepared is an error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("seriesId", "YH0001")
                .putExtra("episodeId", "EP10001").putExtra("mediaType", "Audio").putExtra("isFromRecent", false);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(2));
        // Two seconds of clock should give at least 1000 ms of progress once playback has started
        // after preparation.
        assertTrue(((SeekBar) player.findViewById(R.id.timeline)).getProgress() >= 1000);
    }
}
