/*
 * Uploads one local audio file and reports the outcome through the CallbackTask messages. The
 * constructor derives the name from the path and builds a progress-reporting UploadRequestBody.
 * When run is called, it checks cancellation and that the file exists, then hands the AudioInfo,
 * body and callback to ApiRepository. The callback turns the server reply into sendSuccess
 * carrying the url and file id, or into sendFailure.
 */
package app.download;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.net.HttpCode;

import com.cydetec.zhidao.module.fight.load.interfaces.IProgressListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IFileListener;
import app.net.RequestManager;
import app.repository.ApiRepository;
import com.cydetec.zhidao.module.fight.load.UploadRequestBody;
import app.transfer.UploadCallback2;

import java.io.File;

public class AudioUploadTask extends CallbackTask {
    AudioInfo audioInfo;
    UploadRequestBody uploader;
    /**
     * A reply code other than 0 is wrapped in an HttpCode of -1 and passed to onFail, so every
     * failure ends in sendFailure with the server message.
     */
    UploadCallback2<UploadFinishInfo> callback = new UploadCallback2<UploadFinishInfo>() {
        @Override
        public void onSuccess(UploadFinishInfo result) {
            if (result.getCode() == 0) {
                LogUtil.e("Empty", "成功" + result.getData().getFileId() + "Thread:" + Thread.currentThread());
                audioInfo.setUrl(result.getData().getVideo().getUrl());
                audioInfo.setFileId(result.getData().getFileId());
                sendSuccess(audioInfo);
            } else {
                HttpCode httpCode = new HttpCode(-1, result.getMessage());
                onFail(httpCode);
            }
        }

        @Override
        public void onFail(HttpCode response) {
            LogUtil.e("Empty", "失败" + response.getMessage() + "Thread:" + Thread.currentThread());
            sendFailure(response.getMessage());
        }
    };

    public AudioUploadTask(String key, IFileListener listener) {
        super(key, listener);
        if (TextUtils.isEmpty(key)) {
            // The message is queued on the main looper, so the listener hears of it after
            // construction; the audioInfo field stays null, which makes startUpload return without
            // work.
            sendFailure("filePath is not exist");
            return;
        }

        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setFilePath(key);
        String fileName = extractName(key);
        audioInfo.setAudioName(fileName);
        prepareUpload(audioInfo);
    }

    /**
     * Returns the text between the last slash and the last dot, e.g. "/sdcard/rec/a1.mp3" gives
     * "a1"; a path with no slash, no dot, or a dot before the last slash such as "/a.b/c" gives
     * null.
     */
    private String extractName(String path) {
        int startIndex = path.lastIndexOf("/");
        int endIndex = path.lastIndexOf(".");
        if (startIndex == -1 || endIndex == -1 || endIndex < startIndex) {
            return null;
        } else {
            return path.substring(startIndex + 1, endIndex);
        }
    }

    private void prepareUpload(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
        uploader = new UploadRequestBody(new File(audioInfo.getFilePath()), new IProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
                LogUtil.e("Empty", "当前进度：" + progress + "/" + total + "，Thread:" + Thread.currentThread());
                sendProgress(progress, total);
            }
        });
    }

    private void startUpload() {
        if (isCanceled() || audioInfo == null) {
            return;
        }

        File file = new File(audioInfo.getFilePath());
        if (!file.exists()) {
            sendFailure("file is not exist");
            return;
        }

        // The task key serves as the request tag: requests already held under it are cancelled
        // first, then the new callback is tagged with it.
        RequestManager.getInstance().cancelRequest(getKey());
        callback.setTag(getKey());
        ApiRepository.getInstance().uploadAudio(audioInfo, uploader, callback);
    }

    @Override
    public void run() {
        startUpload();
    }
}
