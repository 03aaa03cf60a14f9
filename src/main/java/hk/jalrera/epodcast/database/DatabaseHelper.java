/*
 * Creates and versions the app's SQLite file. On the first open, SQLiteOpenHelper calls onCreate,
 * which builds eleven tables in one pass. When a file with a lower stored version is opened, it
 * calls onUpgrade, which adds the content URL column to the episode table. The episode table's
 * CREATE and ALTER statements come from EpisodeDao, so that table's schema follows the column
 * constants kept there.
 */
package hk.jalrera.epodcast.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hk.jalrera.epodcast.database.dao.EpisodeDao;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "big.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * file, and getDataBaseVersion reports the same value to other code.
	 */
	private static final int DATABASE_VERSION = 2;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		Log.i(TAG, "DatabaseHelper onCreate called");
		String settingsTable = "CREATE TABLE settings(_id INTEGER primary key autoincrement ,language INTEGER,appinit INTEGER,currentlanguage TEXT)";
		String questionTable = "CREATE TABLE questions(_id TEXT primary key,eid TEXT,qtype TEXT,qrubric TEXT,qbody TEXT,olayout TEXT,restype TEXT,options TEXT,answers TEXT,mpara TEXT,qlayout TEXT)";
		String seriesdetails = "CREATE TABLE series(sid TEXT primary key unique,title TEXT,desc TEXT,progress INTEGER,version REAL,level TEXT,icon TEXT,lenght TEXT,media TEXT,numberofepisode TEXT,iconurl TEXT)";
		// Taken from EpisodeDao, this statement already includes the contentUrl column, so a fresh
		// install at version 2 gets the column here and never runs the upgrade step.
		String episodes = EpisodeDao.CREATE_EPISODE_TABLE;
		String tapescript = "CREATE TABLE tapescript(_id INTEGER primary key autoincrement ,eid TEXT,etranstext TEXT,stime INTEGER,etime INTEGER, glossary TEXT)";
		String recentlyplayed = "CREATE TABLE recentlyplayed(_id INTEGER primary key autoincrement ,eid TEXT,sid TEXT,etime TEXT,ename TEXT)";
		String userresponse = "CREATE TABLE userresponse(uqid TEXT,eid TEXT,response TEXT,iscorrect INTEGER ,UNIQUE (uqid))";
		String language = "CREATE TABLE language(_id INTEGER primary key autoincrement ,lanparse TEXT,langdisp TEXT)";
		String storage = "CREATE TABLE storage(_id INTEGER primary key autoincrement ,size INTEGER )";
		String glossary = "CREATE TABLE glossary(_id TEXT,def TEXT,example TEXT,eid TEXT,word TEXT)";
		String mdfive = "CREATE TABLE mdfive(eid TEXT primary key unique,md TEXT)";

		// None of these statements declares a foreign key, so the order of the execSQL calls does
		// not change the resulting schema.
		sqliteDatabase.execSQL(settingsTable);
		sqliteDatabase.execSQL(questionTable);
		sqliteDatabase.execSQL(seriesdetails);
		sqliteDatabase.execSQL(episodes);
		sqliteDatabase.execSQL(tapescript);
		sqliteDatabase.execSQL(recentlyplayed);
		sqliteDatabase.execSQL(userresponse);
		sqliteDatabase.execSQL(language);
		sqliteDatabase.execSQL(storage);
		sqliteDatabase.execSQL(glossary);
		sqliteDatabase.execSQL(mdfive);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "DatabaseHelper onUpgrade called");
		// Dispatch is on the target version, so opening with version 2 runs the column addition
		// whatever oldVersion is. Any other target leaves the schema unchanged.
		switch (newVersion) {
		case 2:
			upgradeToVersion2(db);
			break;
		default:
			break;

		}
	}

	/**
	 * <ul>
	 * what to do when upgrading to DB version 2
	 * <li>add 1 column: contentUrl</li>
	 * <li>this column will be added at Table: "episode"</li>
	 * </ul>
	 * 
	 * @param db
	 */
	private void upgradeToVersion2(SQLiteDatabase db) {
		// add 1 column: 'contentUrl' at Table: 'episode'
		db.execSQL(EpisodeDao.ALTER_EPISODE_TABLE);
	}

	/**
	 * Exposes the constant passed to SQLiteOpenHelper, so callers can compare against the schema
	 * version this class builds.
	 */
	public static int getDataBaseVersion() {
		return DATABASE_VERSION;
	}

}
