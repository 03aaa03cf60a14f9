/*
 * Drives the series detail page through its episode list, its downloads and its edit mode. setUp
 * starts a local ContentServer over the stub content folder, points the sample catalogue at that
 * server and stores every series and episode. Tests open the page for one series, read each row's
 * play or download icon, and tap rows to start DownloadManagerService. The test runs that service
 * by hand and waits for its ending toast, then checks the files under external storage, the DAO
 * rows and the static counters in Constants. Static state that these tests change is reset in
 * setUp.
 */
package hk.jalrera.epodcast.series;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.host.ContentServer;
import hk.jalrera.epodcast.host.HttpDownloadManagerShadow;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.series.episodes.AudioTSActivity;
import hk.jalrera.epodcast.series.episodes.EpisodeFragment;
import hk.jalrera.epodcast.series.episodes.EpisodeFragmentAdapter;
import hk.jalrera.epodcast.series.episodes.VideoTSActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.DownloadManagerService;
import hk.jalrera.epodcast.utils.JsonParser;
import hk.jalrera.epodcast.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HttpDownloadManagerShadow.class)
public class SeriesDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    /** The sample catalogue stored as the splash stores it; EP10002's zip is missing on the server. */
    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, so the catalogue's fixed host is replaced below with server.baseUrl().
        server = new ContentServer(new File("stubs/content"), 0);
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/content/SearchResult3.json")), "UTF-8")
                .replace("http://127.0.0.1:8089/", server.baseUrl()).replace("EP10002.zip", "none.zip");
        for (Series series : JsonParser.parseSearchResult(catalogue, app)) {
            new EpisodeDao(app).insertEpisodeData(series);
            new SeriesDao(app).insertSeriesData(series);
        }
        GTMUtility.setUserID(app);
        // Storage permissions are granted up front so that the download and delete code can write
        // under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.OnclickCount = 0;
        // Taps raise OnclickCount and the edit menu sets isEdit. Both are static, so they are
        // reset before each test.
        EpisodeFragmentAdapter.isEdit = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<SeriesDetailActivity> open(String seriesId) throws Exception {
        Intent intent = new Intent(app, SeriesDetailActivity.class)
                .putExtra("searchResult", new SeriesDao(app).getSeriesById(seriesId));
        ActivityController<SeriesDetailActivity> controller = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup();
        // Idling runs the list building that setup queued, so the rows exist before any test reads
        // them.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static View row(SeriesDetailActivity activity, int position) {
        // getChildAt returns laid-out rows: the episode rows first, then the ad row.
        return ((ListView) activity.findViewById(R.id.mycontent_episode_list)).getChildAt(position);
    }

    private static int icon(View row) {
        View wheel = row.findViewById(R.id.custom_progress_bar);
        ImageView icon = row.findViewById(R.id.episode_play_download);
        // -1 marks a visible progress wheel, which cannot collide with a drawable id. Otherwise
        // the background's resource id tells the play icon from the download icon.
        return wheel.getVisibility() == View.VISIBLE ? -1 : shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    private static boolean shown(SeriesDetailActivity activity, int item) {
        Menu menu = new RoboMenu(activity);
        // A fresh RoboMenu goes through both callbacks, so the visibility reflects the page's
        // current state.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    private static File folder(String seriesId, String episodeId) {
        // This mirrors the episode folder's layout: external storage root, app root directory,
        // series id, then episode id.
        return new File(Environment.getExternalStorageDirectory() + "/" + Utils.getRootDirectoryPathFORJEllyBeanAbove()
                + "/" + seriesId + "/" + episodeId);
    }

    /** Runs the service the row tap started and waits (bounded) for the download's end toast. */
    private DownloadManagerService runDownload() throws Exception {
        // The service the tap started does not run by itself under Robolectric. It is built from
        // the recorded intent and sent a start command with start id 1.
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The loop polls up to 1000 times at 20 ms, about 20 seconds, idling the main looper each
        // time so queued progress and the toast can run. ShadowToast starts each test empty, so
        // any toast ends the wait.
        for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return service;
    }

    /** The rows, a tap on a downloaded video episode, and the edit mode deleting it. */
    @Test
    public void episodeListPlaysAndDeletesDownloadedEpisode() throws Exception {
        File dir = folder("YV0001", "EP20001");
        dir.mkdirs();
        // The stub zip is unpacked into the episode folder and its data parsed into the database.
        // Its status is set to 1, which the page shows with the play icon, so row 0 is downloaded
        // without any network.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get("stubs/content/YV0001/EP20001.zip")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(dir, entry.getName()).toPath());
            }
        }
        Episode episode = new SeriesDao(app).getSeriesById("YV0001").getSeriesEpisodeList().get(0);
        JsonParser.parseEpisodeAndQuestion(Utils.getDataFromExternalStorage("YV0001", "EP20001"), app, null, episode);
        new EpisodeDao(app).updateEpisodeDownloadStatus("EP20001", 1);

        SeriesDetailActivity activity = open("YV0001").get();
        assertEquals("English on Screen", activity.getActionBar().getTitle());
        assertEquals("Blue", ((TextView) row(activity, 0).findViewById(R.id.episode_name)).getText().toString());
        assertEquals("Green", ((TextView) row(activity, 1).findViewById(R.id.episode_name)).getText().toString());
        // Two episode rows come first, with the ad at position 2.
        assertTrue(row(activity, 2) instanceof AdView);
        assertEquals(R.drawable.ic_playcontent, icon(row(activity, 0)));
        assertEquals(R.drawable.ic_downloadcontent, icon(row(activity, 1)));

        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTSActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("YV0001", play.getStringExtra("seriesId"));
        assertEquals("EP20001", play.getStringExtra("episodeId"));
        assertEquals("Video", play.getStringExtra("mediaType"));
        // The default is true, so a missing extra fails the check.
        assertFalse(play.getBooleanExtra("isFromRecent", true));

        // The glossary row is checked before the delete, which gives the later assertNull its
        // meaning.
        assertEquals("g1", new GlossaryDao(app).getGlossaryList("g1", "EP20001").getId());
        assertTrue(shown(activity, R.id.action_edit_episode));
        shadowOf(activity).clickMenuItem(R.id.action_edit_episode);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity, R.id.action_edit_episode_done));
        // Row 1 was never downloaded and shows no delete control in edit mode.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.delete_episode).getVisibility());
        row(activity, 0).findViewById(R.id.delete_episode).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(dir, "EP20001.mp4").exists());
        assertTrue(new TapeScriptDao(app).getTapeScriptList("EP20001").isEmpty());
        assertTrue(new QuestionsDao(app).getQuestionList("EP20001").isEmpty());
        assertNull(new GlossaryDao(app).getGlossaryList("g1", "EP20001").getId());
        // Status 2 is the value the page shows with the download icon, as the next assertion
        // confirms for row 0.
        assertEquals(2, new SeriesDao(app).getSeriesById("YV0001").getSeriesEpisodeList().get(0).getEpisodeDownloadStatus());
        assertEquals(R.drawable.ic_downloadcontent, icon(row(activity, 0)));

        shadowOf(activity).clickMenuItem(R.id.action_edit_episode_done);
        assertFalse(EpisodeFragmentAdapter.isEdit);
    }

    /** A tap downloads the episode (wheel, notification, toast, files, data) and the row then plays it. */
    @Test
    public void tapDownloadsEpisodeThenPlaysIt() throws Exception {
        SeriesDetailActivity activity = open("YH0001").get();
        assertEquals(R.drawable.ic_downloadcontent, icon(row(activity, 0)));
        row(activity, 0).performClick();
        // The tap raises OnclickCount to 1; the finished download brings it back to 0 below.
        assertEquals(1, Constants.OnclickCount);
        // peek leaves the intent queued, so runDownload can still take it with
        // getNextStartedService.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals("YH0001", start.getStringExtra("Series_id"));
        assertEquals("EP10001", start.getStringExtra("episodeId"));
        assertEquals(0, start.getIntExtra("position", -1));

        DownloadManagerService service = runDownload();
        assertEquals(app.getString(R.string.Download_Notification),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        assertEquals(app.getString(R.string.DOWNLOAD_COMPLETED), ShadowToast.getTextOfLatestToast());
        // percent is a private field of the progress view and is read by reflection; it is 100
        // once the download ends.
        assertEquals(100, (int) ReflectionHelpers.getField(row(activity, 0).findViewById(R.id.custom_progress_bar), "percent"));
        assertEquals(0, Constants.OnclickCount);
        File dir = folder("YH0001", "EP10001");
        assertTrue(new File(dir, "EP10001.mp3").exists());
        // No temp entry is left in the episode folder after the install.
        assertFalse(new File(dir, "temp").exists());
        assertEquals("EP10001.mp3", new EpisodeDao(app).getMediaName("EP10001"));
        assertFalse(new TapeScriptDao(app).getTapeScriptList("EP10001").isEmpty());
        assertEquals(R.drawable.ic_playcontent, icon(row(activity, 0)));

        // A non-null track is set before the tap; the null afterwards shows that opening the
        // player cleared it.
        AudioTSActivity.audioTrack = new AudioTrackDeviceService();
        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioTSActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("EP10001", play.getStringExtra("episodeId"));
        assertEquals("Audio", play.getStringExtra("mediaType"));
        assertNull(AudioTSActivity.audioTrack);
        // playedEpisodeid records the episode that was just opened.
        assertEquals("EP10001", Constants.playedEpisodeid);
    }

    /** A download the server cannot give (404): status back and not marked fetched, files removed, the failure toast. */
    @Test
    public void failedDownloadPutsEpisodeBack() throws Exception {
        SeriesDetailActivity activity = open("YH0001").get();
        File dir = folder("YH0001", "EP10002");
        dir.mkdirs();
        // A stray file in the episode folder shows that a failed download clears the folder, not
        // only the files it wrote.
        new File(dir, "datalocalised.json").createNewFile();
        row(activity, 1).performClick();
        runDownload();
        assertEquals(app.getString(R.string.DOWNLOAD_FAILED), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "datalocalised.json").exists());
        assertEquals(2, new SeriesDao(app).getSeriesById("YH0001").getSeriesEpisodeList().get(1).getEpisodeDownloadStatus());
        assertEquals(1, new EpisodeDao(app).getEpisodeDownloadStatusFromNetwork("EP10002"));
        // Row 1 is EP10002, whose zip the server lacks.
        assertEquals(R.drawable.ic_downloadcontent, icon(row(activity, 1)));
        assertEquals(0, Constants.OnclickCount);
    }

    /** Opened as the download notification opens it, with no series given or downloading: home, once. */
    @Test
    public void withNoSeriesThePageGoesHomeOnce() {
        Constants.seriesDownloadInProgress = null;
        // Both statics are cleared so that the page finds no series from a running download or
        // from the fragment.
        EpisodeFragment.episodes = null;
        SeriesDetailActivity activity = Robolectric.buildActivity(SeriesDetailActivity.class,
                new Intent(app, SeriesDetailActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(SeriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second null shows that exactly one home intent was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A catalogue refresh gives EP10002 this zip, served from a folder of its own; its row's tap downloads it. */
    private void downloadEpisode2(byte[] zip) throws Exception {
        // The temp folder holds only the given zip, so the new server serves it under the
        // EP10002.zip name.
        File dir = Files.createTempDirectory("zips").toFile();
        Files.write(new File(dir, "EP10002.zip").toPath(), zip);
        ContentServer zips = new ContentServer(dir, 0);
        try {
            String catalogue = new String(Files.readAllBytes(Paths.get("stubs/content/SearchResult3.json")), "UTF-8")
                    .replace("http://127.0.0.1:8089/YH0001/", zips.baseUrl());
            for (Series series : JsonParser.parseSearchResult(catalogue, app)) {
                // Only the episode rows are rewritten, which is enough for EP10002's new zip URL;
                // the series rows from setUp remain.
                new EpisodeDao(app).insertEpisodeData(series);
            }
            row(open("YH0001").get(), 1).performClick();
            runDownload();
        } finally {
            zips.stop();
        }
    }

    /** An episode zip that holds a folder installs whole. */
    @Test
    public void zipWithFolderInstallsWhole() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip);
                ZipInputStream sample = new ZipInputStream(Files.newInputStream(Paths.get("stubs/content/YH0001/EP10002.zip")))) {
            // The new zip holds a folder entry first, then a one-byte file inside that folder,
            // then a copy of every entry of the sample zip.
            out.putNextEntry(new ZipEntry("images/"));
            out.putNextEntry(new ZipEntry("images/cover.txt"));
            out.write('c');
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = sample.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                // read returns -1 at the end of an entry, and the test for more than 0 also stops
                // the copy there.
                for (int n; (n = sample.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        downloadEpisode2(zip.toByteArray());
        assertEquals(app.getString(R.string.DOWNLOAD_COMPLETED), ShadowToast.getTextOfLatestToast());
        File dir = folder("YH0001", "EP10002");
        assertTrue(new File(dir, "images/cover.txt").exists());
        assertTrue(new File(dir, "EP10002.mp3").exists());
    }

    /** An episode zip cut short ends as a failed download, not as an installed episode. */
    @Test
    public void cutZipFailsTheDownload() throws Exception {
        byte[] zip = Files.readAllBytes(Paths.get("stubs/content/YH0001/EP10002.zip"));
        // Keeping half the bytes loses the zip's central directory at the end, and an entry may be
        // cut mid-stream.
        downloadEpisode2(Arrays.copyOf(zip, zip.length / 2));
        assertEquals(app.getString(R.string.DOWNLOAD_FAILED), ShadowToast.getTextOfLatestToast());
        // Status 2 is the value that a download never completed leaves on the episode.
        assertEquals(2, new SeriesDao(app).getSeriesById("YH0001").getSeriesEpisodeList().get(1).getEpisodeDownloadStatus());
    }

    /** Mended faults: rows after the screen is recreated; a failed "queued" write ends a download once. */
    @Test
    public void recreatedListAndFailedStatusWrite() throws Exception {
        ActivityController<SeriesDetailActivity> controller = open("YH0001");
        // recreate runs the full destroy and create cycle on the same controller.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The count of 3 includes the ad row.
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.mycontent_episode_list)).getCount());

        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // The trigger aborts any update that sets edownldstat to 4, so every write of the queued
        // status fails.
        db.execSQL("CREATE TRIGGER no_queue BEFORE UPDATE OF edownldstat ON episode WHEN NEW.edownldstat = 4"
                + " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        // Closing this connection leaves the trigger in the database file.
        db.close();
        row(controller.get(), 1).performClick();
        // Row 1's started-service intent is taken and discarded, so runDownload runs the service
        // from row 0's tap.
        shadowOf(app).getNextStartedService();
        row(controller.get(), 0).performClick();
        runDownload();
        assertEquals(app.getString(R.string.DOWNLOAD_COMPLETED), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Constants.OnclickCount);
        // getNextStoppedService is null, which shows that the service did not stop itself when
        // this download ended.
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
