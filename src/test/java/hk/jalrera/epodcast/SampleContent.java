package hk.jalrera.epodcast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.host.ContentServer;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.utils.JsonParser;
import hk.jalrera.epodcast.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Test setup: a copy of the sample content (stubs/content) served by the content stand-in on a
 * free port, its catalogue naming that port, and catalogueUrl pointing at it. AsyncTasks then run
 * at once on the thread that starts them, so a test only needs to idle the main looper.
 */
public class SampleContent {
    public final File root;
    public final ContentServer server;

    public SampleContent() throws IOException {
        Path from = new File("stubs/content").toPath(), dir = Files.createTempDirectory("content");
        // The walk yields each folder before its contents, and copying a folder makes an empty
        // one. So every parent exists by the time a file is copied. The first path is the source
        // root itself, which lands on the empty temp folder.
        for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
            Files.copy(path, dir.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        root = dir.toFile();
        // Port 0 lets the server pick a free port, and baseUrl() then reports the chosen one.
        server = new ContentServer(root, 0);
        // The catalogue is rewritten only once the server is up, because its URLs must name the
        // chosen port.
        writeCatalogue(new String(Files.readAllBytes(dir.resolve("SearchResult3.json")), StandardCharsets.UTF_8));
        System.setProperty("catalogueUrl", server.baseUrl() + "SearchResult3.json");
        // Tasks run inline on the thread that calls execute, so background work is done before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    /** Serves this catalogue; the sample's address http://127.0.0.1:8089/ becomes this server's. */
    public void writeCatalogue(String json) throws IOException {
        // Every occurrence of the sample address is replaced, not just the first.
        Files.write(new File(root, "SearchResult3.json").toPath(),
                json.replace("http://127.0.0.1:8089/", server.baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop();
        // Cleared so a later test does not read this server's catalogue address.
        System.clearProperty("catalogueUrl");
    }

    /** Starts the app as the launcher does and returns the intent the splash starts next. */
    public static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Posted work from the splash runs only when the looper idles. Without this, no next
        // activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Stores the sample catalogue's series as the splash does, and the given episodes as a finished
     * download leaves them: unpacked into the episode's folder, their datalocalised.json stored.
     */
    public static Series install(String seriesId, String... episodeIds) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the untouched stubs copy, not root, so catalogue edits from writeCatalogue do not
        // affect what is installed here.
        String json = new String(Files.readAllBytes(new File("stubs/content/SearchResult3.json").toPath()), StandardCharsets.UTF_8);
        for (Series series : JsonParser.parseSearchResult(json, app)) {
            if (!series.getSeriesId().equals(seriesId)) {
                continue;
            }
            new EpisodeDao(app).insertEpisodeData(series);
            new SeriesDao(app).insertSeriesData(series);
            for (Episode episode : series.getSeriesEpisodeList()) {
                String id = episode.getEpisodeId();
                // Episodes not listed are still stored but left unpacked.
                if (!Arrays.asList(episodeIds).contains(id)) {
                    continue;
                }
                File folder = folder(seriesId, id);
                folder.mkdirs();
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/content/" + seriesId + "/" + id + ".zip"))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        // Each copy reads only to the end of the current entry. Entries are
                        // written by name directly into the episode folder.
                        Files.copy(zip, new File(folder, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // Must come after the unpack, since it reads the episode's data from external
                // storage.
                JsonParser.parseEpisodeAndQuestion(Utils.getDataFromExternalStorage(seriesId, id), app, null, episode);
            }
            return series;
        }
        // A series id missing from the sample catalogue is a test setup error.
        throw new IllegalArgumentException(seriesId);
    }

    /** The folder an episode is unpacked into. */
    public static File folder(String seriesId, String episodeId) {
        return new File(Environment.getExternalStorageDirectory(),
                Utils.getRootDirectoryPathFORJEllyBeanAbove() + "/" + seriesId + "/" + episodeId);
    }
}
