/*
 * Prefetches a set of URLs on a background thread through the given OkHttpClient so their
 * responses land in its cache, then also asks VrImageCache for each URL. Each entry that loads
 * successfully reports its map key as progress. The first IOException stops the loop and the task
 * ends with false. onPostExecute passes the result to the optional callback once and drops both
 * references.
 */
package com.cydetec.common.vr.cache;

import android.os.AsyncTask;

import com.cydetec.common.vr.VrImageCache;
import com.cydetec.common.vr.log.VrLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description 预请求子线程
 *
 */
public class CacheTask extends AsyncTask<Map<String, String>, String, Boolean> {
    private OkHttpClient mHttpClient;
    private TaskCallBack mTaskCallBack;

    public CacheTask(OkHttpClient httpClient, TaskCallBack taskCallBack) {
        this.mHttpClient = httpClient;
        this.mTaskCallBack = taskCallBack;
    }

    private CacheTask() {}

    public CacheTask(OkHttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    @Override
    protected Boolean doInBackground(Map<String, String>... maps) {
        // Only the first map is read; its keys label progress and its values are the URLs.
        Map<String, String> map = maps[0];
        for (String key : map.keySet()) {
            String url = map.get(key);
            Request request = new Request.Builder().url(url).build();
            try {
                // 获取缓存的方法
                Response response = mHttpClient.newCall(request).execute();
                boolean isSuccessful = response.isSuccessful();

                CacheWebViewLog.d(String.format("isSuccessful: %s isSuccessful: %b", url, isSuccessful));
                VrLog.d("%s cacheTask success = %s url = %s",
                        "vr_cache", isSuccessful, url);

                if (isSuccessful) {
                    // 获取body加载进缓存
                    response.body().string();
                    if (response.cacheResponse() != null) {
                        CacheWebViewLog.d(String.format("from cache: %s", url));
                    } else {
                        CacheWebViewLog.d(String.format("from server: %s", url));

                    }
                    VrImageCache.getInstance().setTrueRequest(true);
                    VrImageCache.getInstance().get(url);

                    publishProgress(key);
                }
            } catch (IOException e) {
                VrLog.d("%s cacheTask error %s", "vr_cache", e.getMessage());
                CacheWebViewLog.d(String.format("CacheTask fail: %s", url));
                // Once one request fails, the remaining entries are not fetched.
                return false;
            }

        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        CacheWebViewLog.d(String.format("CacheTask onPostExecute: %b", aBoolean));
        if (mTaskCallBack != null) {
            mTaskCallBack.onPostExecute(aBoolean);
            // Cleared so the callback fires at most once and is not held after completion.
            mTaskCallBack = null;
        }
        mHttpClient = null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        CacheWebViewLog.d(String.format("CacheTask onProgressUpdate: %s", values[0]));
    }

    public interface TaskCallBack {
        void onPostExecute(boolean result);
    }


}
