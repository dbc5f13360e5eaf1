/*
 * Base for upload and download tasks that turns worker-thread results into listener calls on the
 * main thread. Subclasses call onFileProgress, onFileSuccess or onFileFailed from any thread; each
 * builds a Message for a Handler bound to the main looper. handleMsg picks the listener call by
 * message kind and listener type. After success or failure it removes the task from LoadManager,
 * which also cancels it, so later messages for it are ignored.
 */
package com.cydetec.zhidao.module.fight.load.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.module.fight.load.LoadManager;
import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IFileListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IUploadListener;

public abstract class FileTask extends BaseTask
{
    /**
     * Set to null by cancelTask and also by handleMsg once the task is cancelled, so no callback
     * follows a cancel.
     */
    private IFileListener listener;

    private final int RESULT_SUCCESS = 0;
    private final int RESULT_UPDATE = 1;
    private final int RESULT_FAIL = 2;

    //执行结果
    Handler handler = new Handler(BaseApplicationLike.getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    private void handleMsg(Message msg) {

        if(listener != null)
        {
            // Messages that were queued before a cancel still arrive. This check drops them and
            // releases the listener.
            if(isCancel) {
                listener = null;
                return;
            }

            switch (msg.what) {
                case RESULT_SUCCESS:            //下载/上传成功
                    // Success goes only to the two listener types shown here. An upload result
                    // must carry an AudioInfo and a download result a path; a plain IFileListener
                    // gets no success call.
                    if(listener instanceof IUploadListener)
                    {
                        AudioInfo info = (AudioInfo) msg.obj;
                        ((IUploadListener) listener).onSuccess(info.getFileId(), info.getUrl());
                    } else if(listener instanceof IDownloadListener) {

                        String filePath = msg.obj.toString();
                        ((IDownloadListener) listener).onSuccess(filePath);
                    }

                    // Unregisters the finished task and sets its cancel flag, so any progress or
                    // result still queued is ignored.
                    LoadManager.getInstance().cancelTask(FileTask.this);

                    break;
                case RESULT_UPDATE:             //下载/上传进度更新
                    Bundle bundle = msg.getData();
                    long cur = bundle.getLong("cur");
                    long total = bundle.getLong("total");

                    listener.onProgress(cur, total);

                    break;
                case RESULT_FAIL:               //下载/上传失败
                    String errMsg = msg.obj.toString();
                    listener.onFail(errMsg);

                    // A failure also ends the task, so a second failure message for the same task
                    // is dropped.
                    LoadManager.getInstance().cancelTask(FileTask.this);

                    break;
            }
        }
    }


    public FileTask(String audioName, IFileListener listener) {
        super(audioName);

        this.listener = listener;
    }


    public void onFileFailed(String errMsg) {
        Message message = new Message();
        message.what = RESULT_FAIL;
        message.obj = errMsg;

        handler.sendMessage(message);
    }


    public void onFileProgress(long cur, long total) {
        // Progress stops as soon as the task is cancelled. Failures are not filtered here;
        // handleMsg drops them after a cancel.
        if(isCancel){
            return;
        }

        Message message = handler.obtainMessage();
        message.what = RESULT_UPDATE;

        Bundle bundle = new Bundle();
        bundle.putLong("cur", cur);
        bundle.putLong("total", total);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    //下载成功
    public void onFileSuccess(String filePath) {

        Message message = handler.obtainMessage();
        message.what = RESULT_SUCCESS;
        message.obj = filePath;

        // A download success reaches the listener one second after it is posted. A cancel during
        // that delay suppresses it.
        handler.sendMessageDelayed(message, 1000);
    }

    //上传成功
    public void onFileSuccess(AudioInfo audioInfo) {

        Message message = handler.obtainMessage();
        message.what = RESULT_SUCCESS;
        message.obj = audioInfo;

        // An upload success is posted with no delay.
        handler.sendMessage(message);
    }

    @Override
    public void cancelTask() {
        super.cancelTask();

        // Dropping the listener here means nothing already queued can reach the caller after
        // cancel.
        listener = null;
    }
}
