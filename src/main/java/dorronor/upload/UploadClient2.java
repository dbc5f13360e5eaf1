/*
 * Uploads JSON event data to the configured server, either at once or through a cache. upload
 * hands the raw string to uploadManager.processEvent, whose runnable parses it in uploadJson and
 * passes the array to uploadArray. cacheThenUpload stores the string in DigCacheManager, which
 * later calls onCacheFlush with a batch of elements that is rebuilt into a JsonArray and sent
 * through the same uploadArray. uploadArray packs the array with DigBeanFactory.packToJson and
 * posts it to the server URL.
 */
package dorronor.upload;

import android.content.Context;
import android.text.TextUtils;

import app.cache2.CacheFlushListener;
import app.cache2.DigCacheManager;
import app.dig.DigBeanFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydetec.slowway.http.DorroNorUploadManager;

import java.util.List;

/**
 * Description : 上传客户端
 */

public class UploadClient2 implements CacheFlushListener {

    private DigCacheManager cacheManager;
    private Context context;
    private UploadConfig config;
    private DorroNorUploadManager uploadManager;

    /**
     * With a null config the log flag is untouched, the cache gets limits of 0 and 0, and every
     * public call logs an error and returns.
     */
    public UploadClient2(Context cnt, UploadConfig config) {
        this.context = cnt;
        this.config = config;
        if (this.config != null) {
            DorroNorLog.setEnabled(this.config.isPrintLog());
        }
        uploadManager = DorroNorUploadManager.build();
        int maxCounter = 0;
        int expireTime = 0;
        if (config != null) {
            maxCounter = this.config.getCacheMaxCount();
            expireTime = this.config.getCacheExpireTime();
        }
        cacheManager = new DigCacheManager(maxCounter, expireTime, this);
    }

    private void uploadJson(final String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        if (config == null || TextUtils.isEmpty(config.getServerUrl())) {
            return;
        }

        // strJson must be JSON array text; Gson throws here for malformed or non-array input.
        JsonArray finalArray = new JsonParser().parse(strJson).getAsJsonArray();

        uploadArray(finalArray);
    }

    /**
     * The URL is checked again here because the cache flush path reaches this method without
     * passing through upload's checks.
     */
    private void uploadArray(JsonArray finalArray) {
        if (finalArray == null || finalArray.size() == 0) {
            return;
        }

        if (config == null || TextUtils.isEmpty(config.getServerUrl())) {
            return;
        }

        String serverUrl = config.getServerUrl();
        // An empty packed result means nothing is posted.
        String uploadData = DigBeanFactory.packToJson(context, config, finalArray);
        if (TextUtils.isEmpty(uploadData)) {
            return;
        }


        uploadManager.postData(serverUrl, uploadData);
    }

    @Override
    public void onCacheFlush(List<JsonElement> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            final JsonArray array = new JsonArray();
            for (JsonElement e : list) {
                array.add(e);
            }

            if (uploadManager != null) {
                uploadManager.processEvent(new Runnable() {
                    @Override
                    public void run() {
                        uploadArray(array);
                    }
                }, false);
            }
        } catch (Throwable e) {
            DorroNorLog.error("DorroNorUploaderClient", "onReadyProcessCache e:" + e);
        }

    }
    /**
     * Each failed check logs its own message and returns, so nothing is cached.
     */
    public void cacheThenUpload(String strdata) {
        if (TextUtils.isEmpty(strdata)) {
            DorroNorLog.error("DorroNorUploaderClient", "cacheThenUploadData input data is null !");
            return;
        }

        if (config == null) {
            DorroNorLog.error("DorroNorUploaderClient", "cacheThenUploadData config is null !");
            return;
        }

        if (TextUtils.isEmpty(config.getServerUrl())) {
            DorroNorLog.error("DorroNorUploaderClient", "cacheThenUploadData config serverUrl is null !");
            return;
        }

        if (cacheManager == null) {
            DorroNorLog.error("DorroNorUploaderClient", "cacheThenUploadData cacheManager is null !");
            return;
        }

        // Upload happens later, when the cache manager calls onCacheFlush.
        cacheManager.cacheData(strdata);
    }

    public void upload(final String data) {

        if (TextUtils.isEmpty(data)) {
            DorroNorLog.error("DorroNorUploaderClient", "uploadData input data is null !");
            return;
        }

        if (config == null) {
            DorroNorLog.error("DorroNorUploaderClient", "uploadData config is null !");
            return;
        }

        if (TextUtils.isEmpty(config.getServerUrl())) {
            DorroNorLog.error("DorroNorUploaderClient", "uploadData config serverUrl is null !");
            return;
        }

        if (uploadManager == null) {
            DorroNorLog.error("DorroNorUploaderClient", "uploadData uploadManager is null !");
            return;
        }

        // Parsing is deferred into the runnable, so a bad string fails there rather than in the
        // caller.
        uploadManager.processEvent(new Runnable() {
            @Override
            public void run() {
                uploadJson(data);
            }
        }, false);
    }
}
