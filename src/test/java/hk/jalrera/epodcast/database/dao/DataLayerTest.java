package hk.jalrera.epodcast.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Settings;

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
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SettingsDao dao = new SettingsDao(ctx);
        assertFalse(dao.isAppInitialised());
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("spanish", dao.getCurrentLanguage());
        assertEquals("english", dao.getDefaultLanguageKey());
        Settings settings = new Settings();
        settings.setId(1);
        settings.setCurrentLanguage("japanese");
        dao.updateCurrentLanguage(settings);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("spanish", dao.getCurrentLanguage());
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
        dao.insertSeriesData(series);
        Series stored = dao.getSeriesById("YH0001");
        assertEquals(3, stored.getSeriesProgress());
        assertEquals("v2", stored.getSeriesTitle());
    }
}
