/*
 * Holds the list of selectable storage sizes, each an integer row in the "storage" table.
 * populateInitialData seeds six fixed sizes, and insertStorageList adds sizes taken from Storage
 * objects. getStorageList reads the rows back as Storage objects with id and size.
 * getStorageDaoList turns the same sizes into display strings such as "100 MB", in the order the
 * query returns them. Every method opens and closes its own database.
 */
package hk.jalrera.epodcast.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.jalrera.epodcast.database.DatabaseHelper;
import hk.jalrera.epodcast.model.databse.Storage;

import java.util.ArrayList;

/**
 * Storage database settings
 *
 */
public class StorageDao {
	private static final String TAG = StorageDao.class.getSimpleName();
	
	private Context _context = null;

	// Database
	public static final String TABLE_NAME = "storage";
	public static final String KEY_ID = "_id";
	// Storage Size:
	public static final String KEY_STORAGE_SIZE = "size";
	
	/**
	 * getStorageList relies on this column order: position 0 is the id and position 1 is the size.
	 */
	public static final String CREATE_STORAGE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + "("
			+ KEY_ID + " INTEGER primary key autoincrement ," 
			+ KEY_STORAGE_SIZE + " INTEGER )"; 

	public StorageDao(){
	}
	
	public StorageDao(Context context) {
		_context = context;
	}
		
	public void insertStorageList(ArrayList<Storage> storageList) throws Exception {
		
		Log.i(TAG, "insertStorageList()");
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getWritableDatabase();
			// One ContentValues is reused across the loop. Each put replaces the size key, so each
			// insert writes only the current item. An empty list inserts no rows.
			ContentValues initialValues = new ContentValues();
			for(int i=0; i < storageList.size(); i++) {
				initialValues.put(KEY_STORAGE_SIZE, storageList.get(i).getSize());
				database.insert(TABLE_NAME, null, initialValues);
			}
		} 

		finally {
			database.close();
		}
	}
	
	public ArrayList<Storage> getStorageList() throws Exception {
		Log.i(TAG, "getStorageList()");	
		ArrayList<Storage> storageList = new ArrayList<Storage>();
		Cursor cursor = null;		
		SQLiteDatabase database = null;
		
		try{
			database = new DatabaseHelper(_context).getReadableDatabase();
			cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				Storage storage = new Storage();
				storage.setId(cursor.getInt(0));
				storage.setSize(cursor.getInt(1));
				storageList.add(storage);
				cursor.moveToNext();
			}					
		} catch (Exception e) {
			throw new Exception();
		}
		
		finally {
			cursor.close();
			database.close();
		}		
		
		return storageList;
	}
	
	// Fills the storage table with the selectable sizes in MB
	public void populateInitialData() throws Exception {
		Log.i(TAG, "populateInitialData()");
		// Inserted in this order, so the autoincrement ids run in ascending order alongside the
		// sizes.
		int sizeValues[] = new int[]{50,100,150,200,250,300};
		
		SQLiteDatabase database = null;
		try {			
			database = new DatabaseHelper(_context).getWritableDatabase();
			ContentValues initialValues = new ContentValues();	

			for(int i = 0; i < sizeValues.length; i++) {
				initialValues.put(KEY_STORAGE_SIZE, sizeValues[i]);			
				database.insert(TABLE_NAME, null, initialValues);
			}
		} 

		finally {
			database.close();
		}
	}

	public String[] getStorageDaoList() throws Exception {
		Log.i(TAG, "getStorageDaoList()");
		String[] str = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(_context).getReadableDatabase();
			cursor = database.query(TABLE_NAME, new String[] { KEY_STORAGE_SIZE },
					null, null, null, null, null);
			cursor.moveToFirst();
			int i = 0;
			// The array is sized from the row count, giving each row exactly one slot. An empty
			// table yields a zero-length array.
			str = new String[cursor.getCount()];
			while (!cursor.isAfterLast()) {
				// The integer column is read as text and given a suffix. For example, a stored 150
				// becomes "150 MB".
				str[i] = cursor.getString(0) + " MB";
				Log.i(TAG, "cursor.getString(0) = " + cursor.getString(0));					
				cursor.moveToNext();
				i++;
			}
		} catch (Exception e) {
			throw new Exception();
		} 
		finally {
			cursor.close();
			database.close();
		}
		return str;		
	
	}

}
