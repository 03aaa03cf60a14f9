/*
 * Stores series metadata in a SQLite table keyed by series id and turns rows into Series objects.
 * insertSeriesData saves in two steps, an update and then an insert that is ignored on conflict,
 * so saving a known series refreshes its metadata but keeps its progress, while
 * updateSeriesProgressStatus changes progress alone. Reads map columns by position, following the
 * CREATE statement, and the list and single-series reads also load each series' episodes through
 * EpisodeDao. Each method opens and closes its own database via DatabaseHelper.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.Series;

import java.util.ArrayList;

public class SeriesDao {

	private static final String TAG = SeriesDao.class.getSimpleName();

	public static final String TABLE_NAME = "series";

	public static final String KEY_SERIES_ID = "sid";
	public static final String KEY_SERIES_TITLE = "title";
	public static final String KEY_SERIES_DESCRIPTION = "desc";
	public static final String KEY_SERIES_PROGRESS = "progress";
	public static final String KEY_SERIES_VERSION = "version";
	public static final String KEY_SERIES_LEVEL = "level";
	public static final String KEY_SERIES_ICON = "icon";
	public static final String KEY_SERIES_LENGHT = "lenght";
	public static final String KEY_SERIES_MEDIA = "media";
	public static final String KEY_SERIES_NUMBER_OF_EPISODE = "numberofepisode";
	public static final String KEY_ICON_URL = "iconurl";

	/**
	 * Column positions used by the readers: 0 sid, 1 title, 2 desc, 3 progress, 4 version, 5
	 * level, 6 icon, 7 lenght, 8 media, 9 numberofepisode, 10 iconurl.
	 */
	public static final String CREATE_SERIES_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_SERIES_ID + " TEXT primary key unique" + "," + KEY_SERIES_TITLE
			+ " TEXT," + KEY_SERIES_DESCRIPTION + " TEXT," + KEY_SERIES_PROGRESS + " INTEGER," + KEY_SERIES_VERSION + " REAL," + KEY_SERIES_LEVEL + " TEXT,"
			+ KEY_SERIES_ICON + " TEXT," + KEY_SERIES_LENGHT + " TEXT," + KEY_SERIES_MEDIA + " TEXT," + KEY_SERIES_NUMBER_OF_EPISODE + " TEXT," + KEY_ICON_URL
			+ " TEXT" + ")";

	private Context _context = null;

	public SeriesDao() {
		super();
	}

	public SeriesDao(Context context) {
		this._context = context;
	}

	/**
	 * COUNT(*) yields a single row, so the loop reads that one value; failures are rethrown as a
	 * bare Exception.
	 */
	public int numberOfRows() throws Exception {
		Log.i(TAG, "numberOfRows()");
		int numRows = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				numRows = cursor.getInt(0);
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
		return numRows;
	}

	/**
	 * Reads the numberofepisode column (index 9) of the matching row as an int; an unknown sid
	 * leaves the result at 0.
	 */
	public int numberOfEpisodes(String sid) throws Exception {
		int numEpisodes = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, "sid=?", new String[] { sid }, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				numEpisodes = cursor.getInt(9);
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
		return numEpisodes;
	}

	public long insertSeriesData(Series series) throws Exception {
		SQLiteDatabase db = null;
		long updatedRows;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_SERIES_ID, series.getSeriesId());
			values.put(KEY_SERIES_TITLE, series.getSeriesTitle());
			values.put(KEY_SERIES_DESCRIPTION, series.getSeriesDescription());
			values.put(KEY_SERIES_VERSION, series.getSeriesVersion());
			values.put(KEY_SERIES_LEVEL, series.getSeriesLevel());
			values.put(KEY_SERIES_ICON, series.getSeriesIcon());
			values.put(KEY_SERIES_LENGHT, series.getSeriesLength());
			values.put(KEY_SERIES_MEDIA, series.getSeriesMediaType());
			values.put(KEY_SERIES_NUMBER_OF_EPISODE, series.getSeriesNumberOfepisode());
			values.put(KEY_ICON_URL, series.getSeriesIconUrl());
			String updateWhere = KEY_SERIES_ID + "=?";
			// Update an existing row, then insert it if it is not there yet
			updatedRows = db.updateWithOnConflict(TABLE_NAME, values, updateWhere, new String[] { series.getSeriesId() }, SQLiteDatabase.CONFLICT_IGNORE);
			// A new series starts at progress 1; the update above keeps the stored progress.
			values.put(KEY_SERIES_PROGRESS, 1);
			// For an existing sid the primary key makes this insert a no-op, so only the update
			// above applies; for a new sid the update touched nothing and this insert creates the
			// row with progress 1.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} finally {
			db.close();
		}
		// This is the update count, not the insert result: 1 when the series already existed, 0
		// when it was newly inserted.
		return updatedRows;
	}

	public ArrayList<Series> getSeriesList() throws Exception {
		Log.i(TAG, "getSeriesList()");
		ArrayList<Series> seriesList = new ArrayList<Series>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			EpisodeDao epsidoeDao = new EpisodeDao(_context);
			// Ids sort as text, so descending order puts "9" before "10".
			cursor = db.query(TABLE_NAME, null, null, null, null, null, KEY_SERIES_ID + " DESC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Series series = new Series();
				series.setSeriesId(cursor.getString(0));
				series.setSeriesTitle(cursor.getString(1));
				series.setSeriesDescription(cursor.getString(2));
				series.setSeriesProgress(cursor.getInt(3));
				series.setSeriesVersion(cursor.getFloat(4));
				series.setSeriesLevel(cursor.getString(5));
				series.setSeriesIcon(cursor.getString(6));
				series.setSeriesLength(cursor.getString(7));
				series.setSeriesMediaType(cursor.getString(8));
				series.setSeriesNumberOfepisode(cursor.getString(9));
				// Each series costs one more query through EpisodeDao, made while this cursor is
				// still open.
				series.setSeriesEpisodeList(epsidoeDao.getEpisodeListBySeriesId(cursor.getString(0)));
				seriesList.add(series);
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
		return seriesList;
	}

	/**
	 * Fills a fresh Series from the single row matching sid, including its episode list.
	 */
	public Series getSeriesById(String sid) throws Exception {
		Log.i(TAG, "getSeriesById()");
		Series series = new Series();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			EpisodeDao epsidoeDao = new EpisodeDao(_context);
			cursor = db.query(TABLE_NAME, null, KEY_SERIES_ID + "=?", new String[] { sid }, null, null, null);
			// Zero matches or more than one both end in an exception, and any failure in this
			// block is thrown again with it as the cause.
			if (cursor.getCount() != 1) {
				throw new Exception();
			}
			cursor.moveToFirst();
			series.setSeriesId(cursor.getString(0));
			series.setSeriesTitle(cursor.getString(1));
			series.setSeriesDescription(cursor.getString(2));
			series.setSeriesProgress(cursor.getInt(3));
			series.setSeriesVersion(cursor.getFloat(4));
			series.setSeriesLevel(cursor.getString(5));
			series.setSeriesIcon(cursor.getString(6));
			series.setSeriesLength(cursor.getString(7));
			series.setSeriesMediaType(cursor.getString(8));
			series.setSeriesNumberOfepisode(cursor.getString(9));
			series.setSeriesEpisodeList(epsidoeDao.getEpisodeListBySeriesId(cursor.getString(0)));

		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			cursor.close();
			db.close();
		}
		return series;
	}

	/**
	 * Selects only the id column, in whatever order SQLite returns the rows.
	 */
	public ArrayList<String> getAllSeriesId() throws Exception {
		Log.i(TAG, "getAllSeriesId()");
		ArrayList<String> seriesIdList = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getReadableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { KEY_SERIES_ID }, null, null, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				seriesIdList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
		return seriesIdList;
	}

	/**
	 * An unknown sid updates no row and raises no error.
	 */
	public void updateSeriesProgressStatus(String sid, int status) throws Exception {
		Log.i(TAG, "updateSeriesProgressStatus()");
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_SERIES_PROGRESS, status);
			String updateWhere = KEY_SERIES_ID + "=?";
			db.update(TABLE_NAME, values, updateWhere, new String[] { sid });
		} finally {
			db.close();
		}
	}

	public String getSeriesTitle(String seriesId) throws Exception {
		Log.i(TAG, "getSeriesTitle()");
		String seriesTitle = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// Opens a writable database although the query only reads.
			db = new DatabaseHelper(_context).getWritableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { KEY_SERIES_TITLE }, KEY_SERIES_ID + "=?", new String[] { seriesId }, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				seriesTitle = cursor.getString(0);
			}
		} finally {
			cursor.close();
			db.close();
		}
		// An unknown series or a null title both come back as an empty string.
		return seriesTitle != null ? seriesTitle : "";
	}

	/**
	 * Reads the iconurl column, not the icon column, and returns null when no row matches.
	 */
	public String getSeriesIcon(String sid) throws Exception {
		Log.i(TAG, "getSeriesIcon()");
		String seriesIcon = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { KEY_ICON_URL }, KEY_SERIES_ID + "=?", new String[] { sid }, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				seriesIcon = cursor.getString(0);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return seriesIcon;
	}

	/**
	 * Only the count of matching rows matters here; the selected iconurl column is never read.
	 */
	public boolean isSeriesExsits(String sid) {
		Log.i(TAG, "isSeriesExsits()");
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean exists = false;
		try {
			db = new DatabaseHelper(_context).getWritableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { KEY_ICON_URL }, KEY_SERIES_ID + "=?", new String[] { sid }, null, null, null);
			cursor.moveToFirst();
			// True for one or more matches; an empty cursor gives false.
			exists = cursor.getCount() > 0;
		} finally {
			cursor.close();
			db.close();
		}
		return exists;
	}

}
