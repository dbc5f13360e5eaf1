/*
 * Uploads a local audio file on a pool thread and reports the server's file id and url. The
 * constructors prepare an AudioInfo and a streaming request body whose chunk progress goes through
 * FileTask to the main thread. run checks that the file exists, then issues the upload tagged with
 * the task name. A response with code 0 fills the AudioInfo and reports success; any other code or
 * HTTP failure is reported as a failure.
 */
package com.cydetec.zhidao.module.fight.load.task;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.module.fight.load.UploadListener;
import com.cydetec.zhidao.module.fight.load.UploadRequestBody;
import com.cydetec.zhidao.module.fight.load.interfaces.IFileListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IProgressListener;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.RequestManager;

import java.io.File;

public class UploadTask extends FileTask
{

    /**
     * Shared by the constructors, upload, and the response callback that fills in its url and file
     * id.
     */
    AudioInfo audioInfo;
    UploadRequestBody streamRequestBody;

    /**
     * Only code 0 counts as success. Any other code is turned into a failure carrying the server's
     * message.
     */
    UploadListener<UploadFinishInfo> listener = new UploadListener<UploadFinishInfo>() {
        @Override
        public void onSuccess(UploadFinishInfo t) {

            if(t.getCode() == 0){
                Log.e("Empty", "成功" + t.getData().getFileId() + "Thread:" + Thread.currentThread());
                audioInfo.setUrl(t.getData().getVideo().getUrl());
                audioInfo.setFileId(t.getData().getFileId());

                onFileSuccess(audioInfo);
            } else {
                // Routes a rejected response through the same failure path as an HTTP error, using
                // code -1.
                onFailure(new HttpCode(-1, t.getMessage()));
            }

        }

        @Override
        public void onFailure(HttpCode httpCode) {

            Log.e("Empty", "失败" + httpCode.getErrMessage() + "Thread:" + Thread.currentThread());

            onFileFailed(httpCode.getErrMessage());
        }
    };


    /**
     * 有明确信息的上传
     * @param taskName
     * @param audioInfo
     * @param listener
     */
    public UploadTask(String taskName, AudioInfo audioInfo, IFileListener listener){

        // The given AudioInfo must carry a file path, because init passes it to new File, which
        // throws on null.
        super(taskName, listener);

        init(audioInfo);
    }


    /**
     * 用文件路径初始化上传Task
     * @param filePath
     * @param listener
     */
    public UploadTask(String filePath, IFileListener listener){

        // The file path also serves as the task name, so two uploads of the same path share a
        // request tag and a registry entry.
        super(filePath, listener);

        // With an empty path, init is skipped and audioInfo stays null, so run does nothing beyond
        // the failure posted here.
        if(TextUtils.isEmpty(filePath)){
            onFileFailed("filePath is not exist");
            return;
        }

        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setFilePath(filePath);
        // For example, "/a/b/rec.aac" gives "rec"; it is null when the path has no slash or the
        // file name has no dot.
        audioInfo.setAudioName(getFileName(filePath));

        init(audioInfo);
    }

    private void init(AudioInfo audioInfo){

        this.audioInfo = audioInfo;

        // The request body is built once per task. Its per-chunk progress goes through
        // onFileProgress, which stops reporting after a cancel.
        streamRequestBody = new UploadRequestBody(new File(audioInfo.getFilePath()), new IProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
                Log.e("Empty", "当前进度：" + progress + "/" + total +  "，Thread:" + Thread.currentThread());
                onFileProgress(progress, total);
            }
        });
    }


    @Override
    public void run() {

        upload();
    }


    @Override
    public void cancelTask() {
        super.cancelTask();

        // Also sets the body's flag, so an upload already in progress stops writing after the
        // current 2048-byte chunk.
        streamRequestBody.cancel();
    }

    private void upload(){

        // Returns quietly if the task was cancelled or if construction failed and left audioInfo
        // null.
        if(getCancel() || audioInfo == null)
            return;

        File file = new File(audioInfo.getFilePath());
        // Checked at run time rather than in the constructor, because the file may be removed
        // while the task waits in the queue.
        if(!file.exists()){
            onFileFailed("file is not exist");
            return;
        }

        // Any earlier request with this task name is cancelled before the listener is tagged and
        // the upload starts.
        RequestManager.getInstance().cancelRequest(getTaskName());
        listener.setTag(getTaskName());
        LJApi.getInstance().uploadFile(audioInfo, streamRequestBody, listener);
    }


    private String getFileName(String path){

        int begin = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");

        // end < begin covers a dot found only in a directory name; for example, "/a.b/rec" gives
        // null.
        if(begin == -1 || end == -1 || end < begin)
            return null;

        return path.substring(begin + 1, end);
    }

}
