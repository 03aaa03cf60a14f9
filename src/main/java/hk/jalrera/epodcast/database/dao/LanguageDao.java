/*
 * Keeps the languages the app offers in the SQLite table "language", pairing a key used to read
 * localized content with a label shown to the user. populateInitialData seeds the table,
 * insertLanguageList adds more rows, and the readers return full Language objects, just the
 * display labels, or the key for one row id. Each method opens and closes its own database through
 * DatabaseHelper using the constructor's context.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.Language;

import java.util.ArrayList;

public class LanguageDao {

    public static final String TABLE_NAME = "language";

    public static final String KEY_ID = "_id";
    public static final String KEY_LANGUAGE_PARSER = "lanparse";
    public static final String KEY_LANGUAGE_DISPLAY = "langdisp";

    /**
     * _id is an autoincrement integer, so inserts leave it out and SQLite assigns 1, 2, 3 in
     * insertion order.
     */
    public static final String CREATE_LANGUAGE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER primary key autoincrement ," + KEY_LANGUAGE_PARSER + " TEXT," + KEY_LANGUAGE_DISPLAY + " TEXT)";

    private static final String TAG = LanguageDao.class.getSimpleName();

    private Context _context = null;

    public LanguageDao(Context c) {
        _context = c;
    }

    public LanguageDao() {

    }

    public void insertLanguageList(ArrayList<Language> languageList) throws Exception {
        Log.i(TAG, "insertLanguageList()");
        SQLiteDatabase db = null;

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();

            // Only the two text columns are put, and both are overwritten on every pass, so each
            // inserted row gets a fresh _id.
            ContentValues cv = new ContentValues();
            int listSize = languageList.size();
            Language language = null;

            for (int i = 0; i < listSize; i++) {
                language = languageList.get(i);
                cv.put(KEY_LANGUAGE_PARSER, language.getLangParser());
                cv.put(KEY_LANGUAGE_DISPLAY, language.getLangDisplay());
                db.insert(TABLE_NAME, null, cv);
            }
        }
        finally {
            db.close();
        }
    }

    public ArrayList<Language> getLanguageList() throws Exception {
        Log.i(TAG, "getLanguageList()");
        ArrayList<Language> languageList = new ArrayList<Language>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {

            db = new DatabaseHelper(_context).getReadableDatabase();
            // A null column list yields _id, lanparse and langdisp at indexes 0 to 2, matching the
            // getInt and getString calls below.
            c = db.query(TABLE_NAME, null, null, null, null, null, null);
            c.moveToFirst();

            while ( ! c.isAfterLast()) {
                Language language = new Language();
                language.setLangId(c.getInt(0));
                language.setLangParser(c.getString(1));
                language.setLangDisplay(c.getString(2));
                languageList.add(language);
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

        return languageList;
    }

    public String[] getLanguageDisplayList() throws Exception {
        Log.i(TAG, "getLanguageList()");
        String[] data;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            c = db.query(TABLE_NAME, new String[]{KEY_LANGUAGE_DISPLAY}, null, null, null, null, null);
            c.moveToFirst();
            // The array is sized from the row count before the loop, so each label fills one slot
            // in cursor order; an empty table gives a zero-length array.
            data = new String[c.getCount()];
            int count = 0;
            while ( ! c.isAfterLast()) {
                data[count] = c.getString(0);
                Log.i(TAG, "cursor.getString(0) = " + c.getString(0));
                c.moveToNext();
                count++;
            }
        }
        catch (Exception e) {
            throw new Exception();
        }
        finally {
            c.close();
            db.close();
        }

        return data;
    }

    public void populateInitialData() throws Exception {

        Log.i(TAG, "populateInitialData()");

        SQLiteDatabase db = null;

        // Index i of parserArray pairs with index i of displayArray, so both arrays must keep the
        // same length or the loop indexes past the end of displayArray.
        String parserArray[] = {"english"};
        String displayArray[] = {"English(International)"};

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();

            ContentValues cv = new ContentValues();

            for (int i = 0; i < parserArray.length; i++) {
                cv.put(KEY_LANGUAGE_PARSER, parserArray[i]);
                cv.put(KEY_LANGUAGE_DISPLAY, displayArray[i]);
                db.insert(TABLE_NAME, null, cv);
            }
        }
        finally {
            db.close();
        }
    }

    public String getLanguageParse(String langId) {
        String data = null;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            // langId is text while _id is INTEGER; SQLite converts numeric text when comparing
            // against an integer column, so "1" matches row 1.
            c = db.query(TABLE_NAME, new String[]{KEY_LANGUAGE_PARSER}, KEY_ID + "=?", new String[]{langId}, null, null, null);
            c.moveToFirst();

            // Returns null when no row has that id; _id is unique, so at most one row is read.
            while ( ! c.isAfterLast()) {
                data = c.getString(0);
                c.moveToNext();
            }
        }
        finally {
            c.close();
            db.close();
        }

        return data;
    }
}
