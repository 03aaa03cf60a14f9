/*
 * Records one MD5 value per episode in the SQLite table "mdfive" and returns it on request. Each
 * method opens its own database through DatabaseHelper and closes it before returning.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;

public class MD5Dao {

    public static final String TABLE_NAME = "mdfive";

    public static final String KEY_EPISODE_ID = "eid";
    public static final String KEY_MD5 = "md";

    /**
     * Episode id is the primary key, so the table holds at most one MD5 per episode.
     */
    public static final String CREATE_MDFIVE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_EPISODE_ID + " TEXT primary key unique," + KEY_MD5 + " TEXT)";

    private static final String TAG = MD5Dao.class.getSimpleName();

    private Context _context = null;

    public MD5Dao(Context c) {
        _context = c;
    }

    public MD5Dao() {

    }



    public void insertMD5Data(String episodeId, String md5Value) throws Exception {
        Log.i(TAG, "insertMD5Data()");
        SQLiteDatabase db = null;

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_EPISODE_ID, episodeId);
            cv.put(KEY_MD5, md5Value);
            // CONFLICT_IGNORE drops the insert when the episode already has a row, keeping the
            // first value; call deleteMD5Value first to store a new one.
            db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
        finally {
            db.close();
        }
    }

    public String getMD5Value(String episodeId) throws Exception {
        Log.i(TAG, "getEpisodeTitle()");
        String value = null;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = new DatabaseHelper(_context).getWritableDatabase();
            c = db.query(TABLE_NAME, null, KEY_EPISODE_ID + "=?", new String[]{episodeId}, null, null, null);
            c.moveToFirst();

            while ( ! c.isAfterLast()) {
                // Index 1 is the md column in table order.
                value = c.getString(1);
                c.moveToNext();
            }
        }
        finally {
            c.close();
            db.close();
        }

        // A missing row yields an empty string rather than null, so callers can compare the result
        // without a null check.
        if (null == value) {
            return "";
        }
        else {
            return value;
        }
    }

    public void deleteMD5Value(String episodeId) {
        Log.i(TAG, "deleterecentlyplayedList()");
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(_context).getWritableDatabase();
            // Removes the episode's row if present; an unknown id deletes nothing.
            db.delete(TABLE_NAME, KEY_EPISODE_ID + "=?", new String[]{episodeId});
        }
        finally {
            db.close();
        }
    }
}
