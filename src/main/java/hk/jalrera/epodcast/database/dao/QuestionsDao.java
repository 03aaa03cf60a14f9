/*
 * Stores quiz questions for podcast episodes in the SQLite table "questions" and reads them back,
 * optionally combined with the user's saved answers. insertQuestionList writes each question as a
 * row keyed by its id, getQuestionList() returns every row, and getQuestionList(episodeId) returns
 * one episode's questions sorted by id, with attempt and correctness flags filled from
 * UserResponseDao. deleteEpisodeData removes an episode's rows. Each method opens its own database
 * through DatabaseHelper with the constructor's context and closes it in a finally block.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.Questions;
import hk.jalrera.epodcast.model.databse.UserResponse;

import java.util.ArrayList;

public class QuestionsDao {

    public static final String TABLE_NAME = "questions";

    public static final String KEY_ID = "_id";
    public static final String KEY_EPISODE_ID = "eid";
    public static final String KEY_QUESTION_TYPE = "qtype";
    public static final String KEY_QUESTION_RUBRIC = "qrubric";
    public static final String KEY_QUESTION_BODY = "qbody";
    public static final String KEY_OPTION_LAYOUT = "olayout";
    public static final String KEY_RESPONSE_TYPE = "restype";
    public static final String KEY_OPTIONS = "options";
    public static final String KEY_ANSWERS = "answers";
    public static final String KEY_MODEL_PARAGRAPH = "mpara";
    public static final String KEY_QUESTION_LAYOUT = "qlayout";

    /**
     * _id is a TEXT primary key, so a second question with the same id is refused by the database.
     */
    public static final String CREATE_QUESTIONS_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " TEXT primary key," + KEY_EPISODE_ID + " TEXT," + KEY_QUESTION_TYPE + " TEXT," + KEY_QUESTION_RUBRIC + " TEXT," + KEY_QUESTION_BODY + " TEXT," + KEY_OPTION_LAYOUT + " TEXT," + KEY_RESPONSE_TYPE + " TEXT," + KEY_OPTIONS + " TEXT," + KEY_ANSWERS + " TEXT," + KEY_MODEL_PARAGRAPH + " TEXT," + KEY_QUESTION_LAYOUT + " TEXT)";

    private static final String TAG = QuestionsDao.class.getSimpleName();

    private Context _context = null;

    public QuestionsDao(Context c) {
        _context = c;
    }

    /**
     * Leaves the context null, and every database method passes that context to DatabaseHelper.
     */
    public QuestionsDao() {

    }

    public void insertQuestionList(ArrayList<Questions> questionsList) throws Exception {
        Log.i(TAG, "insertQuestionList()");
        SQLiteDatabase db = null;

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();

            // All eleven columns are put on every pass, so the reused ContentValues never carries
            // a value from the previous question.
            ContentValues cv = new ContentValues();
            int listSize = questionsList.size();
            Questions questions = null;

            for (int i = 0; i < listSize; i++) {
                questions = questionsList.get(i);
                cv.put(KEY_ID, questions.getId());
                cv.put(KEY_EPISODE_ID, questions.getEpisodeId());
                cv.put(KEY_QUESTION_TYPE, questions.getQuestionType());
                cv.put(KEY_QUESTION_RUBRIC, questions.getQuestionRubric());
                cv.put(KEY_QUESTION_BODY, questions.getQuestionBody());
                cv.put(KEY_OPTION_LAYOUT, questions.getOptionLayout());
                cv.put(KEY_RESPONSE_TYPE, questions.getResponseType());
                cv.put(KEY_OPTIONS, questions.getOptions());
                cv.put(KEY_ANSWERS, questions.getAnswers());
                cv.put(KEY_MODEL_PARAGRAPH, questions.getModelParagraph());
                cv.put(KEY_QUESTION_LAYOUT, questions.getQuestionLayout());
                // SQLiteDatabase.insert returns -1 instead of throwing when a row is refused, for
                // example over a duplicate _id, so the loop goes on and the remaining questions
                // are still stored.
                db.insert(TABLE_NAME, null, cv);
            }
        }
        finally {
            db.close();
        }
    }


    public ArrayList<Questions> getQuestionList() throws Exception {
        Log.i(TAG, "getQuestionList()");

        ArrayList<Questions> questionsList = new ArrayList<Questions>();

        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            // A null column list returns the columns in table order, _id first and qlayout at
            // index 10, which the getString indexes below follow.
            c = db.query(TABLE_NAME, null, null, null, null, null, null);
            c.moveToFirst();

            while ( ! c.isAfterLast()) {
                Questions questions = new Questions();
                questions.setId(c.getString(0));
                questions.setEpisodeId(c.getString(1));
                questions.setQuestionType(c.getString(2));
                questions.setQuestionRubric(c.getString(3));
                questions.setQuestionBody(c.getString(4));
                questions.setOptionLayout(c.getString(5));
                questions.setResponseType(c.getString(6));
                questions.setOptions(c.getString(7));
                questions.setAnswers(c.getString(8));
                questions.setModelParagraph(c.getString(9));
                questions.setQuestionLayout(c.getString(10));
                questionsList.add(questions);
                c.moveToNext();
            }
        }
        catch (Exception e) {
            throw new Exception();
        }
        finally {
            c.close();
            db.close();
        }

        return questionsList;
    }


    public ArrayList<Questions> getQuestionList(String episodeId) throws Exception {
        Log.i(TAG, "getQuestionList() For episode id");
        // This order differs from the table's: episode id moves to the end, so the getString
        // indexes in this method follow this array, not the CREATE statement.
        String column[] = {KEY_ID, KEY_QUESTION_TYPE, KEY_QUESTION_RUBRIC, KEY_QUESTION_BODY, KEY_OPTION_LAYOUT, KEY_RESPONSE_TYPE, KEY_OPTIONS, KEY_ANSWERS, KEY_MODEL_PARAGRAPH, KEY_QUESTION_LAYOUT, KEY_EPISODE_ID};
        ArrayList<Questions> questionsList = new ArrayList<Questions>();

        SQLiteDatabase db = null;
        Cursor c = null;
        UserResponse userResponse;
        UserResponseDao userResponseDao = null;

        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            userResponseDao = new UserResponseDao(_context);
            // Rows are ordered by _id, which is TEXT, so ids sort as strings and "10" comes before
            // "9".
            c = db.query(TABLE_NAME, column, KEY_EPISODE_ID + "=?", new String[]{episodeId}, null, null, KEY_ID);
            c.moveToFirst();

            while ( ! c.isAfterLast()) {
                Questions questions = new Questions();
                questions.setId(c.getString(0));
                questions.setQuestionType(c.getString(1));
                questions.setQuestionRubric(c.getString(2));
                questions.setQuestionBody(c.getString(3));
                questions.setOptionLayout(c.getString(4));
                questions.setResponseType(c.getString(5));
                questions.setOptions(c.getString(6));
                questions.setAnswers(c.getString(7));
                questions.setModelParagraph(c.getString(8));
                questions.setQuestionLayout(c.getString(9));
                questions.setEpisodeId(c.getString(10));

                // Index 0 is the question id; a response found for it marks the question attempted
                // and copies the response data and correctness, while null means it has not been
                // answered.
                userResponse = userResponseDao.getUserResponse(c.getString(0));
                if (null != userResponse) {
                    questions.setAttempted(true);
                    questions.setUserResponse(userResponse.getResponseData());
                    if ( ! userResponse.getIsCorrect()) {
                        questions.setCorrect(false);
                    }
                    else {
                        questions.setCorrect(true);
                    }

                }
                else {
                    try {
                        // Unanswered questions get explicit values of not attempted, no response
                        // and not correct, so callers can read the flags without a separate check.
                        questions.setAttempted(false);
                        questions.setUserResponse(null);
                        questions.setCorrect(false);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                questionsList.add(questions);
                c.moveToNext();
            }
        }
        catch (Exception e) {
            throw new Exception();
        }
        finally {
            c.close();
            db.close();
        }

        return questionsList;
    }

    public void deleteEpisodeData(String episodeId) throws Exception {
        Log.i(TAG, "deleteEpisodeData()");
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(_context).getWritableDatabase();
            // Deletes every question whose eid equals episodeId; responses held through
            // UserResponseDao are not touched here.
            db.delete(TABLE_NAME, KEY_EPISODE_ID + "=?", new String[]{episodeId});
        }
        finally {
            db.close();
        }
    }
}
