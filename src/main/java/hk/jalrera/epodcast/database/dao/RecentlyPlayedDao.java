/*
 * Keeps a short list of recently played episodes in one SQLite table, each row holding an episode
 * id, a series id, a time string and an episode name. setRecentlyPlayedTime adds rows: it first
 * removes any earlier row for the same episode, drops the lowest-id row once ten or more remain,
 * then inserts. Because ids autoincrement, the newest play has the highest id, and
 * getRecentlyPlayedList reads rows back newest first. Every method opens its own database through
 * DatabaseHelper with the stored Context and closes it before returning.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.RecentlyPlayed;

import java.util.ArrayList;

public class RecentlyPlayedDao {

	private static final String TAG = RecentlyPlayedDao.class.getSimpleName();

	public static final String TABLE_NAME = "recentlyplayed";

	public static final String KEY_ID = "_id";
	public static final String KEY_EPISODE_ID = "eid";
	public static final String KEY_SERIES_ID = "sid";
	public static final String KEY_EPISODE_TIME= "etime";
	public static final String KEY_EPISODE_NAME = "ename";

	/**
	 * Column order here fixes the cursor indexes used in getRecentlyPlayedList: 0 id, 1 episode
	 * id, 2 series id, 3 time, 4 name.
	 */
	public static final String CREATE_RECENTLY_PLAYED_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER primary key autoincrement" + " ,"
			+ KEY_EPISODE_ID + " TEXT," + KEY_SERIES_ID + " TEXT," + KEY_EPISODE_TIME + " TEXT," + KEY_EPISODE_NAME + " TEXT" + ")";

	/**
	 * Passed to DatabaseHelper by every method; the no-argument constructor leaves it null.
	 */
	private Context _context = null;

	public RecentlyPlayedDao() {
		super();
	}

	public RecentlyPlayedDao(Context context) {
		this._context = context;
	}

	/**
	 * Counts by selecting every row and taking the cursor's row count; any failure is rethrown as
	 * a bare Exception with no message or cause.
	 */
	public int numberOfRows() throws Exception {
		Log.i(TAG, "numberOfRows()");
		int numRows = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			numRows = cursor.getCount();
			return numRows;
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * Removes every row for the given series id; a missing id deletes nothing and raises no error.
	 */
	public void deleteRecentlyPlayedSeriesList(String seriesId) throws Exception {
		Log.i(TAG, "deleterecentlyplayedList()");
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			db.delete(TABLE_NAME, KEY_SERIES_ID + "=?", new String[] { seriesId });
		} finally {
			db.close();
		}
	}

	public void deleteRecentlyPlayedEpisodeList(String episodesId) throws Exception {
		Log.i(TAG, "deleterecentlyplayedList()");
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			db.delete(TABLE_NAME, KEY_EPISODE_ID + "=?", new String[] { episodesId });
		} finally {
			db.close();
		}
	}

	public void setRecentlyPlayedTime(String eid, String sid, String ename, String etime) throws Exception {
		Log.i(TAG, "deleteEpisodeData()");
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			// Deleting the episode's old row first means replaying an episode moves it to the
			// newest position instead of adding a duplicate.
			db.delete(TABLE_NAME, KEY_EPISODE_ID + "=?", new String[] { eid });
			// Counted after the delete, through a separate connection opened by numberOfRows.
			int minRowNo = numberOfRows();
			Log.d(TAG, "Min row NO " + minRowNo);
			// Keep at most 10 entries by dropping the oldest one
			if (minRowNo >= 10) {
				// With ten rows left after the delete, the lowest id (the oldest play) goes,
				// leaving nine, and the insert below brings it back to ten; with nine or fewer
				// nothing is trimmed.
				int minRowId = getMinId();
				Log.d(TAG, "Min row id " + minRowId);
				db.delete(TABLE_NAME, KEY_ID + "=" + minRowId, null);
				minRowNo = numberOfRows();
				Log.d(TAG, "Min row no " + minRowNo);
			}
			ContentValues values = new ContentValues();
			values.put(KEY_EPISODE_ID, eid);
			values.put(KEY_SERIES_ID, sid);
			values.put(KEY_EPISODE_NAME, ename);
			values.put(KEY_EPISODE_TIME, etime);
			db.insert(TABLE_NAME, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * MIN(_id) picks the oldest entry because autoincrement ids only grow with each insert.
	 */
	public int getMinId() throws Exception {
		Log.i(TAG, "getMinId()");
		int minRowId = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			cursor = db.rawQuery("SELECT MIN(_id) FROM recentlyplayed", null);
			cursor.moveToFirst();
			Log.i(TAG, "Min @" + cursor.getCount());
			minRowId = cursor.getInt(0);
			return minRowId;
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
	}

	public ArrayList<RecentlyPlayed> getRecentlyPlayedList() throws Exception {
		Log.i(TAG, "getRecentlyPlayedList()");
		ArrayList<RecentlyPlayed> recentlyPlayedList = new ArrayList<RecentlyPlayed>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			// Ordering by id descending returns the latest play first.
			cursor = db.query(TABLE_NAME, null, null, null, null, null, KEY_ID + " DESC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				RecentlyPlayed recentlyPlayed = new RecentlyPlayed();
				recentlyPlayed.setId(cursor.getInt(0));
				recentlyPlayed.setEpisodeId(cursor.getString(1));
				recentlyPlayed.setSeriesId(cursor.getString(2));
				recentlyPlayed.setEpisodeTime(cursor.getString(3));
				recentlyPlayed.setEpisodeName(cursor.getString(4));
				recentlyPlayedList.add(recentlyPlayed);
			}
			return recentlyPlayedList;
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
	}
}
