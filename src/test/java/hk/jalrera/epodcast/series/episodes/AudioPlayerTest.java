/*
 * Drives the episode player screen and its playback service end to end under Robolectric, using a
 * real downloaded sample episode and an independent MP3 decode as the reference for what should be
 * written to the audio output. The shadow AudioTrack records every buffer and blocks the decode
 * thread after each write on a shared semaphore, so a test can release one write at a time with
 * step, release all of them with playToEnd, or poll with awaitWrites. Static player and service
 * flags are reset before each test. tearDown drains any playback that is still running, so a
 * decode thread is not left blocked.
 */
package hk.jalrera.epodcast.series.episodes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.buy.googleplay.iap3.IabHelper;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.help.HelpOverlayActivity;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The audio player, glossary, rate prompt, help overlay and purchase prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayerTest.RecordingAudioTrack.class)
public class AudioPlayerTest {

    /**
     * Robolectric's AudioTrack keeps no 16-bit writes: this one records them, reports a played
     * second per period of frames as the platform does, and can hold the decode thread after
     * each write until the test lets it go on. It keeps every track made.
     */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        /**
         * Copies of the 16-bit buffers handed to the track, in write order; the decode thread
         * appends to this list while the test thread reads it, hence the copy-on-write list.
         */
        static final List<short[]> written = new CopyOnWriteArrayList<>();
        /**
         * Filled by the instance initializer, so it includes tracks that never write, such as ones
         * released early.
         */
        static final List<RecordingAudioTrack> made = new CopyOnWriteArrayList<>();
        /**
         * Starts each test at zero permits, so the first write is recorded and then blocks until
         * the test releases the gate.
         */
        static Semaphore gate;
        @RealObject AudioTrack track;
        /**
         * Frames written since the last position event; a period of 0 (never set) posts no events.
         */
        private int period, frames, rate;

        {
            made.add(this);
        }

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            written.add(Arrays.copyOfRange(data, offset, offset + size));
            // Converts samples to frames, then posts one position event for each whole period the
            // frames cover and keeps the remainder. For example, with a period of 22050 and 30000
            // frames, one event is posted and 7950 frames carry over.
            for (frames += size / track.getChannelCount(); period > 0 && frames >= period; frames -= period) {
                ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
                        ClassParameter.from(Object.class, new WeakReference<>(track)), ClassParameter.from(int.class, 4),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
            }
            // Blocks after recording, so the written count grows before the decode thread waits;
            // step and awaitWrites depend on that order.
            gate.acquireUninterruptibly();
            return size;
        }

        @Implementation
        protected int native_set_pos_update_period(int period) { this.period = period; return 0; }

        @Implementation
        protected int native_set_playback_rate(int rate) { this.rate = rate; return 0; }

        @Implementation
        protected int native_get_playback_rate() { return rate; }
    }

    /**
     * Sample rate of the sample episode as the assertions use it: one second of playback is RATE
     * entries into pcm, and a rate of 85% is 22050 * 85 / 100 = 18742 after integer division.
     */
    private static final int RATE = 22050;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reference samples of the whole MP3, filled by storeEpisode; assertWrittenFrom compares
     * written buffers against slices of it.
     */
    private short[] pcm;
    /**
     * Set only by play; tearDown uses it to tell whether a playback needs draining.
     */
    private AudioTrackDeviceService service;

    @Before
    public void setUp() throws Exception {
        // These statics are shared by the player, the service and the splash, and they keep their
        // values between tests unless they are cleared here.
        AudioTSActivity.audioTrack = null;
        AudioTSActivity.isHelpOverlayVisible = false;
        AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion = false;
        AudioTrackDeviceService.checkPlaying = false;
        SplashActivity.cloneSearchResultList = null;
        RecordingAudioTrack.written.clear();
        RecordingAudioTrack.made.clear();
        // A fresh zero-permit gate, so a thread left over from another test cannot use up permits
        // meant for this one.
        RecordingAudioTrack.gate = new Semaphore(0);
    }

    /** Ends a playback the test left running, so no decode thread or player state outlives it. */
    @After
    public void tearDown() throws InterruptedException {
        AudioTrackDeviceService.checkPlaying = false;
        AudioTrackDeviceService.isOnPlayerScreen = false;
        AudioTSActivity.audioTrack = null;
        if (service != null) {
            // Releases the gate and waits for the track to be released; otherwise the decode
            // thread would stay blocked in a write.
            playToEnd();
        }
    }

    /** The downloaded sample episode; with a cost that is not free the splash keeps its series as paid. */
    private ArrayList<Series> storeEpisode(String cost) throws Exception {
        Series series = SampleContent.install("YH0001", "EP10001");
        series.setSeriesCost(cost);
        pcm = decode(new File(SampleContent.folder("YH0001", "EP10001"), "EP10001.mp3"));
        return new ArrayList<>(Collections.singletonList(series));
    }

    /** An independent decode of the whole file. */
    private static short[] decode(File mp3) throws Exception {
        // Decodes frame by frame, growing the array by each frame's sample count and copying that
        // frame's samples onto the new tail; the result is the sample order the player is expected
        // to write.
        Bitstream in = new Bitstream(new FileInputStream(mp3));
        Decoder decoder = new Decoder();
        short[] all = new short[0];
        for (Header h; (h = in.readFrame()) != null; in.closeFrame()) {
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, in);
            all = Arrays.copyOf(all, all.length + out.getBufferLength());
            System.arraycopy(out.getBuffer(), 0, all, all.length - out.getBufferLength(), out.getBufferLength());
        }
        return all;
    }

    private static Intent playerIntent() {
        // The extras name the installed sample episode; isFromRecent false marks a normal opening
        // rather than a resume from the recent list.
        return new Intent(RuntimeEnvironment.getApplication(), AudioTSActivity.class).putExtra("seriesId", "YH0001")
                .putExtra("episodeId", "EP10001").putExtra("mediaType", "Audio").putExtra("isFromRecent", false);
    }

    /** Opens the player and starts the service it asks for, as the platform does. */
    private ActivityController<AudioTSActivity> play(Intent intent) {
        // Marks the help overlay as already shown; without this the player opens the overlay first
        // and starts no service, as helpOverlayShowsBeforeTheFirstPlayback shows.
        Utils.setOverlayScreenDisplayed(app, true);
        ActivityController<AudioTSActivity> player = Robolectric.buildActivity(AudioTSActivity.class, intent).setup();
        // Robolectric records the service start but does not run it, so the service is built from
        // that intent and given its first start command.
        service = Robolectric.buildService(AudioTrackDeviceService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        idle();
        return player;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitWrites(int count) throws InterruptedException {
        // Polls for up to 2000 x 5 ms, about ten seconds, then asserts the exact count, so too
        // many writes fail the check as well as too few.
        for (int i = 0; i < 2000 && RecordingAudioTrack.written.size() < count; i++) {
            Thread.sleep(5);
        }
        assertEquals(count, RecordingAudioTrack.written.size());
    }

    /** Lets the decode thread write one more buffer. */
    private static void step() throws InterruptedException {
        int count = RecordingAudioTrack.written.size();
        // The writer is blocked after its previous write; one permit lets it return and record
        // exactly one more buffer before it blocks again.
        RecordingAudioTrack.gate.release();
        awaitWrites(count + 1);
    }

    /** Lets the decode thread run to its end, then runs what it left for the UI thread. */
    private void playToEnd() throws InterruptedException {
        // Enough permits for every remaining write of the short episode, so the decode thread
        // never blocks again.
        RecordingAudioTrack.gate.release(100000);
        for (int i = 0; i < 2000 && service.getTrack().getState() != AudioTrack.STATE_UNINITIALIZED; i++) {
            Thread.sleep(5);
        }
        assertEquals(AudioTrack.STATE_UNINITIALIZED, service.getTrack().getState());
        // Runs the completion work the service posted to the main looper, such as resetting the UI
        // and showing the end-of-playback dialogs.
        idle();
    }

    /** The buffer written at index came from the MP3 at the given frame. */
    private void assertWrittenFrom(int index, int frame) {
        short[] chunk = RecordingAudioTrack.written.get(index);
        // The frame argument is used directly as an offset into pcm, so 3 * RATE checks a buffer
        // that starts 66150 entries into the decoded samples.
        assertArrayEquals(Arrays.copyOfRange(pcm, frame, frame + chunk.length), chunk);
    }

    /** A tap on a notification action reaches the service as the platform delivers it. */
    private void notificationAction(String action) {
        // Calls onStartCommand directly with a start id after the first one, as a later start
        // command to the running service.
        service.onStartCommand(new Intent(action).setComponent(new ComponentName(app, AudioTrackDeviceService.class)), 0, 2);
        idle();
    }

    @Test
    public void downloadedAudioEpisodePlaysItsMp3AndIsControlled() throws Exception {
        storeEpisode("Free");
        AudioTSActivity player = play(playerIntent()).get();
        awaitWrites(1);
        assertWrittenFrom(0, 0);

        player.findViewById(R.id.play).performClick();
        assertTrue(AudioTSActivity.audioTrack.isPaused());
        player.findViewById(R.id.play).performClick();
        assertFalse(AudioTSActivity.audioTrack.isPaused());
        player.findViewById(R.id.pitch).performClick();
        // The first tap slows playback to 85%, 18742 Hz, and the second tap restores 22050 Hz.
        assertEquals(RATE * 85 / 100, service.getTrack().getPlaybackRate());
        player.findViewById(R.id.pitch).performClick();
        assertEquals(RATE, service.getTrack().getPlaybackRate());

        SeekBar bar = player.findViewById(R.id.seekbar);
        // The seek bar counts whole seconds, so a 6 s episode gives a maximum of 6.
        assertEquals(6, bar.getMax());
        bar.setProgress(3);
        player.onStopTrackingTouch(bar);
        // The seek takes effect on the decode thread's next write, so that single buffer must
        // start at 3 s.
        step();
        assertWrittenFrom(1, 3 * RATE);
        notificationAction("play_backward_action");
        step();
        // Backward from the 3 s point lands on the start of the episode.
        assertWrittenFrom(2, 0);
        ListView lines = player.findViewById(R.id.mytapescriptlist);
        // Tapping the second tapescript line seeks to that line's start time, which is 2 s here.
        lines.performItemClick(null, 1, 1);
        step();
        assertWrittenFrom(3, 2 * RATE);

        // 15 s on is past the end of the 6 s episode: playback completes and the player resets.
        notificationAction("play_forward_action");
        playToEnd();
        assertEquals(0, bar.getProgress());
        // Completion stores a session time of 0, so reopening the episode starts from the
        // beginning.
        assertEquals(0, new EpisodeDao(app).getEpisodeSessionTime("EP10001"));
        assertTrue(AudioTrackDeviceService.isAudioStopped_UserIntervention_OnCompletion);
        assertEquals("0:00", ((TextView) player.findViewById(R.id.positivetime)).getText().toString());
    }

    @Test
    public void glossaryWordOfTheTapescriptOpensItsDefinition() throws Exception {
        storeEpisode("Free");
        // The glossary title is shown in the default locale's language, so the default is set to
        // Spanish; finally restores US so later tests are not affected.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            AudioTSActivity player = play(playerIntent()).get();
            // The second row of the tapescript holds the line text and, as its second child, a
            // tappable glossary word.
            LinearLayout line = (LinearLayout) ((ListView) player.findViewById(R.id.mytapescriptlist)).getChildAt(1);
            assertEquals("Today we talk about the daily commute.", ((TextView) line.getChildAt(0)).getText().toString());
            TextView word = (TextView) line.getChildAt(1);
            assertEquals("commute", word.getText().toString());
            word.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("trayecto", ((TextView) dialog.findViewById(R.id.glossary_title_locale)).getText().toString());
            assertEquals("The journey to and from work.", ((TextView) dialog.findViewById(R.id.definition_value)).getText().toString());
            assertEquals("My commute takes an hour.", ((TextView) dialog.findViewById(R.id.example_value)).getText().toString());
            dialog.findViewById(R.id.dialog_close).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void ratePromptAtTheEndOfPlaybackRecordsNoThanks() throws Exception {
        storeEpisode("Free");
        play(playerIntent());
        // The rate prompt appears only after playback completes, so the whole episode is played
        // first.
        playToEnd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplicationRateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Daily English", ((TextView) dialog.findViewById(R.id.application_rate_dialog_title)).getText().toString());
        dialog.findViewById(R.id.no_thanks).performClick();
        assertFalse(dialog.isShowing());
        // No thanks is stored as already rated, which keeps the prompt from being offered again.
        assertTrue(Utils.isApplicationAlreadyRated(app));
    }

    @Test
    public void helpOverlayShowsBeforeTheFirstPlayback() {
        // Built without play, so the overlay flag is unset: the player starts the help overlay and
        // holds back the playback service.
        ActivityController<AudioTSActivity> player = Robolectric.buildActivity(AudioTSActivity.class, playerIntent()).setup();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpOverlayActivity.class.getName(), help.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The help overlay must also be reachable through its implicit action, resolved here
        // through the manifest.
        assertEquals(HelpOverlayActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent("hk.jalrera.epodcast.HELP"), 0).activityInfo.name);

        HelpOverlayActivity overlay = Robolectric.buildActivity(HelpOverlayActivity.class, help).setup().get();
        overlay.findViewById(R.id.help_overlay_close).performClick();
        assertTrue(overlay.isFinishing());
        // Resuming after the overlay closes is what starts the playback service.
        player.pause().resume();
        assertEquals(AudioTrackDeviceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void paidSeriesIsOfferedAfterPlaybackAndTheBillingSellsNothing() throws Exception {
        // The splash keeps the catalogue's paid series.
        SplashActivity.cloneSearchResultList = storeEpisode("4.99");
        // A series cost other than Free, together with the splash list, makes the end of playback
        // offer a purchase.
        AudioTSActivity player = play(playerIntent()).get();
        playToEnd();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buy.isShowing());
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric provides no billing service, so the buy button ends in the purchase-failed
        // toast.
        assertEquals(app.getString(R.string.PURCHASE_FAILED), ShadowToast.getTextOfLatestToast());

        // Once the billing reports the series bought, the next playback offers nothing.
        buy.dismiss();
        IabHelper.setPurchased("YH0001");
        player.findViewById(R.id.play).performClick();
        playToEnd();
        // The latest alert dialog is still the first offer and it is dismissed, so the second
        // playback offered nothing new.
        assertSame(buy, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(buy.isShowing());
    }

    @Test
    public void exercisesOpenInThePlayerWhichPlaysOnAndBackClosesThem() throws Exception {
        storeEpisode("Free");
        ActivityController<AudioTSActivity> controller = play(playerIntent());
        AudioTSActivity player = controller.get();
        awaitWrites(1);
        // The exercises replace the tapescript while the audio keeps playing; the pitch control
        // still acts on the same track.
        player.findViewById(R.id.exercises).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.mytapescriptlistview).getVisibility());
        assertTrue(Utils.isQuestionPlayerLaunched(app));
        player.findViewById(R.id.pitch).performClick();
        assertEquals(RATE * 85 / 100, service.getTrack().getPlaybackRate());

        // Back closes the exercises and the episode plays on.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertFalse(Utils.isQuestionPlayerLaunched(app));
        assertEquals(View.GONE, player.findViewById(R.id.questionView).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.mytapescriptlistview).getVisibility());
        assertFalse(AudioTSActivity.audioTrack.isPaused());
        // That Back did not leave the player: closed later without Back, it still saves its place.
        SeekBar bar = player.findViewById(R.id.seekbar);
        bar.setProgress(3);
        player.onStopTrackingTouch(bar);
        // The place is saved by the normal lifecycle teardown, not by the Back handler.
        controller.pause().stop().destroy();
        assertEquals(3, new EpisodeDao(app).getEpisodeSessionTime("EP10001"));
    }

    // Faults mended on the player's path.

    @Test
    public void playerOpenedAgainWithoutExtrasResumesTheSavedPosition() throws Exception {
        storeEpisode("Free");
        ActivityController<AudioTSActivity> first = play(playerIntent());
        awaitWrites(1);
        SeekBar bar = first.get().findViewById(R.id.seekbar);
        bar.setProgress(3);
        first.get().onStopTrackingTouch(bar);
        // This Back, with no exercises open, does finish the player; the service keeps playing
        // until playToEnd.
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        // Ends the first service's playback before the second opening, so the saved 3 s is read
        // after it has been written.
        playToEnd();
        assertEquals(3, new EpisodeDao(app).getEpisodeSessionTime("EP10001"));

        // As from the notification: no extras, the stored episode; a new service.
        RecordingAudioTrack.written.clear();
        // A new zero-permit gate so the second playback also stops after its first buffer, leaving
        // room for one exact check.
        RecordingAudioTrack.gate = new Semaphore(0);
        // An intent with no extras must fall back to the episode stored by the first playback, and
        // a new service is started for it.
        play(new Intent(app, AudioTSActivity.class));
        awaitWrites(1);
        assertWrittenFrom(0, 3 * RATE);
    }

    @Test
    public void notificationPlayPauseTogglesOnceAfterTheScreenResumesAgain() throws Exception {
        storeEpisode("Free");
        ActivityController<AudioTSActivity> player = play(playerIntent());
        awaitWrites(1);
        // A second resume must not register the notification handling twice, otherwise one tap
        // would toggle twice and leave playback running.
        player.pause().resume();
        notificationAction("play_pause_action");
        assertTrue(AudioTSActivity.audioTrack.isPaused());
    }

    @Test
    public void everyAudioTrackOfThePlaybackIsReleasedAtItsEnd() throws Exception {
        storeEpisode("Free");
        play(playerIntent());
        playToEnd();
        // Guards against an empty list, in which case the loop below would pass without checking
        // any track.
        assertFalse(RecordingAudioTrack.made.isEmpty());
        for (RecordingAudioTrack made : RecordingAudioTrack.made) {
            assertEquals(AudioTrack.STATE_UNINITIALIZED, made.track.getState());
        }
    }

    @Test
    public void timeOnTheAudioScreenIsKeptWhenItResumesAgain() throws Exception {
        storeEpisode("Free");
        ActivityController<AudioTSActivity> player = play(playerIntent());
        // The screen's timer counts a second.
        Thread.sleep(1500);
        idle();
        player.pause().resume();
        // The time counted before the pause must still be stored after a second resume.
        assertTrue(new Utils(app).getTimeSpentOnAudio() > 0);
    }

    @Test
    public void completedEpisodeCountsThoughAWatchedIdContainsItsId() throws Exception {
        storeEpisode("Free");
        // The stored list contains EP100010, whose id begins with EP10001 but is a different
        // episode; after EP10001 completes, exactly one watched episode is expected.
        GTMUtility.setFirebaseSeriesList(app, "[{\"series_id\":\"YH0001\",\"episode_id\":\"EP100010\","
                + "\"episode_watched_count\":1,\"total_count\":2}]");
        play(playerIntent());
        playToEnd();
        assertEquals(1, GTMUtility.getTotalEpisodesWatched());
    }

    @Test
    public void playerClosedUnderTheHelpOverlayUnregistersItsReceiver() {
        // Without the overlay flag the player is built while the help overlay is shown and is then
        // destroyed; its noisy-audio receiver must be removed even then.
        Robolectric.buildActivity(AudioTSActivity.class, playerIntent()).setup().pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());
    }

    @Test
    public void emptyAudioFileClosesThePlayerInsteadOfLoadingForever() throws Exception {
        storeEpisode("Free");
        // Overwrites the installed MP3 with zero bytes, so the player has no audio to decode.
        Files.write(new File(SampleContent.folder("YH0001", "EP10001"), "EP10001.mp3").toPath(), new byte[0]);
        AudioTSActivity player = play(playerIntent()).get();
        // Nothing plays, so there is no playback for tearDown to end.
        service = null;
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(player.isFinishing());
    }
}
