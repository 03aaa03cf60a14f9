/*
 * Turns two kinds of server JSON into app models. parseEpisodeAndQuestion fills the caller's
 * Episode and builds lists of Glossary, TapeScript and Questions rows, and only after every entry
 * has parsed does it write them through the DAOs, so a parse error or interrupt throws before any
 * DAO call. parseSearchResult builds an in-memory list of Series, each with its Episode list, and
 * stores nothing. Both use the literal text "null" as the placeholder for blank fields and treat
 * most keys as required, so a missing key reaches the caller as a JSONException.
 */
package hk.jalrera.epodcast.utils;

import android.content.Context;
import android.util.Log;

import hk.jalrera.epodcast.database.dao.EpisodeDao;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.database.dao.QuestionsDao;
import hk.jalrera.epodcast.database.dao.TapeScriptDao;
import hk.jalrera.epodcast.interfaces.ProgressDialogListener;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;
import hk.jalrera.epodcast.model.databse.Glossary;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.TapeScript;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {


    private static final String TAG = JsonParser.class.getSimpleName();

    /**
     * Top-level key of the episode payload; it must be present and non-blank, and the trimmed
     * value is copied onto every glossary, tapescript and question row.
     */
    private static final String EPISODE_ID = "eid";
    private static final String EPISODE_MEDIAFILE = "mediafile"; //link
    private static final String EPISODE_TAPESCRIPT = "tapescript";

    /**
     * Start and stop of each tapescript entry, read as ints; both are required in every entry.
     */
    private static final String EPISODE_TAPESCRIPT_MEDIA_START = "mediastart";
    private static final String EPISODE_TAPESCRIPT_MEDIA_STOP = "mediastop";
    private static final String EPISODE_TAPESCRIPT_TEXT = "text";
    /**
     * Same key text as EPISODE_GLOSSARY, but it is looked up inside each tapescript entry rather
     * than on the top-level object.
     */
    private static final String EPISODE_TAPESCRIPT_GLOSSARY = "glossary";

    private static final String EPISODE_DESCRIPTION = "description";
    private static final String EPISODE_GLOSSARY = "glossary";

    /**
     * Of the glossary keys read below, only id is required; def, example and word fall back to
     * "null".
     */
    private static final String GLOSSARY_DEF = "def";
    private static final String GLOSSARY_EXAMPLE = "example";
    private static final String GLOSSARY_ID = "id";
    private static final String GLOSSARY_IMAGE = "image";
    private static final String GLOSSARY_POS = "pos";
    private static final String GLOSSARY_TRANS = "trans";
    private static final String GLOSSARY_WORD = "word";


    /**
     * Fills the given episode in place instead of returning one, so the caller's object is what
     * EpisodeDao.updateEpisodes later saves. A blank required field or an interrupted thread
     * throws a bare Exception, and a missing key or wrong type throws JSONException.
     */
    public static void parseEpisodeAndQuestion(String response, Context context, ProgressDialogListener progressDialogListener, Episode episode) throws Exception {

        Log.i(TAG, "parseEpisodeAndQuestion()");

        // Malformed JSON throws here, before the episode is touched.
        JSONObject mainObject = new JSONObject(response);

        /*Episode Details*/


        if (mainObject.getString(EPISODE_ID).trim().length() > 0) {
            // The id is trimmed before storing, e.g. " E5 " becomes "E5"; a blank id throws, since
            // every child row depends on it.
            episode.setEpisodeId(mainObject.getString(EPISODE_ID).trim());
        } else {
            throw new Exception();
        }

        if (mainObject.getString(EPISODE_DESCRIPTION).trim().length() > 0) {
            episode.setEpisodeDescription(mainObject.getString(EPISODE_DESCRIPTION).trim());
        } else {
            // The key must exist even though blank text is allowed; blank text is stored as the
            // string "null".
            episode.setEpisodeDescription("null");
        }

        if (mainObject.getString(EPISODE_MEDIAFILE).trim().length() > 0) {
            episode.setEpisodeMediaFile(mainObject.getString(EPISODE_MEDIAFILE).trim());
        } else {
            throw new Exception();
        }


        // Stays null when the payload has no glossary array, which is how the final step knows to
        // skip the glossary insert; an empty array instead gives an empty list that is still
        // inserted.
        ArrayList<Glossary> glossaryArrayList = null;

        // optJSONArray gives null both when the key is absent and when its value is not an array.
        JSONArray glossaryJSONArray = mainObject.optJSONArray(EPISODE_GLOSSARY);
        if (glossaryJSONArray != null) {
            int glossaryJSONArrayLength = glossaryJSONArray.length();
            glossaryArrayList = new ArrayList<>();
            for (int i = 0; i < glossaryJSONArrayLength; i++) {

                JSONObject glossaryObject = glossaryJSONArray.getJSONObject(i);
                Glossary glossary = new Glossary();
                glossary.setId(glossaryObject.getString(GLOSSARY_ID));
                glossary.setDef(glossaryObject.optString(GLOSSARY_DEF, "null"));
                glossary.setExample(glossaryObject.optString(GLOSSARY_EXAMPLE, "null"));
                glossary.setEpisodeId(episode.getEpisodeId());
                glossary.setWord(glossaryObject.optString(GLOSSARY_WORD, "null"));
                glossaryArrayList.add(glossary);
            }
        }





        ArrayList<TapeScript> tapeScriptArrayList = new ArrayList<>();
        // getString returns an array value as its JSON text, which is then parsed again, so the
        // tapescript may arrive either as a JSON array or as a string holding one.
        JSONArray tapescript = new JSONArray(mainObject.getString(EPISODE_TAPESCRIPT));
        int tapescriptlength = tapescript.length();
        for (int i = 0; i < tapescriptlength; i++) {

            // Checked before each entry so that an interrupted worker thread stops early; because
            // this throws before any DAO write, nothing from this payload is saved.
            if (Thread.currentThread().isInterrupted()) {
                throw new Exception();
            }

            TapeScript tapeScript = new TapeScript();
            JSONObject jsonObject = tapescript.getJSONObject(i);

            if (mainObject.getString(EPISODE_ID).trim().length() > 0) {
                tapeScript.setEpisodeId(mainObject.getString(EPISODE_ID).trim());
            } else {
                throw new Exception();
            }
            // Both timing values are required; one missing entry throws JSONException and abandons
            // the whole payload.
            tapeScript.setStartTime(jsonObject.getInt(EPISODE_TAPESCRIPT_MEDIA_START));
            tapeScript.setEndTime(jsonObject.getInt(EPISODE_TAPESCRIPT_MEDIA_STOP));


            /*TapeScript::Text*/
            JSONObject tapeScriptText = jsonObject.getJSONObject(EPISODE_TAPESCRIPT_TEXT);
            // The text entry must be a JSON object, and it is stored as its serialized JSON text
            // rather than as plain text.
            if (tapeScriptText.toString().trim().length() > 0) {
                tapeScript.setEpisodeTranscript(tapeScriptText.toString().trim());
            } else {
                throw new Exception();
            }


            /*TapeScript::Glossary*/

            JSONArray tapeScriptGlossary = jsonObject.optJSONArray(EPISODE_TAPESCRIPT_GLOSSARY);
            if (tapeScriptGlossary != null) {
                // Stored as the array's JSON text so it can be parsed again later; an absent or
                // non-array value becomes the string "null".
                tapeScript.setGlossary(tapeScriptGlossary.toString());
            } else {
                tapeScript.setGlossary("null");
            }

            tapeScriptArrayList.add(tapeScript);
        }


        /*Parsing questions array*/
        ArrayList<Questions> questionsArrayList = new ArrayList<>();
        // questions is a required array; an empty array gives no rows, but the insert below is
        // still called with an empty list.
        JSONArray questionsjarray = mainObject.getJSONArray("questions");
        for (int i = 0; i < questionsjarray.length(); i++) {

            if (Thread.currentThread().isInterrupted()) {
                throw new Exception();
            }

            // The loop index is zero-based, e.g. the first question of episode "E7" gets id "E70"
            // and the third gets "E72".
            Questions questions = new Questions();

            JSONObject questionsjobject = questionsjarray.getJSONObject(i);


            /* Question id will be episode_id concatenated by question no.*/
            questions.setId(episode.getEpisodeId() + i);

            /*Parsing Answers*/
            if (questionsjobject.has("answers")) {
                // When the key is present its value must be an array, or getJSONArray throws. A
                // non-empty array is stored as its JSON text through getString, an empty one as
                // "null", and an absent key leaves answers unset on the Questions object.
                JSONArray answersJSONArray = questionsjobject.getJSONArray("answers");
                if (answersJSONArray.length() > 0) {
                    questions.setAnswers(questionsjobject.getString("answers").trim());
                } else {
                    questions.setAnswers("null");
                }
            }


            /*Parsing Options*/
            if (questionsjobject.has("options")) {
                // Same rule as answers: a present key must hold an array; non-empty is stored as
                // JSON text, empty as "null", and absent is left unset.
                JSONArray questionsOptionsArray = questionsjobject.getJSONArray("options");
                if (questionsOptionsArray.length() > 0) {
                    questions.setOptions(questionsjobject.getString("options").trim());
                } else {
                    questions.setOptions("null");
                }

            }


            // Unlike the array fields, optionsLayout and the string fields after it are required
            // keys; only blank values fall back to "null".
            if (questionsjobject.getString("optionsLayout").trim().length() > 0) {
                questions.setOptionLayout(questionsjobject.getString("optionsLayout").trim());
            } else {
                questions.setOptionLayout("null");
            }


            /*Parsing Question Body*/
            if (questionsjobject.has("questionBody")) {
                // Same present, empty and absent handling as answers and options.
                JSONArray questionArray = questionsjobject.getJSONArray("questionBody");
                if (questionArray.length() > 0) {
                    questions.setQuestionBody(questionsjobject.getString("questionBody").trim());
                } else {
                    questions.setQuestionBody("null");
                }
            }


            if (questionsjobject.getString("questionLayout").trim().length() > 0) {
                questions.setQuestionLayout(questionsjobject.getString("questionLayout").trim());
            } else {
                questions.setQuestionLayout("null");
            }

            if (questionsjobject.getString("responseType").trim().length() > 0) {
                questions.setResponseType(questionsjobject.getString("responseType").trim());
            } else {
                questions.setResponseType("null");
            }

            if (questionsjobject.getString("rubric").trim().length() > 0) {
                questions.setQuestionRubric(questionsjobject.getString("rubric").trim());
            } else {
                questions.setQuestionRubric("null");
            }

            if (questionsjobject.getString("type").trim().length() > 0) {
                questions.setQuestionType(questionsjobject.getString("type").trim());
            } else {
                questions.setQuestionType("null");
            }

            if (questionsjobject.getString("modelParagraph").trim().length() > 0) {
                questions.setModelParagraph(questionsjobject.getString("modelParagraph").trim());
            } else {
                questions.setModelParagraph("null");
            }

            // Runs once per question, so the session time is reset to 0 only when the payload has
            // at least one question.
            episode.setSessionTime(0);

            questions.setEpisodeId(episode.getEpisodeId());

            questionsArrayList.add(questions);

        }


        // Writes happen in the order questions, episode, tapescripts, glossary; if one DAO call
        // throws, the calls after it are skipped.
        QuestionsDao questionsDao = new QuestionsDao(context);
        questionsDao.insertQuestionList(questionsArrayList);

        EpisodeDao episodeDao = new EpisodeDao(context);
        episodeDao.updateEpisodes(episode);

        TapeScriptDao tapeScriptDao = new TapeScriptDao(context);
        tapeScriptDao.insertTapeScriptList(tapeScriptArrayList);

        // Runs only when the payload had a glossary array, even an empty one.
        if (glossaryArrayList != null) {
            GlossaryDao glossaryDao = new GlossaryDao(context);
            glossaryDao.insertGlossaryList(glossaryArrayList);
        }
    }

    /**
     * Returns one Series per entry of the required series array, each with its episodes attached.
     * Every key read from series and episode objects must exist, except contenturl, though blank
     * values become "null".
     */
    public static ArrayList<Series> parseSearchResult(String response, Context context) throws JSONException, Exception {

        JSONObject jsonObject = new JSONObject(response);
        JSONArray seriesArray = jsonObject.getJSONArray("series");
        ArrayList<Series> seriesList = new ArrayList<>();
        int seriesArrayLength = seriesArray.length();
        for (int seriesArrayItr = 0; seriesArrayItr < seriesArrayLength; seriesArrayItr++) {

            Series series = new Series();
            JSONObject seriesObject = seriesArray.getJSONObject(seriesArrayItr);

            if (seriesObject.getString("guid").trim().length() > 0) {
                series.setSeriesId(seriesObject.getString("guid").trim());
            } else {
                series.setSeriesId("null");
            }

            if (seriesObject.getString("title").trim().length() > 0) {
                series.setSeriesTitle(seriesObject.getString("title").trim());
            } else {
                series.setSeriesTitle("null");
            }

            if (seriesObject.getString("description").trim().length() > 0) {
                series.setSeriesDescription(seriesObject.getString("description").trim());
            } else {
                series.setSeriesDescription("null");
            }

            if (seriesObject.getString("cost").trim().length() > 0) {
                series.setSeriesCost(seriesObject.getString("cost").trim());
            } else {
                series.setSeriesCost("null");
            }

            if (seriesObject.getString("level").trim().length() > 0) {
                series.setSeriesLevel(seriesObject.getString("level").trim());
            } else {
                series.setSeriesLevel("null");
            }

            if (seriesObject.getString("version").trim().length() > 0) {
                // version is parsed as a float, e.g. "1.5" becomes 1.5f; a non-numeric value
                // throws NumberFormatException and a blank one gives 0.0f.
                series.setSeriesVersion(Float.parseFloat(seriesObject.getString("version").trim()));
            } else {
                series.setSeriesVersion(0.0f);
            }

            if (seriesObject.getString("media").trim().length() > 0) {
                series.setSeriesMediaType(seriesObject.getString("media").trim());
            } else {
                series.setSeriesMediaType("null");
            }

            if (seriesObject.getString("icon").trim().length() > 0) {
                series.setSeriesIcon(seriesObject.getString("icon").trim());
            } else {
                series.setSeriesIcon("null");
            }


            if (seriesObject.getString("length").trim().length() > 0) {
                series.setSeriesLength(seriesObject.getString("length").trim());
            } else {
                series.setSeriesLength("null");
            }


            if (seriesObject.getString("noofepisodes").trim().length() > 0) {
                series.setSeriesNumberOfepisode(seriesObject.getString("noofepisodes").trim());
            } else {
                series.setSeriesNumberOfepisode("null");
            }


            /*Series::EpisodeList*/
            ArrayList<Episode> episodeArrayList = new ArrayList<>();
            JSONArray episodeArray = seriesObject.getJSONArray("episodes");
            for (int episodeArrayItr = 0; episodeArrayItr < episodeArray.length(); episodeArrayItr++) {
                Episode episode = new Episode();
                JSONObject episodeObject = episodeArray.getJSONObject(episodeArrayItr);
                if (episodeObject.getString("id").trim().length() > 0) {
                    episode.setEpisodeId(episodeObject.getString("id").trim());
                } else {
                    episode.setEpisodeId("null");
                }

                if (episodeObject.getString("name").trim().length() > 0) {
                    episode.setEpisodeName(episodeObject.getString("name").trim());
                } else {
                    episode.setEpisodeName("null");
                }

                if (episodeObject.getString("media").trim().length() > 0) {
                    episode.setEpisodeMediaType(episodeObject.getString("media").trim());
                } else {
                    episode.setEpisodeMediaType("null");
                }

                if (episodeObject.getString("size").trim().length() > 0) {
                    episode.setEpisodeSize(episodeObject.getString("size").trim());
                } else {
                    episode.setEpisodeSize("null");
                }

                if (episodeObject.getString("version").trim().length() > 0) {
                    episode.setEpisodeVersion(episodeObject.getString("version").trim());
                } else {
                    episode.setEpisodeVersion("null");
                }

                // contenturl is the one optional episode key. When it is absent the setter is
                // skipped and the Episode keeps its default; when it is present even a blank value
                // is stored as the empty string, without the "null" substitution.
                if (episodeObject.has("contenturl")) {
                    episode.setContentUrl(episodeObject.getString("contenturl").trim());
                }

                if (episodeObject.getString("description").trim().length() > 0) {
                    episode.setEpisodeDescription(episodeObject.getString("description").trim());
                } else {
                    episode.setEpisodeDescription("null");
                }


                episodeArrayList.add(episode);

            }

            series.setSeriesEpisodeList(episodeArrayList);

            seriesList.add(series);
        }
        return seriesList;
    }
}
