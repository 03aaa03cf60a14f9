/*
 * Records the user's answer to each question: the question id, the episode id, the response text
 * and an integer correctness flag. The UNIQUE constraint on uqid keeps at most one row per
 * question. Because inserts ignore conflicts, a new answer for the same question is stored only
 * after resetQuestion deletes the old row. numberOfRecords counts the stored answers of an
 * episode, and deleteUserResponseData clears them.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.UserResponse;

/**
 * User answers to the question
 *
 */
public class UserResponseDao {
	private static final String TAG = UserResponseDao.class.getSimpleName();
	private Context _context = null;
	
	// Database fields
	public static final String TABLE_NAME = "userresponse";
	public static final String KEY_QUESTION_ID = "uqid";
	public static final String KEY_EPISODE_ID = "eid";
	public static final String KEY_RESPONSE_DATA = "response";
	public static final String KEY_IS_CORRECT = "iscorrect";
	/**
	 * The table has no _id column. getUserResponse reads by position: 0 uqid, 1 eid, 2 response, 3
	 * iscorrect.
	 */
	public static final String CREATE_USERRESPONSE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" 
			+ KEY_QUESTION_ID + " TEXT,"
			+ KEY_EPISODE_ID + " TEXT"
			+ "," + KEY_RESPONSE_DATA + " TEXT" 
			+ "," + KEY_IS_CORRECT + " INTEGER ,UNIQUE (uqid))";
	
	public UserResponseDao(){
	}
	
	public UserResponseDao(Context context){
		_context = context;
	}
	
	public void insertUserResponse(UserResponse userResponse) throws Exception {
		Log.i(TAG, "insertUserResponse() questionId=" + userResponse.getQuestionId() + " episodeId=" + userResponse.getEpisodeId());	
		SQLiteDatabase database = null;
		
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_QUESTION_ID, userResponse.getQuestionId());
			initialValues.put(KEY_EPISODE_ID, userResponse.getEpisodeId());
			initialValues.put(KEY_RESPONSE_DATA, userResponse.getResponseData());
			initialValues.put(KEY_IS_CORRECT, userResponse.getIsCorrect());
			// With CONFLICT_IGNORE, an existing row for the same question id is left as it was and
			// nothing new is written. The return value is not checked.
			database.insertWithOnConflict(TABLE_NAME, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
		} 
		finally {
			database.close();
		}
	}
	
	/**
	 * Returns null when the question has no stored answer. The returned object carries the
	 * correctness flag, the episode id and the response, but not the question id.
	 */
	public UserResponse getUserResponse(String questionId) throws Exception {
		Log.i(TAG, "getUserResponse() questionId=" + questionId);
		UserResponse userResponse;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();			
			cursor = database.query(TABLE_NAME, null, "uqid=?",	new String[] { questionId }, null, null, null);
			cursor.moveToFirst();
			
			// Since uqid is unique, the count is 0 or 1, and moveToFirst has already placed the
			// cursor on the only row when there is one.
			if (cursor.getCount() == 1) {
				userResponse = new UserResponse();
				userResponse.setIsCorrect(cursor.getInt(3));
				userResponse.setEpisodeId(cursor.getString(1));
				userResponse.setResponseData(cursor.getString(2));				
			} 
			else {
				userResponse = null;
			}
			
			return userResponse;
		} finally {
			cursor.close();
			database.close();
		}
	}

	public void resetQuestion(String questionId) throws Exception {
		Log.i(TAG, "resetQuestion() questionId=" + questionId);	
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();
			database.delete(TABLE_NAME, "uqid=?",new String[] { questionId });
		} finally {
			database.close();
		}
	}
	
	/**
	 * count(*) always produces exactly one row, so reading position 0 is valid even for an episode
	 * with no answers, which gives 0.
	 */
	public int numberOfRecords(String episodeId) {
		Log.i(TAG, "numberOfRecords()");
		Cursor cursor = null;
		SQLiteDatabase database = null;
		
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();
			cursor = database.rawQuery("SELECT count(*) FROM " + TABLE_NAME
					+ " WHERE eid=?", new String[] { String.valueOf(episodeId) });
			cursor.moveToFirst();
			
			// The count is read before the finally block closes the cursor and the database.
			return cursor.getInt(0);
		} finally {
			cursor.close();
			database.close();
		}
	}
	
	/**
	 * Deletes every answer of the episode, so numberOfRecords for it returns 0 afterwards.
	 */
	public void deleteUserResponseData(String episodeId) throws Exception {
		Log.i(TAG, "deleteUserResponseData()");
		SQLiteDatabase database = null;
		
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();			
			database.delete(TABLE_NAME, "eid=?",new String[] { episodeId });
			
		} finally {
			database.close();
		}
	}
}
