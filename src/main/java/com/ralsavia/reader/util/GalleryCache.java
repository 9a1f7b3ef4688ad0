package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache to track downloaded images. -----------------------------------------
 * Currently used by the gallery view
 * 
 * 
 */
public class GalleryCache {

	// Cache
	private final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

	// Current allocated size
	private long currentSize = 0;

	// Cache size limit
	private long limit = 1000000L;

	/**
	 * A quarter of the maximum heap, e.g. 64 MB on a 256 MB heap. This replaces the 1,000,000
	 * default.
	 */
	public GalleryCache() {
		// use 25% of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 4);
	}

	/**
	 * Set the maximum size of  cache.
	 * 
	 * @param new_limit
	 */
	public void setLimit(long new_limit) {

		this.limit = new_limit;
		Log.i("Ralsavia",
				"PPGalleryCache.setLimit - Limit: " + this.limit / 1024.0
						/ 1024.0 + "MB");
	}

	/**
	 * Get the cached image for a given URL.
	 * 
	 * @param id
	 *            Image id
	 */
	public Bitmap get(String id) {
		try {
			// containsKey leaves access order alone; only get marks the entry as recently used.
			if (!cache.containsKey(id)) {

				return null;
			}
			// NullPointerException sometimes happen here
			return cache.get(id);

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Add an Image to the cache.
	 * 
	 * @param id
	 * @param bitmap
	 */
	public void put(String id, Bitmap bitmap) {
		try {
			synchronized (cache) {
				// subtract the size of the image being replaced
				if (cache.containsKey(id)) {
					// Subtract the old bitmap first so replacing an id does not count it twice.
					currentSize -= sizeOf(cache.get(id));

				}
				cache.put(id, bitmap);
				currentSize += sizeOf(bitmap);
				trimToSize();
			}
		} catch (final Throwable th) {
			th.printStackTrace();
		}
	}

	private void trimToSize() {
		Log.i("Ralsavia", "PPGalleryCache.checkSize - Cache size: "
				+ currentSize + " length: " + cache.size());
		if (currentSize > limit) {
			// least recently accessed item first
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				currentSize -= sizeOf(entry.getValue());
				iter.remove();
				if (currentSize <= limit)
					break;
			}
			Log.i("Ralsavia",
					"PPGalleryCache.checkSize - new size " + cache.size());
		}
	}

	/**
	 * Clear the cache.
	 */
	public void clear() {
		try {
			// NullPointerException sometimes happen here
			cache.clear();
			currentSize = 0;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get the size in bytes of a bitmap.
	 * 
	 * @param bitmap
	 * @return size in bytes
	 */
	long sizeOf(Bitmap bitmap) {
		
		// Example: a 1000×800 ARGB_8888 bitmap has 4000 row bytes, giving 3,200,000 bytes. Null
		// counts as 0.
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();

	}

}
