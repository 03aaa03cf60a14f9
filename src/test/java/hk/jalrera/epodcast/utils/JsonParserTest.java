/*
 * Tests feed `JsonParser` inline JSON with blank or missing fields. The catalogue parse returns
 * series with episode lists, which the first test reads directly. The episode parse writes
 * glossary and question rows, which the second test reads back through the DAOs. Blank strings
 * come back as the text "null", while an absent content URL comes back as a Java null.
 */
package hk.jalrera.epodcast.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.model.databse.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blank and missing fields the sample content never has; the launch and the players run the rest. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void blankCatalogueFieldsBecomeNullMarkers() throws Exception {
        // Size and description are empty strings, and the episode has no content-URL key.
        String catalogue = "{\"series\":[{\"guid\":\"YH0001\",\"title\":\"T\",\"description\":\"\",\"cost\":\"Free\","
                + "\"level\":\"\",\"version\":\"\",\"media\":\"audio\",\"icon\":\"\",\"length\":\"\",\"noofepisodes\":\"1\","
                + "\"episodes\":[{\"id\":\"EP10002\",\"name\":\"Bye\",\"media\":\"audio\",\"size\":\"\",\"version\":\"1\",\"description\":\"\"}]}]}";
        Episode episode = JsonParser.parseSearchResult(catalogue, ctx).get(0).getSeriesEpisodeList().get(0);
        // A blank field becomes the four-letter string "null", not a Java null.
        assertEquals("null", episode.getEpisodeSize());
        assertEquals("null", episode.getEpisodeDescription());
        assertNull(episode.getContentUrl());
    }

    @Test
    public void blankEpisodeFieldsAreStoredAsNullMarkers() throws Exception {
        String json = "{\"eid\":\"EP10001\",\"description\":\"\",\"mediafile\":\"EP10001.mp3\","
                + "\"glossary\":[{\"id\":\"g1\",\"word\":{\"english\":\"hello\"},\"def\":{\"english\":\"a greeting\"}}],"
                + "\"tapescript\":[{\"mediastart\":0,\"mediastop\":4200,\"text\":{\"english\":\"Hello.\"}}],"
                + "\"questions\":[{\"type\":\"mcq\",\"rubric\":\"{}\",\"optionsLayout\":\"\",\"questionLayout\":\"\","
                + "\"responseType\":\"single\",\"modelParagraph\":\"\",\"questionBody\":[],\"options\":[\"Hi\"],\"answers\":[]}]}";
        // Parses into a fresh Episode with a null third argument; the results are read only from
        // the database.
        JsonParser.parseEpisodeAndQuestion(json, ctx, null, new Episode());
        // The glossary entry has no example key, yet it reads back as "null" rather than null.
        assertEquals("null", new GlossaryDao(ctx).getGlossaryList("g1", "EP10001").getExample());
        assertEquals("null", new QuestionsDao(ctx).getQuestionList("EP10001").get(0).getQuestionLayout());
        // An empty `answers` array is stored as "null" as well, like the blank `questionLayout`.
        assertEquals("null", new QuestionsDao(ctx).getQuestionList("EP10001").get(0).getAnswers());
    }
}
