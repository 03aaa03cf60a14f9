/*
 * Stores transcript segments for episodes. Each row holds an episode id, a transcript given as
 * JSON text keyed by language, start and end times, and glossary text. getTapeScriptList returns
 * all segments of one episode. It fills each segment with the transcript for the language key that
 * SettingsDao.getDefaultLanguageKey supplies. deleteTapeScriptData removes every segment of an
 * episode.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.TapeScript;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * tapescript database tapes
 *
 */
public class TapeScriptDao {
	private static final String TAG = TapeScriptDao.class.getSimpleName();
	
	private Context _context = null;

	public static final String TABLE_NAME = "tapescript";
	public static final String KEY_ID = "_id";
	public static final String KEY_EPISODE_ID = "eid";
	public static final String KEY_EPISODE_TRANSCRIPT_TEXT = "etranstext";
	public static final String KEY_MEDIA_START_TIME = "stime";
	public static final String KEY_MEDIA_END_TIME = "etime";
	public static final String KEY_GLOSSARY = "glossary";
	
	/**
	 * The reads in getTapeScriptList use these positions: 0 id, 1 eid, 2 transcript JSON, 3 start,
	 * 4 end, 5 glossary.
	 */
	public static final String CREATE_TAPESCRIPT_TABLE = "CREATE TABLE "
			+ TABLE_NAME + "("
			+ KEY_ID + " INTEGER primary key autoincrement ," 
			+ KEY_EPISODE_ID + " TEXT,"
			+ KEY_EPISODE_TRANSCRIPT_TEXT + " TEXT,"
			+ KEY_MEDIA_START_TIME + " INTEGER,"
			+ KEY_MEDIA_END_TIME + " INTEGER, "
			+ KEY_GLOSSARY + " TEXT" 
			+ ")";

	public TapeScriptDao() {		
	}	

	public TapeScriptDao(Context context) {
		_context = context;
	}

	public void insertTapeScriptList(ArrayList<TapeScript> tapeScriptList) throws Exception {
		Log.i(TAG, "insertTapeScriptList()");
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();
			// The ContentValues is reused, but all five columns are put on every pass, so no value
			// carries over from the previous segment.
			ContentValues initialValues = new ContentValues();
			int size = tapeScriptList.size();			
			for(int i = 0; i < size;i++) {				
				TapeScript tapeScript = tapeScriptList.get(i);				
				initialValues.put(KEY_EPISODE_ID, tapeScript.getEpisodeId());
				initialValues.put(KEY_EPISODE_TRANSCRIPT_TEXT, tapeScript.getEpisodeTranscript());
				initialValues.put(KEY_MEDIA_START_TIME, tapeScript.getStartTime());
				initialValues.put(KEY_MEDIA_END_TIME, tapeScript.getEndTime());
				initialValues.put(KEY_GLOSSARY, tapeScript.getGlossary());				
				database.insert(TABLE_NAME, null, initialValues);
			}
		} 
		finally {
			database.close();
		}		
	}	

	public ArrayList<TapeScript> getTapeScriptList(String episodeId) throws Exception {
		Log.i(TAG, "getTapeScriptList()");	
		ArrayList<TapeScript> tapeScriptList = new ArrayList<TapeScript>();
		Cursor cursor = null;
		SQLiteDatabase database = null;		
		try {
			// The key is looked up once, before this method opens its own database, and it is
			// trimmed so that surrounding spaces cannot make the JSON lookup miss.
			String currentLanguageKey = new SettingsDao(_context).getDefaultLanguageKey().trim();
			database = new DatabaseHelper(_context).getReadableDatabase();			
			// The episode id is passed as a bound argument, so its text is never parsed as SQL.
			cursor = database.query(TABLE_NAME, null, "eid=?", new String[] {episodeId}, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TapeScript tapeScript = new TapeScript();
				tapeScript.setId(cursor.getInt(0));
				tapeScript.setEpisodeId(cursor.getString(1));
				// transcript column holds a JSON object keyed by language
				JSONObject jsonObject = new JSONObject(cursor.getString(2));								
				// optString gives "" for a missing language. For example, {"english":"Hi"} read
				// with the key "spanish" yields "". Text that is not valid JSON throws, and the
				// whole call then fails instead of returning a partial list.
				tapeScript.setEpisodeTranscript(jsonObject.optString(currentLanguageKey,""));					
				tapeScript.setStartTime(cursor.getInt(3));
				tapeScript.setEndTime(cursor.getInt(4));
				tapeScript.setGlossary(cursor.getString(5));
				tapeScriptList.add(tapeScript);
				cursor.moveToNext();
			}			
		} catch (Exception e) {
			throw new Exception();
		}
		finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}		
		return tapeScriptList;
	}	
	
	/**
	 * Removes every segment whose eid matches. An id with no rows deletes nothing.
	 */
	public void deleteTapeScriptData(String episodeId) throws Exception {
		Log.i(TAG, "deleteEpisodeData()");
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();             
            database.delete(TABLE_NAME, "eid=?", new String[] {episodeId});            
		} finally {
			database.close();
		}	
	}
	
}
