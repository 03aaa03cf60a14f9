/*
 * Stores glossary words for podcast episodes in the SQLite table "glossary" and reads them back in
 * the user's chosen language. When read, definitions and examples are parsed as JSON objects with
 * one entry per language key, and getGlossaryList keeps the entry for the key that SettingsDao
 * reports. Each method opens its own database through DatabaseHelper with the constructor's
 * context and closes it in a finally block, so calls share no connection.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.Glossary;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlossaryDao {

    public static final String TABLE_NAME = "glossary";

    public static final String KEY_ID = "_id";
    public static final String KEY_DEFINITION = "def";
    public static final String KEY_EXAMPLE = "example";
    public static final String KEY_EPISODE_ID = "eid";
    public static final String KEY_WORD = "word";

    /**
     * Every column is TEXT and there is no primary key or unique constraint, so inserting the same
     * entry twice keeps both rows.
     */
    public static final String CREATE_GLOSSARY_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " TEXT," + KEY_DEFINITION + " TEXT," + KEY_EXAMPLE + " TEXT," + KEY_EPISODE_ID + " TEXT," + KEY_WORD + " TEXT)";

    private static final String TAG = GlossaryDao.class.getSimpleName();

    private Context _context = null;

    public GlossaryDao(Context c) {
        _context = c;
    }

    public GlossaryDao() {

    }

    public void insertGlossaryList(ArrayList<Glossary> glossaryList) throws Exception {
        Log.i(TAG, "insertGlossaryList()");
        SQLiteDatabase db = null;

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();

            // One ContentValues is reused, but each pass puts all five columns, so no value
            // carries over from the previous entry.
            ContentValues cv = new ContentValues();
            int listSize = glossaryList.size();
            Glossary glossary = null;

            for (int i = 0; i < listSize; i++) {
                glossary = glossaryList.get(i);
                cv.put(KEY_ID, glossary.getId());
                cv.put(KEY_DEFINITION, glossary.getDef());
                cv.put(KEY_EXAMPLE, glossary.getExample());
                cv.put(KEY_EPISODE_ID, glossary.getEpisodeId());
                cv.put(KEY_WORD, glossary.getWord());
                db.insert(TABLE_NAME, null, cv);
            }
        }
        finally {
            db.close();
        }
    }

    public Glossary getGlossaryList(String id, String episodeId) throws Exception {
        Log.i(TAG, "getGlossaryList()");
        Glossary glossary = new Glossary();
        String definition;
        String example;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            SettingsDao settingsDao = new SettingsDao(_context);
            String languageKey = settingsDao.getDefaultLanguageKey().trim();

            db = new DatabaseHelper(_context).getReadableDatabase();

            // A null column list returns the columns in table order (0 id, 1 def, 2 example, 3
            // episode id, 4 word), which the getString indexes below rely on.
            c = db.query(TABLE_NAME, null, KEY_ID + "=? AND " + KEY_EPISODE_ID + "=?", new String[]{id, episodeId}, null, null, null);
            c.moveToFirst();

            // Each matching row overwrites the same Glossary, so the last row wins; with no match
            // the freshly constructed Glossary is returned unchanged.
            while ( ! c.isAfterLast()) {
                glossary.setId(c.getString(0));
                definition = c.getString(1);
                // The literal text "null" passes through as is; anything else must parse as a JSON
                // object. For {"english":"a small fish"} with language key "english" the result is
                // "a small fish", and a missing key gives "".
                if ( ! definition.equals("null")) {
                    JSONObject jsonObject = new JSONObject(definition);
                    definition = jsonObject.optString(languageKey, "");
                    glossary.setDef(definition);
                }
                else {
                    glossary.setDef(definition);
                }
                example = c.getString(2);
                if ( ! example.equals("null")) {
                    JSONObject jsonObject = new JSONObject(example);
                    example = jsonObject.optString(languageKey, "");
                    glossary.setExample(example);
                }
                else {
                    glossary.setExample(example);
                }
                glossary.setWord(c.getString(4));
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

        return glossary;
    }

    public void deleteGlossaryData(String episodeId) throws Exception {
        Log.i(TAG, "deleteGlossaryData()");
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(_context).getWritableDatabase();
            db.delete(TABLE_NAME, KEY_EPISODE_ID + "=?", new String[]{episodeId});
        }
        finally {
            db.close();
        }
    }
}
