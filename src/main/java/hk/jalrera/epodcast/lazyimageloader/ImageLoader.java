package hk.jalrera.epodcast.lazyimageloader;

import android.content.Context;

/**
 * The one image loader of the app; its memoryCache holds the series icons.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * Public and shared by everything that uses the single loader.
	 */
	public MemoryCache memoryCache = new MemoryCache();

	/**
	 * Synchronized so two threads cannot each create a loader. The context is not kept, so the
	 * instance holds no Activity.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
}
