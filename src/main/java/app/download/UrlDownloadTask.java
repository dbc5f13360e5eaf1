/*
 * Downloads a URL into a file named after the task key and reports through CallbackTask. The
 * constructor validates the URL and builds the target path. If that file is already present, it
 * reports success at once and cancels itself, so run does nothing. run checks the target folder
 * and asks ApiRepository for the body. The callback streams the body to disk with writeToFile,
 * which posts progress and, once the file is complete, a success delayed by one second.
 */
package app.download;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.net.HttpCode;

import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IProgressListener;
import app.net.RequestManager;
import app.repository.ApiRepository;
import app.share.FileUtils2;
import app.transfer.DownloadCallback;
import com.cydetec.zhidao.module.fight.load.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class UrlDownloadTask extends CallbackTask implements IProgressListener {

    private String url;
    private String targetPath; // 文件目标路径
    DownloadCallback<ResponseBody> callback = new DownloadCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody result) {
            LogUtil.e("Empty", "获取url成功");
            if (writeToFile(result)) {
                sendDelayedSuccess(targetPath);
            }
        }

        @Override
        public void onFail(HttpCode response) {
            LogUtil.e("Empty", "失败：" + response.getMessage());
            sendFailure(response.getMessage());
        }
    };


    public UrlDownloadTask(String key, String url, IDownloadListener listener) {
        super(key, listener);
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            sendFailure("url illegality");
            return;
        }
        this.url = url;

        // check folder,mkdirs if not existed
        File file = new File(PathUtil.getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        targetPath = PathUtil.getPath() + key + "." + getExtension(url);

        // if file exist,return directly
        if (new File(targetPath).exists()) {
            // This success is delivered synchronously from the constructor, not through the
            // handler, and cancel makes run return at once.
            if (listener != null) {
                listener.onSuccess(targetPath);
            }
            cancel();
        }
    }

    private void download() {
        if (isCanceled()) {
            return;
        }

        // An empty target path means the constructor rejected the URL.
        if (TextUtils.isEmpty(targetPath)) {
            sendFailure("target path is not exist");
            return;
        }

        File targetFile = new File(targetPath);
        File parentFile = targetFile.getParentFile();
        if (parentFile == null) {
            sendFailure("target path is not exist");
            return;
        }

        if (!parentFile.exists()) {
            boolean result = parentFile.mkdirs();
            if (!result) { // 创建文件夹失败
                sendFailure("target path is not exist");
                return;
            }
        }

        RequestManager.getInstance().cancelRequest(getKey());
        callback.setTag(getKey());
        ApiRepository.getInstance().downloadFile(url, callback);
    }

    private String getExtension(String url) {
        // Takes the text between the last dot and the first '?', or everything after the last dot
        // when there is no query, e.g. "/b.png" gives "png".
        int end = url.indexOf("?");
        int start = end > 0 ? url.lastIndexOf(".", end) : url.lastIndexOf(".");
        if (end > 0) {
            return url.substring(start + 1, end);
        } else {
            return url.substring(start + 1);
        }
    }

    private boolean writeToFile(ResponseBody response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            long total = response.contentLength();
            File file = new File(targetPath);

            // OkHttp reports an unknown length as -1, which never exceeds the free space, so such
            // bodies skip this check.
            if (total > FileUtils2.getAvailableSpace()) {
                sendFailure("存储空间不足");
                return false;
            }

            long current = 0;
            is = response.byteStream();
            fos = new FileOutputStream(file);
            // Copies in 2048-byte chunks, posting progress after each one and then checking
            // cancellation; a cancel deletes the partial file and reports failure.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                onProgress(current, total);

                if (canceled) { // 任务取消，直接返回
                    file.delete();
                    sendFailure("task is canceled");
                    return false;
                }
            }
            fos.flush();

            return true;
        } catch (IOException e) {
            // A read or write error also removes the partial file, so that a later task for the
            // same key does not find a half-written file and report it as already downloaded.
            new File(targetPath).delete();
            sendFailure(e.getMessage());
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        LogUtil.e("Empty", "当前进度：" + progress + "/" + total + "，Thread:" + Thread.currentThread());
        sendProgress(progress, total);
    }

    @Override
    public void run() {
        download();
    }
}
