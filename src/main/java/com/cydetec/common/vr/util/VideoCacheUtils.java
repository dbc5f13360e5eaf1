/*
 * Wraps one process-wide DiskLruCache for downloaded video files. init opens the cache under the
 * app cache directory, cache hands a URL and key to DownloadUtil along with that cache, and
 * isCached and getInputStream read entries back by key. init must run before the other methods,
 * because the context and the cache are assigned only there. Download progress and results are
 * relayed to the caller's listener, which may be null.
 */
package com.cydetec.common.vr.util;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.cydetec.common.vr.filecache.DownloadUtil;
import com.cydetec.common.vr.log.VrLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VideoCacheUtils {

    //创建一个单例模式
    private static VideoCacheUtils videoCacheUtils = new VideoCacheUtils();

    /**
     * Static, so it is shared through the singleton; it is set only by init and stays null if
     * opening the cache fails.
     */
    private static DiskLruCache diskLruCache;

    private Context context;

    private VideoCacheUtils(){}

    public static VideoCacheUtils get(){
        return videoCacheUtils;
    }

    /**
     * Creates the videoCache subfolder under the context's cache directory on first use; mkdir
     * creates only one level, and the app cache directory above it is supplied by Android.
     */
    private File getCacheDir(){
        File mCacheDir = new File(context.getCacheDir(),"videoCache");
        if (!mCacheDir.exists()){
            mCacheDir.mkdir();
        }
        return mCacheDir;
    }

    /***
     * 调用的时候准备好key和url即可
     * @param url 视频的链接。
     * @param key 视频链接对应的缓存key。
     */
    public void cache(String url ,String key,final DownloadListener downloadListener){
        // Each callback below checks for a null listener, so a caller may start a download without
        // following its progress.
        DownloadUtil.get().download(url,
                key,
                diskLruCache,
                0,
                new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {

                if (downloadListener != null){
                    downloadListener.onSuccess();
                }
            }

            @Override
            public void onDownloading(int progress) {
                if (downloadListener != null){
                    downloadListener.onLoading(progress);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (downloadListener != null){
                    downloadListener.onFailed();
                }
            }
        });
    }

    /**
     * 传入一个key返回一个对应的缓存文件。
     */
    public InputStream getInputStream(String key){
        // Any failure, including a key with no entry, ends in the catch and returns null, so
        // callers must check the stream for null.
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            return snapshot.getInputStream(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(Context context){
        this.context = context;
        try {
            // App version 1 and one value per entry, which is why readers use index 0; the size
            // cap is 100*1024*1024 = 104,857,600 bytes, and DiskLruCache evicts least recently
            // used entries beyond it.
            diskLruCache = DiskLruCache.open(getCacheDir(),1,1,100*1024*1024);
        } catch (IOException e) {
            VrLog.d(e, "%s open disk fail", VrLog.VIDEO_CACHE);
            e.printStackTrace();
        }
    }

    /**
     * 判断对应的关键字是否已经缓存。
     */
    public boolean isCached(String key){
       try {
          DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
           // A null snapshot means the key was never committed or has been evicted.
           return snapshot != null;
       }catch (IOException e){
           e.printStackTrace();
           return false;
       }
    }

    /**
     * 针对视频缓存该监听
     */
    public interface DownloadListener{
        /**
         * 下载成功
         */
        void onSuccess();
        /**
         * @param progress
         * 下载进度
         */
        void onLoading(int progress);
        /**
         * 下载失败
         */
        void onFailed();
    }
}
