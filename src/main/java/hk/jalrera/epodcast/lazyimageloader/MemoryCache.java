package hk.jalrera.epodcast.lazyimageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Series icons in memory, keyed by icon file name; holds up to an eighth of the heap (sizes in KB).
 */
public class MemoryCache extends LruCache<String, Bitmap> {

	public MemoryCache() {
		// For example, a 256 MB heap gives a limit of 32768 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Integer division, so a bitmap under 1 KB counts as 0 toward the limit.
		return bitmap.getByteCount() / 1024;
	}
}
