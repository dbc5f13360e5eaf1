/*
 * Lazily created singleton that fetches page images for the reader. getBitmap looks in the memory
 * cache and then the disk cache, and loadImage falls back to an OkHttp download whose decoded
 * bitmap fills both caches. Any bitmap found is delivered to the BookImageCallBack on the main
 * thread, tagged with the chapter and page positions the caller passed in. Bundled drawables are
 * decoded once per resource id and kept in a separate map.
 */
package com.cydetec.zhidao.book.ui.reader.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.zhidao.base.BaseApplicationLike;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BookImageLoader {
    private BitmapLruCache imageCache;
    private BookDiskLruCache diskCache;
    private OkHttpClient client;
    private static BookImageLoader instance;
    /**
     * Holds decoded drawable resources by id; entries are never removed.
     */
    private Map<Integer, Bitmap> cacheBitmapHashMap = new HashMap<>();
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BookImageLoader() {
        client = new OkHttpClient();
        diskCache = new BookDiskLruCache();
        imageCache = new BitmapLruCache();
    }

    public static BookImageLoader getInstance() {
        if (instance == null) {
            synchronized (BookImageLoader.class) {
                if (instance == null) {
                    instance = new BookImageLoader();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = imageCache.getBitmap(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = diskCache.getBitmap(url);
        if (bitmap != null) {
            // Promotes a disk hit into memory so the next lookup skips decoding.
            imageCache.putBitmap(url, bitmap);
            return bitmap;
        }
        return null;
    }

    public void loadImage(final String url, int chapterPosition, int pagePosition, BookImageCallBack callBack) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            // Posted even on a cache hit, so the callback runs later on the main thread rather
            // than inside this call.
            mMainHandler.post(() -> callBack.onBitmapCallBack(chapterPosition, pagePosition, bitmap));
        } else {
            Request request = new Request.Builder().url(url).build();
            // OkHttp runs these callbacks on a background thread, and a failed or non-2xx request
            // produces no callback.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        byte[] data = response.body().bytes();
                        // decodeByteArray returns null for undecodable data, which is dropped
                        // like an unsuccessful response.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap == null) {
                            return;
                        }
                        imageCache.putBitmap(url, bitmap);
                        // Written to both caches before posting, so a repeat request for the same
                        // URL is served without the network.
                        diskCache.putBitmap(url, bitmap);
                        mMainHandler.post(() -> callBack.onBitmapCallBack(chapterPosition, pagePosition, bitmap));
                    }
                }
            });
        }
    }

    public Bitmap getBitmapById(int resouce) {
        // A null decode result is stored too and is returned on later calls without retrying.
        if (cacheBitmapHashMap.containsKey(resouce)) {
            return cacheBitmapHashMap.get(resouce);
        } else {
            Bitmap bitmap = getBitmapFromDrawable(resouce);
            cacheBitmapHashMap.put(resouce,bitmap);
            return bitmap;
        }
    }

    public Bitmap getBitmapFromDrawable(int resouce){
        Resources resources = BaseApplicationLike.getApplicationContext().getResources();
        return BitmapFactory.decodeResource(resources, resouce);

    }
}
