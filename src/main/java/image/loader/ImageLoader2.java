/*
 * Loads bitmaps by URL through three levels: a memory cache, a disk cache and, when both miss, an
 * OkHttp request whose decoded result is stored in both caches. Callers receive the bitmap through
 * an ImageCallback posted to the main thread. Resource drawables are decoded separately and kept
 * in an unbounded map.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.base2.AppGlobals;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader2 {

	private static ImageLoader2 instance;
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Creates the single shared loader lazily with double-checked locking, so the caches and the
	 * HTTP client are built on first use.
	 */
	public static ImageLoader2 getInstance() {
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) {
					instance = new ImageLoader2();
				}
			}
		}
		return instance;
	}

	private Map<Integer, Bitmap> resourceCache = new HashMap<Integer, Bitmap>();
	private OkHttpClient httpClient;
	private DiskCache diskCache;
	private MemoryCache memoryCache;

	private ImageLoader2() {
		httpClient = new OkHttpClient();
		diskCache = new DiskCache();
		memoryCache = new MemoryCache();
	}

	private static void notifyCallback(ImageCallback callback, int actualWidth, int actualHeight, Bitmap bitmap) {
		callback.onLoaded(actualWidth, actualHeight, bitmap);
	}

	public Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = memoryCache.getBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = diskCache.getBitmap(url);
		if (bitmap != null) {
			// A disk hit is copied into memory so the next lookup skips decoding.
			memoryCache.putBitmap(url, bitmap);
			return bitmap;
		}
		return null;
	}

	public Bitmap getResourceBitmap(int resId) {
		// Uses containsKey rather than a null check, so a resource that failed to decode is cached
		// as null and not decoded again.
		if (resourceCache.containsKey(resId)) {
			return resourceCache.get(resId);
		}
		Bitmap bitmap = decodeResource(resId);
		resourceCache.put(resId, bitmap);
		return bitmap;
	}
	
	public Bitmap decodeResource(int resId) {
		return BitmapFactory.decodeResource(AppGlobals.getContext().getResources(), resId);
	}
	
	public void load(String url, int reqWidth, int reqHeight, ImageCallback callback) {
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap != null) {
			// A cache hit is also delivered through the main handler, so the callback runs on the
			// main thread after load returns. It reports the requested width and height, not the
			// bitmap's own size.
			mainHandler.post(() -> notifyCallback(callback, reqWidth, reqHeight, bitmap));
		} else {
			Request request = new Request.Builder().url(url).build();
			Call call = httpClient.newCall(request);
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					// A network failure only prints the error; the callback is not invoked.
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// A response that is not successful also ends without calling back.
					if (response.isSuccessful()) {
						byte[] bytes = response.body().bytes();
						// decodeByteArray returns null for data it cannot decode, which is dropped
						// like an unsuccessful response.
						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						if (bitmap == null) {
							return;
						}
						memoryCache.putBitmap(url, bitmap);
						diskCache.putBitmap(url, bitmap);
						mainHandler.post(() -> notifyCallback(callback, reqWidth, reqHeight, bitmap));
					}
				}
			});
		}
	}
}
