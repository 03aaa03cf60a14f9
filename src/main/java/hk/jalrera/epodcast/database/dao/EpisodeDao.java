/*
 * Stores and reads rows of the episode table in SQLite. It keeps the column names, the CREATE
 * statement and the version-2 ALTER statement as constants that DatabaseHelper also uses.
 * insertEpisodeData takes a series and inserts each of its episodes with default status values;
 * when an episode id already exists, it only refreshes that row's content URL. The other methods
 * read or write one column keyed by episode id, or list the episodes of a series. Every method
 * opens its own database through a new DatabaseHelper built from the stored Context and closes it
 * in a finally block.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.model.databse.Episode;

import java.util.ArrayList;

/**
 * Episode Dao implementation for all the episode related database query
 */
public class EpisodeDao {
    private static final String TAG = "EpisodeDao";
    // episode id - primary key
    public static final String KEY_EPISODE_ID = "eid";
    // series id
    public static final String KEY_SERIES_ID = "sid";
    public static final String KEY_EPISODE_NAME = "ename";
    // the media type of the episode
    public static final String KEY_EPISODE_TYPE = "etype";
    // the progress of the episode
    public static final String KEY_EPISODE_PROGRESS = "progress";
    // the download status of the episode
    public static final String KEY_EPISODE_DOWNLOAD_STATUS = "edownldstat";
    // the description of the episode
    public static final String KEY_EPISODE_DESCRIPTION = "desc";
    // the media file of the episode
    public static final String KEY_EPISODE_MEDIA_FILE = "media";
    // the session time of the episode
    public static final String KEY_SESSION_TIME = "sessiontime";
    // episode size
    public static final String KEY_EPISODE_SIZE = "episodesize";
    // episode version
    public static final String KEY_EPISODE_VERSION = "episodeversion";
    // get episode install status from network
    public static final String KEY_EPISODE_INSTALL_STATUS_NETWORK = "einsstatus";
    // get episode download status from network
    public static final String KEY_EPISODE_DOWNLOAD_STATUS_NETWORK = "edlstatus";
    // content url of this episode
    public static final String KEY_EPISODE_CONTENT_URL = "contentUrl";
   
    /**
     * The cursor reads below address columns by position, which follows the order of the CREATE
     * statement: eid is 0, sid 1, ename 2, and so on up to contentUrl at 13.
     */
    public static final String TABLE_NAME = "episode";
    // the create episode table SQL
    public static final String CREATE_EPISODE_TABLE = "CREATE TABLE "
                                                    + TABLE_NAME
                                                    + "(" + KEY_EPISODE_ID
                                                    + " TEXT primary key unique,"
                                                    + KEY_SERIES_ID + " TEXT,"
                                                    + KEY_EPISODE_NAME + " TEXT,"
                                                    + KEY_EPISODE_TYPE + " TEXT,"
                                                    + KEY_EPISODE_PROGRESS + " INTEGER,"
                                                    + KEY_EPISODE_DOWNLOAD_STATUS
                                                    + " INTEGER,"
                                                    + KEY_EPISODE_DESCRIPTION + " TEXT,"
                                                    + KEY_EPISODE_MEDIA_FILE + " TEXT, "
                                                    + KEY_SESSION_TIME + " INTEGER, "
                                                    + KEY_EPISODE_SIZE + " TEXT, "
                                                    + KEY_EPISODE_VERSION + " TEXT, "
                                                    + KEY_EPISODE_INSTALL_STATUS_NETWORK + " INTEGER, "
                                                    + KEY_EPISODE_DOWNLOAD_STATUS_NETWORK + " INTEGER,"
                                                    + KEY_EPISODE_CONTENT_URL + " VARCHAR)";
    // the alter episode table SQL for upgrade to version 2
    public static final String ALTER_EPISODE_TABLE = "ALTER TABLE "
                                                    + TABLE_NAME
                                                    + " ADD "
                                                    + KEY_EPISODE_CONTENT_URL
                                                    + " VARCHAR ;";
    
    /**
     * Passed to a new DatabaseHelper in every method. The no-argument constructor leaves it null,
     * while the other constructor sets it.
     */
    private Context _context = null;
    
    public EpisodeDao() {
    }

    public EpisodeDao(Context _context) {
        this._context = _context;
    }

    /**
     * Insert/update series
     * 
     * @params series
     * @throws Exception
     */
    public void insertEpisodeData(Series series)throws Exception {
    	// Opens one writable database for the whole series and closes it in the outer finally even
    	// if a step throws. Exceptions outside the two cursor blocks are not caught here, so they
    	// reach the caller.
    	SQLiteDatabase sqLiteDatabase = null;
        ContentValues values;
        Cursor cursor;
    	try {
			sqLiteDatabase = new DatabaseHelper(_context).getWritableDatabase();
			// One ContentValues is reused for every episode. Each pass puts the same fourteen
			// keys, so every key is overwritten and nothing from the previous episode carries
			// over.
			values = new ContentValues();
			 
			ArrayList<Episode> episodeArrayLst = series.getSeriesEpisodeList();
			 
			// An empty episode list skips the loop entirely, so the call only opens and closes the
			// database.
			int length = episodeArrayLst.size();
			for (int ii = 0; ii < length; ii++) {
			    Episode episode = episodeArrayLst.get(ii);
			    values.put(KEY_EPISODE_ID, episode.getEpisodeId());
			    values.put(KEY_SERIES_ID, series.getSeriesId());
			    values.put(KEY_EPISODE_NAME, episode.getEpisodeName());
			    values.put(KEY_EPISODE_TYPE, episode.getEpisodeMediaType());
			    // Initially progress will be 1
			    values.put(KEY_EPISODE_PROGRESS, 1);
			    // TODO: check for episode is downloaded ? 1 : 0;
			    values.put(KEY_EPISODE_DOWNLOAD_STATUS, 2);
			    values.put(KEY_EPISODE_DESCRIPTION, episode.getEpisodeDescription());
			    // setting up media file as null since episode is not downloaded
			    values.put(KEY_EPISODE_MEDIA_FILE, "null");
			    values.put(KEY_SESSION_TIME, episode.getSessionTime());
			    values.put(KEY_EPISODE_SIZE, episode.getEpisodeSize());
			    values.put(KEY_EPISODE_VERSION, episode.getEpisodeVersion());
			    // A newly inserted row starts with both network status columns at 1.
			    values.put(KEY_EPISODE_INSTALL_STATUS_NETWORK, 1);
			    values.put(KEY_EPISODE_DOWNLOAD_STATUS_NETWORK, 1);
			    values.put(KEY_EPISODE_CONTENT_URL, episode.getContentUrl());
			    
			    // bound as text, so a missing id matches the literal 'null' as before
			    String[] episodeIdArgs = new String[] { String.valueOf(episode.getEpisodeId()) };
			    boolean rec = false;
			    // Existence check: rec becomes true when at least one row has this eid. Because
			    // eid is the primary key, that is at most one row.
			    cursor = sqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where eid = ?", episodeIdArgs);
					try{
					    if (cursor != null){
					    	if (cursor.getCount() > 0){
					    		rec = true;
					    	}else{
					    		rec = false;
					    	}
					    }else{
					    	rec = false;
					    }
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						cursor.close();
						
					}
					
					// An existing row keeps its progress, download status, media file and every
					// other column; only contentUrl is replaced with the value from the given
					// episode. In this branch the values built above are used only for the log
					// line.
					if (rec){
						Log.d("UpdateBlock", "UpdateBlock--------------------------"+values);
					    ContentValues valuesUrl = new ContentValues();
					    valuesUrl.put(KEY_EPISODE_CONTENT_URL, episode.getContentUrl());
					    sqLiteDatabase.update(TABLE_NAME, valuesUrl, KEY_EPISODE_ID+" = ?", episodeIdArgs);
					}else{
						Log.d("UpdateBlock", "insertBlock--------------------------"+values);
					    // CONFLICT_IGNORE makes the insert skip silently, instead of failing, if a
					    // row with the same eid already exists when the insert runs.
					    sqLiteDatabase.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
					}
					// Re-reads the row only to log its name (column 2) and content URL (column
					// 13). The result does not affect what is stored.
					cursor = sqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where eid = ?", episodeIdArgs);
					try{
						if (cursor != null &&cursor.getCount() > 0) {	
								cursor.moveToFirst();
								Log.d("EpisodeURL", "URL============================="+"episode name== "+cursor.getString(2) + "   URL == " +cursor.getString(13));
						}else{
							Log.d("EpisodeURL", "URL============================="+" no data ******************");
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						cursor.close();
					}
			}    	
		} finally {
			sqLiteDatabase.close();
		}
        
    }

    /**
     * Gets an arraylist of episode by series id.
     * 
     * @throws Exception
     */
    public ArrayList<Episode> getEpisodeListBySeriesId(final String seriesId)throws Exception {
        // Returns every episode of the series ordered by eid as text, so ids "10" and "9" come
        // back as "10" then "9". An unknown series gives an empty list.
        ArrayList<Episode> episodeLst = new ArrayList<Episode>();
        Cursor cursor = null;
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getReadableDatabase();
        	cursor = db.query(TABLE_NAME, null, KEY_SERIES_ID+"=?",
        			new String[] { seriesId }, null, null, KEY_EPISODE_ID);
        	// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        	// runs.
        	cursor.moveToFirst();
        	while (cursor.isAfterLast() == false) {
        		Episode episode = new Episode();
        		episode.setEpisodeId(cursor.getString(0));
        		episode.setSeriesId(cursor.getString(1));
        		episode.setEpisodeName(cursor.getString(2));
        		episode.setEpisodeMediaType(cursor.getString(3));
        		episode.setEpisodeProgress(cursor.getInt(4));
        		episode.setEpisodeDownloadStatus(cursor.getInt(5));
        		episode.setEpisodeDescription(cursor.getString(6));
        		episode.setEpisodeMediaFile(cursor.getString(7));
        		// Session time is read as a string and parsed. A NULL or non-numeric value makes
        		// parseInt throw, which the catch below turns into a new Exception, so one bad row
        		// fails the whole list.
        		episode.setSessionTime(Integer.parseInt(cursor.getString(8)));
        		episode.setEpisodeSize(cursor.getString(9));
        		episode.setEpisodeVersion(cursor.getString(10));
        		episode.setEpisodeInstallStatusFromNetwork(cursor.getInt(11));
        		episode.setEpisodeDownloadStatusFromNetwork(cursor.getInt(12));
        		episode.setContentUrl(cursor.getString(13));
        		episodeLst.add(episode);
        		cursor.moveToNext();
        	}
        	
		} catch (Exception e) {
			// Any failure in the read, including the parse above, is rethrown as a new Exception
			// with no message or cause.
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
        
        return episodeLst;
    }
    /**
     * Runs the same query and ordering as getEpisodeListBySeriesId but collects only column 0, the
     * eid of each row, for example "10", "9" for a series holding those two ids.
     */
    public ArrayList<String> getEpisodeIdListBySeriesId(final String seriesId)
            throws Exception {
        ArrayList<String> episodeIdLst = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = null; 
    	try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, KEY_SERIES_ID + "=?",
                    new String[] { seriesId }, null, null, KEY_EPISODE_ID);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                episodeIdLst.add(cursor.getString(0));
                cursor.moveToNext();
            }
            
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			db.close();
		}
        return episodeIdLst;
    }

    /**
     * Update episode
     * 
     * @params episode
     */
    public void updateEpisodes(Episode episode) {
        // Overwrites only the description and media file of the row whose eid matches. An unknown
        // id changes nothing and raises no error.
        Log.i(TAG, "updateEpisodes()");
        SQLiteDatabase db = null;
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            
            // Update episode description and media info
            cv.put(KEY_EPISODE_DESCRIPTION, episode.getEpisodeDescription());
            cv.put(KEY_EPISODE_MEDIA_FILE, episode.getEpisodeMediaFile());
            db.update(TABLE_NAME, cv, KEY_EPISODE_ID+"=?", new String[] { episode.getEpisodeId() });
            
		} finally {
			db.close();
		}
        
    }

    /**
     * Update the episode download status against the episode id
     * 
     * @params episodeId, downloadStatus
     * @return if episode updated, return true, if not return false
     * @throws Exception
     */
    public boolean updateEpisodeDownloadStatus(final String episodeId,
            final int downloadStatus) throws Exception {
        Log.i(TAG, "updateEpisodeDownloadStatus()");
        SQLiteDatabase db = null; 
        Log.d("episodeId :: "+episodeId,"status :: "+downloadStatus);
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_EPISODE_DOWNLOAD_STATUS, downloadStatus);
            // update returns the number of changed rows, so true means a row with this id existed.
            // At most one row can match, because eid is the primary key.
            if (db.update(TABLE_NAME, cv, KEY_EPISODE_ID+"=?", 
                    new String[] { episodeId }) > 0)
                return true;
            return false;
           
		} finally {
			db.close();
		}
    }

    /**
     * Update the episode progress against the episode id
     * 
     * @params episodeId, episodeProgress
     * @throws Exception
     */
    public void updateEpisodeProgressStatus(final String episodeId,
            final int episodeProgress) throws Exception {
        Log.i(TAG, "updateEpisodeProgressStatus()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The values written here are the ones getAllEpisodeProgress reads: 1 counts as not
            // started, 3 as completed, and anything else as in progress.
            cv.put(KEY_EPISODE_PROGRESS, episodeProgress);
            db.update(TABLE_NAME, cv,  
                    KEY_EPISODE_ID + "=?", new String[] { episodeId });
        } finally {
			db.close();
		}
    }

    /**
     * Update the install status from network against the episode id
     * 
     * @params episodeId, installStatus
     * @throws Exception
     */
    public void setEpisodeInstallStatusFromNetwork(final String episodeId,
            final int installStatus)throws Exception {
        Log.i(TAG, "setEpisodeInstallStatusFromNetwork()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Writes the same einsstatus column as updateEpisodeInstallStatus, but does not report
            // whether a row matched.
            cv.put(KEY_EPISODE_INSTALL_STATUS_NETWORK, installStatus);
            db.update(TABLE_NAME, cv, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId });
        } finally {
			db.close();
		}
    }

    /**
     * Update the download status from network against the episode id
     * 
     * @params episodeId, downloadStatus
     * @throws Exception
     */
    public void setEpisodeDownloadStatusFromNetwork(final String episodeId,
    		final int downloadStatus) throws Exception {
    	Log.i(TAG, "setEpisodeDownloadStatusFromNetwork()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
        	ContentValues cv = new ContentValues();
        	// Writes the same edlstatus column as updateEpisodeDownloadStatusFromNetwork, but does
        	// not report whether a row matched.
        	cv.put(KEY_EPISODE_DOWNLOAD_STATUS_NETWORK, downloadStatus);
        	db.update(TABLE_NAME, cv, KEY_EPISODE_ID+"=?",
        			new String[] { episodeId });
        } finally {
			db.close();
		}
        
    }

    /**
     * Get the episode name against the episode id
     * 
     * @params episodeId
     * @throws Exception
     */
    public String getEpisodeTitle(final String episodeId) throws Exception {
        Log.i(TAG, "getEpisodeTitle()");
        String episodeTitle = null;
        SQLiteDatabase db = null; 
        Cursor cursor = null;
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            cursor = db.query(TABLE_NAME,
                    new String[] { KEY_EPISODE_NAME }, KEY_EPISODE_ID+"=?",
                    new String[] { episodeId }, null, null, null);
            // The loop keeps the value of the last row it visits. With eid as the primary key
            // there is at most one such row.
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false)
            {
                episodeTitle = cursor.getString(0);
                cursor.moveToNext();
            }
        } finally {
			cursor.close();
			db.close();
		}
        
        // A missing row and a NULL name both give the empty string, so callers never receive null
        // here.
        return (episodeTitle == null) ? "" : episodeTitle;
    }

    /**
     * Get the media file name against the episode id
     * 
     * @params episodeId
     * @throws Exception
     */
    public String getMediaName(final String episodeId) throws Exception {
        
        String mediaFileName = null;
        Cursor cursor = null;
        SQLiteDatabase db = null; 
        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            cursor = db.query(TABLE_NAME,
                    new String[] { KEY_EPISODE_MEDIA_FILE }, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId }, null, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                // Keeps the stored text as is, which is the literal "null" for rows created by
                // insertEpisodeData until updateEpisodes changes it.
                mediaFileName = cursor.getString(0);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
            db.close();
        }
        // Unlike getEpisodeTitle, this returns null when no row matches the id.
        return mediaFileName;
    }

    /**
     * Get the episode media type name against the episode id
     * 
     * @params episodeId
     * @throws Exception
     */
    public String getEpisodeMediaType(final String episodeId) throws Exception
    {
        Log.i(TAG,"getEpisodeMediaType()");
        String mediaType = null;
        SQLiteDatabase db = null; 
        Cursor cursor = null;
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            cursor = db.query(TABLE_NAME,
                    new String[] { KEY_EPISODE_TYPE }, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId }, null, null, null);
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false)
            {
                mediaType  = cursor.getString(0);
                cursor.moveToNext();
            }
            
        } finally {
			cursor.close();
			db.close();
		}
        
        // A missing row or a NULL type gives the empty string.
        return (mediaType==null)?"":mediaType;
    }

    /**
     * Get the episode session time by episode id
     * 
     * @params episodeId
     * @return session time of the episode
     * @throws Exception
     */
    public int getEpisodeSessionTime(final String episodeId) throws Exception {
        // Stays 0 when no row matches the id, so an unknown episode reads the same as one with a
        // stored time of 0.
        int sessionTime = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getReadableDatabase();
            cursor = db.query(TABLE_NAME,
                    new String[] { KEY_SESSION_TIME }, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId }, null, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                sessionTime = cursor.getInt(0);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
            db.close();
        }
        return sessionTime;
    }

    /**
     * Update the episode session time by episode id
     * 
     * @params episodeId, sessionTime
     * @throws Exception
     */
    public void updateEpisodeSessionTime(final String episodeId,
            final int sessionTime) throws Exception {
        Log.i(TAG, "updateEpisodeDownloadStatus()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Writes the same sessiontime column as updateEpisodeMediaSessionTime, so either call
            // has the same effect on the row.
            cv.put(KEY_SESSION_TIME, sessionTime);
            db.update(TABLE_NAME, cv, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId });
        } finally {
            db.close();
        }
    }
    public int getAllEpisodeProgress(final String seriesId) {
    	
    	// Summarises a series as 1 (every episode at progress 1), 3 (every episode at 3) or 2
    	// (anything else), from the progress column of its rows.
    	boolean ZeroProgress =false ;
    	boolean FullProgress =false;
    	Cursor cursor = null;
    	SQLiteDatabase db = null; 
    	try {

        	db = new DatabaseHelper(_context).getReadableDatabase();
    		cursor = db.query(TABLE_NAME,
    				new String[] { KEY_EPISODE_PROGRESS }, KEY_SERIES_ID + "=?",
    				new String[] { seriesId }, null, null, null);
    		cursor.moveToFirst();
    		// no episode, display not started
    		Log.i(TAG, "getAllEpisodeProgress()" + cursor.getCount());

    		// Both flags start true, and the first row that breaks a flag clears it. For progress
    		// values 1,3 both flags clear and the result is 2; for 3,3 only ZeroProgress clears
    		// and the result is 3.
    		ZeroProgress=true;
    		FullProgress=true;
    		while(cursor.isAfterLast() == false)
    		{
    			if((cursor.getInt(0)!=1)&&( ZeroProgress))
    				ZeroProgress=false;
    			if((cursor.getInt(0)!=3)&&( FullProgress))
    				FullProgress=false;
    			cursor.moveToNext();
    		}
    		// With no episodes both flags stay true, and this check comes first, so an empty or
    		// unknown series returns 1.
    		if(ZeroProgress)
    			return 1; // display not started

    		if(FullProgress)
    			return 3; // display completed
    	} finally {
    		cursor.close();
    		db.close();
    	}
    	return 2; // display progress
    }

    /**
     * Update the media session time by episode id
     * 
     * @params episodeId, sessionTime
     * @throws Exception
     */
    public void updateEpisodeMediaSessionTime(final String episodeId, final int sessionTime)
            throws Exception {
        Log.i(TAG, "updateEpisodeProgressStatus()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Writes the same sessiontime column as updateEpisodeSessionTime.
            cv.put(KEY_SESSION_TIME, sessionTime);
            db.update(TABLE_NAME, cv, KEY_EPISODE_ID + "=?",
                    new String[] { episodeId });
		} finally {
			db.close();
		}
        
    }
    /**
     * Update the install status from its install
     * 
     * @params episodeId, installStatus
     * @return if episode updated, return true, if not return false
     * @throws Exception
     */
    public boolean updateEpisodeInstallStatus(final String episodeId,
            final int installStatus) throws Exception {
        Log.i(TAG, "updateEpisodeInstallStatus()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_EPISODE_INSTALL_STATUS_NETWORK, installStatus);
            // Writes the same einsstatus column as setEpisodeInstallStatusFromNetwork. It returns
            // true only when a row with this id was changed.
            if (db.update(TABLE_NAME, cv, KEY_EPISODE_ID + "=?", 
                    new String[] { episodeId }) > 0)
                return true;
            return false;
        } finally {
        	db.close();
        }
    }

    /**
     * Update the download status from its download
     * 
     * @params episodeId, downloadStatus
     * @return if episode updated, return true, if not return false
     * @throws Exception
     */
    public boolean updateEpisodeDownloadStatusFromNetwork(
            final String episodeId, final int downloadStatus)
            throws Exception {
        Log.i(TAG, "updateEpisodeDownloadStatusFromNetwork()");
        SQLiteDatabase db = null; 
        try {
        	db = new DatabaseHelper(_context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_EPISODE_DOWNLOAD_STATUS_NETWORK, downloadStatus);
            // Writes the same edlstatus column as setEpisodeDownloadStatusFromNetwork. It returns
            // true only when a row with this id was changed.
            if (db.update(TABLE_NAME, cv, KEY_EPISODE_ID + "=?", 
                    new String[] { episodeId }) > 0)
                return true;
            return false;
        } finally {
        	db.close();
        }
    }
    /**
     * Retrieve episode install status by given episode id
     * 
     * @params episodeId
     * @return episode's install status
     * @throws Exception
     */
    public int getEpisodeInstallStatus(final String episodeId) throws Exception {
        // Stays 0 when no row matches, so a caller cannot tell a missing episode from a stored
        // status of 0.
        int status = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null; 
        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[] { KEY_EPISODE_INSTALL_STATUS_NETWORK },
                    KEY_EPISODE_ID + "=?", new String[] { episodeId }, null, null, null);
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false) {
                status = cursor.getInt(0);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
            db.close();
        }
        return status;
    }

    /**
     * Retrieve episode download status by given episode id
     * 
     * @params episodeId
     * @return episode's download status
     * @throws Exception
     */
    public int getEpisodeDownloadStatusFromNetwork(final String episodeId)
            throws Exception {
        // Stays 0 when no row matches, which reads the same as a stored download status of 0.
        int status = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null; 
        try {
            db = new DatabaseHelper(_context).getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[] { KEY_EPISODE_DOWNLOAD_STATUS_NETWORK },
                    KEY_EPISODE_ID + "=?", new String[] { episodeId }, null, null, null);
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false) {
                status = cursor.getInt(0);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
            db.close();
        }
        return status;
    }
}
