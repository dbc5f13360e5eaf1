/*
 * Keeps bitmaps in memory keyed by URL and evicts the least recently used ones once they exceed
 * one eighth of the VM's maximum heap.
 */
package image.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存
 */
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	public MemoryCache() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are in KB to match cacheSize; for example, a 256 MB heap gives a budget of
				// 32,768 KB.
				return value.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
