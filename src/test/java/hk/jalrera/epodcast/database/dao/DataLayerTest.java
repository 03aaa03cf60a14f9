package hk.jalrera.epodcast.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.model.databse.UserResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The language the app writes to settings row 1 is stored; the content language key stays readable. */
    @Test
    public void languageUpdateIsStored() throws Exception {
        SettingsDao dao = new SettingsDao(ctx);
        assertEquals("english", dao.getCurrentLanguage());
        Settings settings = new Settings();
        settings.setId(1);
        settings.setCurrentLanguage("spanish");
        dao.updateCurrentLanguage(settings);
        assertEquals("spanish", dao.getCurrentLanguage());
        assertEquals("english", dao.getDefaultLanguageKey());
        assertTrue(dao.isAppInitialised());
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

    /** Questions come back in their number order past ten, with the user's answer attached. */
    @Test
    public void questionsInNumberOrderWithAnswers() throws Exception {
        ArrayList<Questions> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Questions q = new Questions();
            q.setId("EP1" + i);
            q.setEpisodeId("EP1");
            list.add(q);
        }
        new QuestionsDao(ctx).insertQuestionList(list);
        new UserResponseDao(ctx).insertUserResponse(new UserResponse("EP12", "EP1", "b", 1));
        ArrayList<Questions> read = new QuestionsDao(ctx).getQuestionList("EP1");
        for (int i = 0; i < 12; i++) {
            assertEquals("EP1" + i, read.get(i).getId());
        }
        assertTrue(read.get(2).isAttempted() && read.get(2).isCorrect());
        assertEquals("b", read.get(2).getUserResponse());
        assertFalse(read.get(3).isAttempted());
    }
}
