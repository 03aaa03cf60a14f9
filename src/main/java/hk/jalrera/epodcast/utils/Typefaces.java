/*
 * Loads typefaces from the app's assets once per filename and keeps them in a shared table, with
 * lookups serialised on that table. A failed load is logged, returns null and is not cached, so a
 * later call for the same file tries again.
 */
package hk.jalrera.epodcast.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {
	
	private static final String TAG = "Typefaces";

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String filename) {
		synchronized (cache) {
			if (!cache.containsKey(filename)) {
				try {
					Typeface t = Typeface.createFromAsset(c.getAssets(),
					filename);
					cache.put(filename, t);
				} catch (Exception e) {
					Log.e(TAG, "Could not get typeface '" + filename + "' because " + e.getMessage());
					return null;
				}
			}
			return cache.get(filename);
		}

	}
}
