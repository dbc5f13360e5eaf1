/*
 * Uploads recorded playback event files to the event-log endpoint and owns the single-thread
 * executor that EventRecorder also uses. uploadTrackFile() runs on that executor so fetching the
 * cache file cannot overlap a write or rotation, then uploadTrackFile(File) wraps the file in a
 * multipart form and sends it to the online or testing endpoint chosen by EnvironmentConfig. A
 * file is deleted only after the server reports true.
 */
package com.cydetec.zhidao.module.track;

import android.content.Context;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 视频播放时的观看行为排播日志上传策略
 */

public class TrackerManager {
    /**
     * Shared with EventRecorder, so tasks from both classes run one at a time in submission order.
     */
    public static final ExecutorService SERVICE = Executors.newSingleThreadExecutor();

    private TrackerManager() {
    }

    private static class Instance {
        private static final TrackerManager INSTANCE = new TrackerManager();
    }

    public static TrackerManager getInstance() {
        return Instance.INSTANCE;
    }

    public void uploadTrackFile() {
        SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                File cacheFile = EventRecorder.getCacheFile();
                if (cacheFile != null) {
                    uploadTrackFile(cacheFile);
                }
            }
        });
    }

    private Context context = BaseApplicationLike.getApplicationContext();
    public static final String TAG = "VIDEO_EVENT";
    public static final String UP_LOAD_PARAM_DATA_FILE = "dataFile";

    /**
     * files and filesNames are parallel arrays; each file becomes one octet-stream part under the
     * same field name. With zero files OkHttp's build() throws IllegalStateException, since a
     * multipart body needs at least one part.
     */
    private MultipartBody files2MultipartBody(String param, File[] files, String[] filesNames) {

        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (int i = 0; i < files.length; i++) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), files[i]);
            builder.addFormDataPart(param, filesNames[i], requestFile);
        }
        builder.setType(MultipartBody.FORM);

        return builder.build();
    }

    private void uploadVideoEventFile(MultipartBody body, final File file) {
        LogUtil.log.d("视频埋点文件大小：" + file.length());

        uploadByEnv(body, new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LogUtil.log.d(result.toString());
                // A false result keeps both the file and the stored preference entry; only true
                // removes the entry and deletes the file.
                if (!result) {
                    return;
                }
                PreferencesUtil.getInstance().remove("video_event_file_name");
                LogUtil.log.d("视频埋点备份文件删除: " + file.delete());
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.log.d("上传失败");
            }
        });
    }

    private void uploadByEnv(MultipartBody body, HttpResponse<Boolean> response) {
        if (EnvironmentConfig.getInstance().isApiOnlineEnv()) {
            LJApi.getInstance().uploadVideoEventFile(body, response);
        } else {
            LJApi.getInstance().uploadVideoEventFileTesting(body, response);
        }
    }

    /**
     * 音视频行为埋点
     */
    public void uploadTrackFile(File file) {
        uploadVideoEventFile(files2MultipartBody(UP_LOAD_PARAM_DATA_FILE, new File[]{file}, new String[]{file.getName()}), file);
    }
}
