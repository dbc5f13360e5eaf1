/*
 * Carries task outcomes from any worker thread to a listener on the main thread. The send methods
 * wrap results in Messages, with what 0 for success, 1 for progress and 2 for failure, and post
 * them to a Handler on the main looper. dispatchMessage then calls the matching listener method. A
 * success or failure ends the task by removing it from UploadManager2, and cancel drops the
 * listener so later messages are ignored.
 */
package app.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydetec.zhidao.bean.fight.AudioInfo;

import app.base2.AppGlobals;
import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IFileListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IUploadListener;
import app.transfer.UploadManager2;

/**
 * 文件下载或上传回调Task
 */
public abstract class CallbackTask extends TaskRunnable {
    private IFileListener listener; // 任务回调

    /**
     * Built as a field initializer, the handler exists before any subclass constructor body runs,
     * so subclasses may report failures from their constructors.
     */
    Handler handler = new Handler(AppGlobals.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CallbackTask.this.dispatchMessage(msg);
        }
    };

    /**
     * @param key      任务唯一标识
     * @param listener 任务回调
     */
    public CallbackTask(String key, IFileListener listener) {
        super(key);
        this.listener = listener;
    }

    private void dispatchMessage(Message msg) {
        if (listener == null) {
            return;
        }

        // Messages already queued when cancel ran still arrive; this check drops them and clears
        // the listener so none reaches it.
        if (canceled) { // 任务已取消
            listener = null;
            return;
        }

        switch (msg.what) {
            case 0:
                // Upload listeners need msg.obj to be an AudioInfo, from sendSuccess; download
                // listeners get obj.toString(), which is the path from sendDelayedSuccess.
                if (listener instanceof IUploadListener) {
                    AudioInfo audioInfo = ((AudioInfo) msg.obj); // get audioinfo from message
                    ((IUploadListener) listener).onSuccess(audioInfo.getFileId(), audioInfo.getUrl());
                } else if (listener instanceof IDownloadListener) {
                    ((IDownloadListener) listener).onSuccess(msg.obj.toString());
                }
                UploadManager2.getInstance().remove(this); // remove the task after callback
                break;
            case 1:
                // get bytes sent and total bytes
                Bundle bundle = msg.getData();
                long bytesSent = bundle.getLong("cur");
                long totalBytes = bundle.getLong("total");
                listener.onProgress(bytesSent, totalBytes);
                break;
            case 2: // on failed
                listener.onFail(msg.obj.toString());
                UploadManager2.getInstance().remove(this); // remove the task after callback
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }

    /**
     * 任务失败
     */
    public void sendFailure(String response) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * Unlike success and failure, progress is not even queued once the task is canceled.
     */
    public void sendProgress(long current, long total) {
        if (canceled) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = 1;
        Bundle b = new Bundle();
        b.putLong("cur", current);
        b.putLong("total", total);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 任务完成
     */
    public void sendSuccess(AudioInfo audioInfo) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = audioInfo;
        handler.sendMessage(msg);
    }

    /**
     * Delivers the success one second (1000 ms) later, with the target path as the payload for
     * download listeners.
     */
    public void sendDelayedSuccess(String targetPath) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = targetPath;
        handler.sendMessageDelayed(msg, 1000);
    }

}
