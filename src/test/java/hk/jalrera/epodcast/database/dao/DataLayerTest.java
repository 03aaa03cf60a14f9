/*
 * Checks the data layer on the app's own database and preferences under Robolectric, feeding it
 * through the same calls the splash makes. One test starts the splash with no network, so only its
 * settings work runs. The other two save a series repeatedly with SeriesDao, EpisodeDao and
 * Utils.checkForNewEpisodes, in the splash's order, and then read back what was kept.
 */
package hk.jalrera.epodcast.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A start through the splash seeds settings once with the device's language and writes it back when it changed. */
    @Test
    @Config(qualifiers = "es")
    public void theSplashStoresTheDeviceLanguage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connection the splash skips the catalogue, so only settings are touched.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SettingsDao dao = new SettingsDao(ctx);
        assertFalse(dao.isAppInitialised());
        // The "es" qualifier sets the device locale, which the splash stores as the key "spanish";
        // the default key stays "english".
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("spanish", dao.getCurrentLanguage());
        assertEquals("english", dao.getDefaultLanguageKey());
        Settings settings = new Settings();
        settings.setId(1);
        settings.setCurrentLanguage("japanese");
        // After the stored language is changed to "japanese", the second create must write the
        // device language back.
        dao.updateCurrentLanguage(settings);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("spanish", dao.getCurrentLanguage());
        // The settings read back still carry id 1 after the second start.
        assertEquals(1, dao.getSettingsList().getId());
    }

    /** Saving the catalogue again keeps the progress a series reached. */
    @Test
    public void catalogueSaveKeepsSeriesProgress() throws Exception {
        SeriesDao dao = new SeriesDao(ctx);
        Series series = new Series();
        series.setSeriesId("YH0001");
        series.setSeriesTitle("v1");
        series.setSeriesEpisodeList(new ArrayList<>());
        dao.insertSeriesData(series);
        dao.updateSeriesProgressStatus("YH0001", 3);
        series.setSeriesTitle("v2");
        // The second save changes the title to v2 but must keep the progress of 3 set in between.
        dao.insertSeriesData(series);
        Series stored = dao.getSeriesById("YH0001");
        assertEquals(3, stored.getSeriesProgress());
        assertEquals("v2", stored.getSeriesTitle());
    }

    /** Each catalogue save writes the episodes it finds new to the preferences file, next to those found before. */
    @Test
    public void catalogueSaveWritesNewEpisodes() throws Exception {
        Series series = new Series();
        series.setSeriesId("YH0001");
        series.setSeriesEpisodeList(new ArrayList<>());
        // Each round adds one episode and saves, like three catalogue fetches that each bring one
        // more episode. checkForNewEpisodes runs before the inserts, so it compares against what
        // the previous round stored. Only EP2 and EP3 are asserted.
        for (String id : new String[] {"EP1", "EP2", "EP3"}) {
            Episode episode = new Episode();
            episode.setEpisodeId(id);
            series.getSeriesEpisodeList().add(episode);
            series.setSeriesNumberOfepisode(String.valueOf(series.getSeriesEpisodeList().size()));
            // as the splash saves each series of the catalogue
            new Utils(ctx).checkForNewEpisodes(series, ctx);
            new EpisodeDao(ctx).insertEpisodeData(series);
            new SeriesDao(ctx).insertSeriesData(series);
        }
        // This is the default preferences file, <dataDir>/shared_prefs/<package>.xml. Finding both
        // ids in it shows the third save added to what the second wrote.
        File file = new File(ctx.getDataDir(), "shared_prefs/" + ctx.getPackageName() + ".xml");
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(stored.contains("EP2"));
        assertTrue(stored.contains("EP3"));
    }
}
