/*
 * Downloads a url into a local file on a pool thread. run checks the cancel flag and the target
 * directory, then starts the HTTP request tagged with the task name. The response callback copies
 * the body to disk, reporting progress per 2048-byte block, and signals success or failure through
 * FileTask, which delivers the result on the main thread.
 */
package com.cydetec.zhidao.module.fight.load.task;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.zhidao.api.LJApi;
import app.share.FileUtils2;
import com.cydetec.zhidao.module.fight.load.DownloadListener;
import com.cydetec.zhidao.module.fight.load.PathUtil;
import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IProgressListener;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadTask extends FileTask implements IProgressListener
{
    private String url;
    private String saveFilePath;

    /**
     * Response callback for the HTTP request. A file is reported as done only if
     * saveFileFromStream returns true; every failure path inside that method already posts its own
     * failure message.
     */
    DownloadListener<ResponseBody> listener = new DownloadListener<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody responseBody) {

            Log.e("Empty", "获取url成功");

            if (saveFileFromStream(responseBody))                   //保存本地文件
                onFileSuccess(saveFilePath);                        //成功 回调
        }

        @Override
        public void onFailure(HttpCode code) {

            Log.e("Empty", "失败：" + code.getErrMessage());
            onFileFailed(code.getErrMessage());
        }
    };

    /**生成下载路径**/
    public DownloadTask(String audioName, String url, IDownloadListener listener){
        super(audioName, listener);

        // The "http" prefix check also accepts "https" urls, because the comparison is on the
        // lowercased string.
        if(TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")){
            onFileFailed("url illegality");
            return;
        }

        this.url = url;
        File file = new File(PathUtil.getPath());
        if(!file.exists()) {
            file.mkdirs();
        }

        this.saveFilePath = PathUtil.getPath() + audioName + "." + getFileType(url);

        // An earlier download is reused. The success callback runs right away on the constructing
        // thread, and cancelling the task makes run return without a request and makes FileTask
        // drop any later messages.
        if(new File(saveFilePath).exists()){
            if(listener != null)
                listener.onSuccess(saveFilePath);

            cancelTask();
        }
    }


    /**使用指定的下载路径**/
    public DownloadTask(String audioName, String url, String saveFilePath, IDownloadListener listener){
        // No url check or existing-file shortcut here; the caller's path is used as given.
        super(audioName, listener);

        this.url = url;
        this.saveFilePath = saveFilePath;
    }


    private String getFileType(String url) {
        int end = url.indexOf("?");
        int begin = end > 0 ? url.lastIndexOf(".", end) : url.lastIndexOf(".");

        if(end > 0)
            return url.substring(begin + 1, end);
        else
            return url.substring(begin + 1);
    }




    @Override
    public void run() {
        download();
    }

    private void download(){

        // A task cancelled before the pool reaches it, including a reused cached file, makes no
        // request.
        if(getCancel())
            return;

        if(TextUtils.isEmpty(saveFilePath)){
            onFileFailed("target path is not exist");
            return;
        }

        File file = new File(saveFilePath);
        File parentFile = file.getParentFile();          //先创建文件夹
        // getParentFile returns null when the path has no directory part, for example a bare
        // "a.mp3".
        if(parentFile == null){
            onFileFailed("target path is not exist");
            return;
        }

        if(!parentFile.exists()){
            boolean res = parentFile.mkdirs();
            if(!res){
                onFileFailed("target path is not exist");
                return;
            }
        }

        // The task name serves as the request tag. Any request already carrying this tag is
        // cancelled before this one is tagged and issued.
        RequestManager.getInstance().cancelRequest(getTaskName());
        listener.setTag(getTaskName());
        LJApi.getInstance().downloadFile(url, listener);
    }


    @Override
    public void onProgress(long progress, long total) {
        Log.e("Empty", "当前进度：" + progress + "/" + total +  "，Thread:" + Thread.currentThread());
        // Called for every block read in saveFileFromStream. FileTask posts the update to the main
        // thread and drops it once the task is cancelled.
        onFileProgress(progress, total);
    }


    /**
     * 保存本地文件
     * @param body
     * @return
     */
    private boolean saveFileFromStream(ResponseBody body) {

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        OutputStream os = null;
        try {
            // OkHttp returns -1 when the length is unknown. Such a value passes the space check,
            // and progress is then reported against -1.
            long total = body.contentLength();
            if(total > FileUtils2.getAvailableSpace()){
                onFileFailed("存储空间不足");
                return false;
            }

            long sum = 0;
            File file = new File(saveFilePath);
            is = body.byteStream();
            os = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                sum += len;
                onProgress(sum, total);
                // A cancelled download deletes the partly written file.
                if(isCancel){
                    file.delete();
                    onFileFailed("task is canceled");
                    return false;
                }
            }

            os.flush();
            return true;

        } catch (IOException e) {
            // Any I/O error also removes the partial file, so a later constructor does not mistake
            // it for a completed download.
            new File(saveFilePath).delete();
            onFileFailed(e.getMessage());

        } finally {
            try {
                if (is != null)
                    is.close();

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // a failed close counts as a failed save
                return false;
            }
        }

        // Reached only after an IOException whose failure was already reported.
        return false;
    }
}
