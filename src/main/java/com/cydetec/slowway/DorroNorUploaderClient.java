/*
 * Takes event batches as JSON array strings and either sends them at once or passes them to a
 * cache manager, which later calls back with a batch to send. Both paths end in postData. It wraps
 * the array in the body built by DorroNorBeanFactory and hands that to the upload manager with the
 * configured server URL. The constructor reads the log flag and the cache limits from the config
 * once. A null config gives the cache manager count and expiry 0, and makes the public upload
 * methods log and return.
 */
package com.cydetec.slowway;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydetec.slowway.cache.DorroNorCacheCallBack;
import com.cydetec.slowway.cache.DorroNorCacheManager;
import com.cydetec.slowway.data.DorroNorBeanFactory;
import com.cydetec.slowway.http.DorroNorUploadManager;

import java.util.List;

/**
 * 埋点上报客户端
 */

public class DorroNorUploaderClient implements DorroNorCacheCallBack{
    private static final String TAG = "DorroNorUploaderClient";

    private Context mContext;
    private DorroNorUploaderConfig mConfig;
    private DorroNorUploadManager mDigUploadManager;
    private DorroNorCacheManager mDigCacheManager;

    public DorroNorUploaderClient(Context context, DorroNorUploaderConfig config){
        mContext = context;
        mConfig = config;

        if(mConfig != null){
            DorroNorLog.printEnable(mConfig.isPrintLog() == true);
        }

        mDigUploadManager = DorroNorUploadManager.build();
        // With no config both values stay 0. DorroNorCacheManager keeps 0 as is, since only
        // negative values get its defaults, so any non-empty batch would reach the count threshold
        // at once.
        int maxCount = 0;
        int expireTime = 0;
        if(mConfig != null){
            maxCount = mConfig.getCacheMaxCount();
            expireTime = mConfig.getCacheExpireTime();
        }
        mDigCacheManager = new DorroNorCacheManager(maxCount,expireTime,this);

    }

    //不缓存数据，直接上报
    public void uploadData(final String jsonArray){
        if(TextUtils.isEmpty(jsonArray)){
            DorroNorLog.e(TAG,"uploadData input data is null !");
            return;

        }

        if(mConfig == null){
            DorroNorLog.e(TAG,"uploadData config is null !");
            return;
        }
        if(TextUtils.isEmpty(mConfig.getServerUrl())){
            DorroNorLog.e(TAG,"uploadData config serverUrl is null !");
            return;
        }

        if(mDigUploadManager == null){
            DorroNorLog.e(TAG,"uploadData uploadManager is null !");
            return;
        }

        // Parsing and body building happen inside the Runnable handed to the upload manager, not
        // in the checks above.
        mDigUploadManager.processEvent(new Runnable() {
            @Override
            public void run() {
                postData(jsonArray);
            }
        },false);
    }

    public void cacheThenUploadData(final String jsonArray){
        if(TextUtils.isEmpty(jsonArray)){
            DorroNorLog.e(TAG,"cacheThenUploadData input data is null !");
            return;

        }

        if(mConfig == null){
            DorroNorLog.e(TAG,"cacheThenUploadData config is null !");
            return;
        }
        if(TextUtils.isEmpty(mConfig.getServerUrl())){
            DorroNorLog.e(TAG,"cacheThenUploadData config serverUrl is null !");
            return;
        }

        if(mDigCacheManager == null){
            DorroNorLog.e(TAG,"cacheThenUploadData cacheManager is null !");
            return;
        }
        // A non-empty string that is not a valid JSON array passes these checks; the cache manager
        // logs and drops it when parsing fails.
        mDigCacheManager.cacheData(jsonArray);
    }



    /**
     * The cache manager passes its live buffer and clears it as soon as this returns. The elements
     * are therefore copied into a new JsonArray here, before the Runnable is queued.
     */
    @Override
    public void onReadyProcessCache(List<JsonElement> cacheData) {
        if(cacheData == null || cacheData.isEmpty()){
            return;
        }

        try {
            final JsonArray jsonArray = new JsonArray();
            for(JsonElement element : cacheData){
                jsonArray.add(element);
            }

            // If there is no upload manager the batch is dropped, because the cache has already
            // given it up.
            if(mDigUploadManager != null){
                mDigUploadManager.processEvent(new Runnable() {
                    @Override
                    public void run() {
                        postData(jsonArray);
                    }
                },false);
            }
        }catch (Throwable e){
            DorroNorLog.e(TAG,"onReadyProcessCache e:" + e);
        }
    }

    /**
     * Direct-upload path. Gson's getAsJsonArray throws IllegalStateException if the top-level JSON
     * value is not an array.
     */
    private void postData(String JsonArray) {
        if(TextUtils.isEmpty(JsonArray)){
            return;
        }
        if(mConfig == null
            || TextUtils.isEmpty(mConfig.getServerUrl())){
            return;
        }

        postData(new JsonParser().parse(JsonArray).getAsJsonArray());

    }

    /**
     * The config is checked again because this runs later, inside the queued task.
     */
    private void postData(JsonArray jsonArray) {
        if(jsonArray == null || jsonArray.size() == 0){
            return;
        }
        if(mConfig == null
                || TextUtils.isEmpty(mConfig.getServerUrl())){
            return;
        }

        String serverUrl = mConfig.getServerUrl();
        String bodyJson = DorroNorBeanFactory.packDigBeanJson(mContext,mConfig,jsonArray);
        // The factory returns null for an empty array, and then nothing is sent.
        if(TextUtils.isEmpty(bodyJson)){
            return;
        }
        // Callers only queue this work after checking that mDigUploadManager is non-null.
        mDigUploadManager.postData(serverUrl,bodyJson);

    }
}
