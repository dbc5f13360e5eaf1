/*
 * Adapts a request map and a response object to a Mars task. req2buf encodes the map as MsgPack,
 * buf2resp decodes the reply into the response, and onTaskEnd posts one of two callbacks to the
 * main thread. mCallBackRunnable is the state these steps share: buf2resp points it at the
 * response runnable, and onTaskEnd falls back to the error runnable only when no reply was
 * decoded.
 */
package com.cydetec.sdk.cmq.marswrapper;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.AbstractTaskWrapper;
import com.tencent.mars.stn.StnLogic;

import java.util.Map;

/**
 * 用于MsgPack序列化协议的marswrapper，而且最后一级response是使用callbackListener进行回调的
 */
public class MsgPackTaskWrapper<R> extends AbstractTaskWrapper {
    /**
     * Bound to the main looper, so listener callbacks run on the Android UI thread and not on the
     * network thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until a reply is decoded; onTaskEnd reads null as failure.
     */
    private Runnable mCallBackRunnable;
    private volatile CmqException mCmqException;

    private final Map<String, String> mRequest;
    private volatile R mResponse;
    private final CallBackListener<R> mCallBackListener;

    /**
     * Both runnables return quietly when no listener was given, so a task with a null listener
     * still completes.
     */
    private Runnable mResponseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCallBackListener == null) {
                return;
            }
            mCallBackListener.onResponse(mResponse);
        }
    };

    private Runnable mErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCallBackListener == null) {
                return;
            }
            mCallBackListener.onError(mCmqException);
        }
    };

    public MsgPackTaskWrapper(Map<String, String> request, R response, CallBackListener<R> callBackListener) {
        mRequest = request;
        mResponse = response;
        mCallBackListener = callBackListener;
    }

    @Override
    public int buf2resp(byte[] buf) {
        // With no buffer, mCallBackRunnable stays unset, so onTaskEnd later picks the error
        // runnable.
        if (buf == null) {
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
        // The parsed object replaces mResponse, and onResponse receives that object.
        mResponse = MsgPackParseUtil.parseMsgPack(buf, mResponse);
        mCallBackRunnable = mResponseRunnable;
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        // The exception is built at every task end, success included, but it reaches the listener
        // only when the error runnable is chosen.
        mCmqException = new CmqException("errType = " + errType + ",errCode = " + errCode);
        if (mCallBackRunnable == null) {
            mCallBackRunnable = mErrorRunnable;
        }
        mHandler.post(mCallBackRunnable);
    }

    @Override
    public byte[] req2buf() {
        if (mRequest != null) {
            return MsgPackParseUtil.toMsgPackData(mRequest);
        }
        // Without a request map the task sends an empty body.
        return new byte[0];
    }
}
