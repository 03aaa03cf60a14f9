package hk.jalrera.epodcast.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.SeriesDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.model.databse.Glossary;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.TapeScript;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    static final String CATALOGUE = "{\"series\":[{\"guid\":\"YH0001\",\"title\":{\"english\":\"Daily Talk\"},"
            + "\"description\":\"Talk\",\"cost\":\"Free\",\"level\":\"Beginner\",\"version\":\"1.5\",\"media\":\"audio\","
            + "\"icon\":\"yh.png\",\"length\":\"5 min\",\"noofepisodes\":\"2\",\"episodes\":["
            + "{\"id\":\"EP10001\",\"name\":{\"english\":\"Hello\"},\"media\":\"audio\",\"size\":\"1 MB\",\"version\":\"1\","
            + "\"contenturl\":\"http://127.0.0.1/EP10001.zip\",\"description\":\"First\"},"
            + "{\"id\":\"EP10002\",\"name\":\"Bye\",\"media\":\"audio\",\"size\":\"\",\"version\":\"1\",\"description\":\"\"}]}]}";

    /** Stores the catalogue as the splash does and reads it back as the home screen does. */
    static ArrayList<Series> storeCatalogue(Context ctx) throws Exception {
        for (Series series : JsonParser.parseSearchResult(CATALOGUE, ctx)) {
            new EpisodeDao(ctx).insertEpisodeData(series);
            new SeriesDao(ctx).insertSeriesData(series);
        }
        return new SeriesDao(ctx).getSeriesList();
    }

    @Test
    public void catalogueIsStoredAndListedForHome() throws Exception {
        ArrayList<Series> list = storeCatalogue(ctx);
        assertEquals(1, list.size());
        Series s = list.get(0);
        assertEquals("YH0001", s.getSeriesId());
        assertEquals("{\"english\":\"Daily Talk\"}", s.getSeriesTitle());
        assertEquals(1.5f, s.getSeriesVersion(), 0);
        assertEquals("2", s.getSeriesNumberOfepisode());
        assertEquals(1, s.getSeriesProgress());
        Episode e1 = s.getSeriesEpisodeList().get(0), e2 = s.getSeriesEpisodeList().get(1);
        assertEquals("EP10001", e1.getEpisodeId());
        assertEquals("YH0001", e1.getSeriesId());
        assertEquals("http://127.0.0.1/EP10001.zip", e1.getContentUrl());
        assertEquals(2, e1.getEpisodeDownloadStatus());
        assertEquals("null", e2.getEpisodeSize());
        assertEquals(null, e2.getContentUrl());
    }

    @Test
    public void episodeContentIsStoredAndReadBack() throws Exception {
        Episode episode = storeCatalogue(ctx).get(0).getSeriesEpisodeList().get(0);
        String json = "{\"eid\":\"EP10001\",\"description\":\"About greetings\",\"mediafile\":\"EP10001.mp3\","
                + "\"glossary\":[{\"id\":\"g1\",\"word\":{\"english\":\"hello\"},\"def\":{\"english\":\"a greeting\",\"spanish\":\"saludo\"}}],"
                + "\"tapescript\":[{\"mediastart\":0,\"mediastop\":4200,\"text\":{\"english\":\"Hello there.\",\"spanish\":\"Hola.\"},\"glossary\":[\"g1\"]},"
                + "{\"mediastart\":4200,\"mediastop\":9000,\"text\":{\"english\":\"Bye.\"}}],"
                + "\"questions\":[{\"type\":\"mcq\",\"rubric\":\"{}\",\"optionsLayout\":\"2col\",\"questionLayout\":\"\","
                + "\"responseType\":\"single\",\"modelParagraph\":\"\",\"questionBody\":[\"Say?\"],\"options\":[\"Hi\",\"No\"],\"answers\":[\"Hi\"]}]}";
        JsonParser.parseEpisodeAndQuestion(json, ctx, null, episode);

        assertEquals("EP10001.mp3", new EpisodeDao(ctx).getMediaName("EP10001"));
        ArrayList<TapeScript> lines = new TapeScriptDao(ctx).getTapeScriptList("EP10001");
        assertEquals(2, lines.size());
        assertEquals("Hello there.", lines.get(0).getEpisodeTranscript());
        assertEquals(4200, lines.get(1).getStartTime());
        assertEquals("[\"g1\"]", lines.get(0).getGlossary());
        Glossary g = new GlossaryDao(ctx).getGlossaryList("g1", "EP10001");
        assertEquals("a greeting", g.getDef());
        assertEquals("null", g.getExample());
        assertEquals("{\"english\":\"hello\"}", g.getWord());
        ArrayList<Questions> q = new QuestionsDao(ctx).getQuestionList("EP10001");
        assertEquals(1, q.size());
        assertEquals("EP100010", q.get(0).getId());
        assertEquals("mcq", q.get(0).getQuestionType());
        assertEquals("[\"Hi\"]", q.get(0).getAnswers());
        assertEquals("null", q.get(0).getQuestionLayout());
    }
}
