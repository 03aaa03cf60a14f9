/*
 * Runs SplashActivity under Robolectric against the sample catalogue that SampleContent serves,
 * with a fresh copy made before each test and stopped after it. Each test builds the splash, moves
 * the main looper on, either by idling it or by a span of virtual time, and then checks the next
 * started activity, the series stored through SeriesDao, the static flags in Constants, or files
 * on external storage. SampleContent makes AsyncTasks run inline on the calling thread, so the
 * catalogue fetch has finished by the time the looper is idle.
 */
package hk.jalrera.epodcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.tagmanager.Container;

import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.tagmanager.ContainerHolderSingleton;
import hk.jalrera.epodcast.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The launch fetches the catalogue, stores it and goes home; it registers the tag callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private SampleContent content;

    @Before
    public void serve() throws Exception {
        // Each test gets its own temporary copy of the content on a new port, with catalogueUrl
        // set to it.
        content = new SampleContent();
    }

    @After
    public void stop() {
        // Clearing catalogueUrl here means the next test's setup sets it again for its own server
        // rather than inheriting this one.
        content.stop();
    }

    private static Intent intentTo(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    @Test
    public void theLaunchStoresEverySeriesAndGoesHome() throws Exception {
        Intent home = SampleContent.launch();
        assertEquals(SeriesActivity.class.getName(), home.getComponent().getClassName());

        ArrayList<Series> stored = new SeriesDao(ctx).getSeriesList();
        HashSet<String> ids = new HashSet<String>();
        for (Series series : stored) {
            ids.add(series.getSeriesId());
            assertEquals(2, series.getSeriesEpisodeList().size());
            for (Episode episode : series.getSeriesEpisodeList()) {
                // writeCatalogue replaced the sample's address with this server's baseUrl, so each
                // URL such as baseUrl + "YH0001/EP…" shows that the rewritten catalogue was the
                // one fetched and stored.
                assertTrue(episode.getContentUrl().startsWith(content.server.baseUrl() + series.getSeriesId() + "/EP"));
            }
        }
        // Compared as a set, so store order does not matter, but a missing or extra series fails.
        assertEquals(new HashSet<String>(Arrays.asList("YH0001", "YV0001")), ids);

        Container container = ContainerHolderSingleton.getContainerHolder().getContainer();
        // Container keeps its function-call callbacks in a private field that is read by
        // reflection, so the key set must match all four names exactly.
        Field callbacks = Container.class.getDeclaredField("functionCallTagCallbacks");
        callbacks.setAccessible(true);
        assertEquals(new HashSet<String>(Arrays.asList("appDeprecationVersion", "getInterestitialConfig",
                "getSeriesEpisodeMapping", "getEpisodeWatchCountToShowInAppMessage")),
                ((Map<?, ?>) callbacks.get(container)).keySet());
    }

    @Test
    public void withNoNetworkTheSplashGoesHomeAfterItsDelay() {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile network's info sends the splash down its no-connection path, with no
        // catalogue fetch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intentTo(SplashActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started at once; the home start is posted with a delay that lies within the
        // 1500 ms advanced next.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(SeriesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCountdownDoesNotMoveOnAgainAfterTheAdCallback() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intentTo(SplashActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the later null means no second
        // start happened.
        assertEquals(SeriesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Advancing 5000 ms lets CustomCountDownTimer reach onFinish, which sets the timeout flag
        // but does not call adLoadingFailureHandling again.
        ShadowLooper.idleMainLooper(Constants.TIME_OUT_INTERSTITIAL, TimeUnit.MILLISECONDS);
        assertTrue(Constants.isInterstitialAdTimeout);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // Faults mended on the launch path.

    @Test
    public void aLinkThroughTheSplashOpensItsSeries() {
        // The series id is the last path segment of the link, and it is expected back as the
        // seriesId extra.
        Intent link = intentTo(SplashActivity.class).setData(Uri.parse("https://media-host.example/series/YV0001"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("YV0001", shadowOf(splash).getNextStartedActivity().getStringExtra("seriesId"));
    }

    @Test
    public void aLaunchIntoARunningTaskStopsAtOnce() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        // The activity is not the task root, as when the launcher intent reaches a task that is
        // already running; only create() is called.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        ShadowLooper.idleMainLooper(Constants.TIME_OUT_INTERSTITIAL, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // After the full ad timeout the splash has started nothing and stored no series, so it
        // never fetched the catalogue.
        assertEquals(0, new SeriesDao(ctx).getSeriesList().size());
    }

    @Test
    public void aFreshInstallGetsItsNomediaFileAndABlankEpisodeCountIsStored() throws Exception {
        // replaceFirst blanks only the first series' episode count; both series must still be
        // stored.
        content.writeCatalogue(new String(Files.readAllBytes(new File(content.root, "SearchResult3.json").toPath()), "UTF-8")
                .replaceFirst("\"noofepisodes\": \"2\"", "\"noofepisodes\": \"\""));
        assertEquals(SeriesActivity.class.getName(), SampleContent.launch().getComponent().getClassName());
        assertEquals(2, new SeriesDao(ctx).getSeriesList().size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/Android/data/hk.jalrera.epodcast/files/assets/.nomedia").isFile());
    }
}
