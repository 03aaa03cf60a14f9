/*
 * Keeps app-wide settings in an SQLite table holding a language preference number, an initialised
 * flag and a current language name. populateInitialData writes the first row, with the language
 * name taken from the device locale. The reader methods walk every row and keep the values of the
 * last one, so they act as if the table holds a single row. getDefaultLanguageKey turns the stored
 * preference into a key through LanguageDao. Each method opens its own database through
 * DatabaseHelper and closes it in its finally block.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.Settings;

import java.util.Locale;

public class SettingsDao {
	private static final String TAG = SettingsDao.class.getSimpleName();
	private Context _context = null;

	// Database fields
	public static final String TABLE_NAME = "settings";
	public static final String KEY_ID = "_id";
	public static final String KEY_LANGUAGE_PREFRENCE = "language";
	public static final String KEY_APP_INITIALISED = "appinit";
	public static final String KEY_CURRENT_LANGUAGE_NAME = "currentlanguage";
	/**
	 * Column order is _id, language, appinit, currentlanguage; getSettingsList reads the columns
	 * by position 0 to 2, so a reordering here changes what it returns.
	 */
	public static final String CREATE_SETTINGS_TABLE = "CREATE TABLE "
			+ TABLE_NAME + "(" 
			+ KEY_ID + " INTEGER primary key autoincrement ," 
			+ KEY_LANGUAGE_PREFRENCE + " INTEGER,"
			+ KEY_APP_INITIALISED + " INTEGER,"
			+ KEY_CURRENT_LANGUAGE_NAME + " TEXT" 
			+")";

	public SettingsDao(){}
	
	public SettingsDao(Context context) {
		_context = context;
	}

	public void populateInitialData() throws Exception {
		Log.i(TAG, "populateInitialData()");

		SQLiteDatabase database = null;
		// Both flags are written as 1, so isAppInitialised returns true once this row exists.
		int preferences = 1;
		int appInitailised = 1;
		String currentLanguage="english";
		
		// getISO3Language gives a three-letter code such as "eng". A locale outside the three
		// checked, for example "fra", keeps the "english" default.
		String locale = Locale.getDefault().getISO3Language();
		
		if (locale.equalsIgnoreCase("eng")){
			currentLanguage="english";
		}
		else if (locale.equalsIgnoreCase("spa")){
			currentLanguage="spanish";
		}
		else if (locale.equalsIgnoreCase("jpn")){
			currentLanguage="japanese";
		}
		
		try {
			
			database = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			
			initialValues.put(KEY_LANGUAGE_PREFRENCE, preferences);
			initialValues.put(KEY_APP_INITIALISED, appInitailised);
			initialValues.put(KEY_CURRENT_LANGUAGE_NAME, currentLanguage);
			
			// Each call adds a new row. The readers below take the values of the last row they
			// visit.
			database.insert(TABLE_NAME, null, initialValues);

		} 
		finally {
			database.close();
		}		
	}

	/**
	 * Writes only the number 1 into the language column of the row whose _id equals
	 * settings.getId(). The other fields of settings are not stored, and an id that matches no row
	 * changes nothing.
	 */
	public void updateSettingsDao(Settings settings) throws Exception  {
		Log.i(TAG, "updateSettingsDao()");
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_LANGUAGE_PREFRENCE, 1);
			database.update(TABLE_NAME, values, KEY_ID + "=" + settings.getId(), null);
		}		
		finally {
			database.close();
		}	
	}
	
	
	/**
	 * Fills one Settings object from the id, language and appinit columns, and each further row
	 * overwrites the earlier values. An empty table returns a freshly constructed Settings. The
	 * currentlanguage column is not read here.
	 */
	public Settings getSettingsList()throws Exception {
		Log.i(TAG, "getSettingsList()");	
		Settings settings = new Settings();
		Cursor cursor = null;		
		SQLiteDatabase database = null;
		
		try{
			database = new DatabaseHelper(_context).getReadableDatabase();			
			cursor = database.query(TABLE_NAME, null, null, null, null, null,
					null);				
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				settings.setId(cursor.getInt(0));
				settings.setLanguagePreference(cursor.getInt(1));
				settings.setAppInitialised(cursor.getInt(2));
				cursor.moveToNext();
			}					
		} catch (Exception e) {
			throw new Exception();
		}
		
		finally {
			cursor.close();
			database.close();
		}		
		
		return settings;
	}

	/**
	 * Reads only the appinit column, and the last row's value decides the result. An empty table
	 * leaves 0, so the method returns false, and any non-zero value returns true.
	 */
	public boolean isAppInitialised() throws Exception {
		Cursor cursor = null;
		SQLiteDatabase database = null;
		int appInitialisedValue = 0;
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();
			cursor = database.query(TABLE_NAME, new String[] {KEY_APP_INITIALISED},null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {				
				appInitialisedValue = cursor.getInt(0);				
				cursor.moveToNext();
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			cursor.close();
			database.close();
		}
		System.out.println("appInitialisedValue==" + appInitialisedValue);
		return (appInitialisedValue != 0);
	}
	
	/**
	 * Each row's language value is read as a string and passed to LanguageDao.getLanguageParse,
	 * and the last result wins. If no row is read, or an exception is printed and swallowed before
	 * one is, the result stays "english". The null checks in finally close only what was actually
	 * opened.
	 */
	@SuppressWarnings("deprecation")
	public String getDefaultLanguageKey() {
		String LanguageKey = "english";
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();
			
			cursor = database.query(TABLE_NAME, new String[] {KEY_LANGUAGE_PREFRENCE},null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String LanguageId = cursor.getString(0);			
				LanguageDao ld = new LanguageDao(_context);
				LanguageKey = ld.getLanguageParse(LanguageId);				
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return LanguageKey;
	}
	
	/**
	 * Stores settings.getCurrentLanguage() in the currentlanguage column of the row matching
	 * settings.getId(), leaving the other columns unchanged.
	 */
	public void updateCurrentLanguage(Settings settings) throws Exception {
		Log.i(TAG, "updateRateStatus()");
		SQLiteDatabase database = null;
		
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_CURRENT_LANGUAGE_NAME, settings.getCurrentLanguage());
			
			database.update(TABLE_NAME, initialValues, KEY_ID + "=" + settings.getId(), null);
		}
		
		finally {
			database.close();
		}
	}
	
	/**
	 * Returns the currentlanguage value of the last row, or "" when the table is empty. Errors
	 * raised during the query are printed and not rethrown.
	 */
	public String getCurrentLanguage() {
		Cursor cursor = null;
		String language = "";
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();
			cursor = database.query(TABLE_NAME, new String[] {KEY_CURRENT_LANGUAGE_NAME},null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {				
				language = cursor.getString(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		finally {
			cursor.close();
			database.close();
		}
		return language;
	}
}
