/*
 * A process-wide singleton that owns the long-link channel and the current CmqParam. init ends any
 * previous session, points CmqNetManager at the param's environment and sets up a
 * NettyLongConnChannel; release closes the channel and clears the param. Listener registration
 * reaches the channel only while one exists, and the ICmq topic calls go to an internal CmqImpl.
 * The volatile fields let isInitialized and the getters read state without the lock that init and
 * release take.
 */
package com.cydetec.sdk.cmq;

import android.content.Context;

import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.ICmq;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.CmqNetManager;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;

/**
 * Entry of the message queue SDK. init (with the signed-in user's params) opens the long link and
 * the HTTP API; the ICmq calls then work on topics until release.
 */
public class Cmq implements ICmq {
    private static final Cmq sInstance = new Cmq();

    private final ICmq mCmqImpl = new CmqImpl();
    private volatile CmqParam mCmqParam;
    private volatile ILongConnChannel mLongConnChannel;

    private Cmq() {
    }

    public static Cmq getInstance() {
        return sInstance;
    }

    /**
     * Starts the SDK for this user: the HTTP API of its environment and the long link.
     */
    public synchronized void init(Context context, CmqParam param) {
        // Closing any earlier channel first means a second init, for example for another user,
        // never leaves two channels open.
        release();
        mCmqParam = param;
        CmqNetManager.getInstance().init(param.serverEnv);
        ILongConnChannel channel = new NettyLongConnChannel();
        channel.init(context.getApplicationContext(), param);
        // Assigned only after the channel's init returns, so isInitialized stays false while the
        // channel is being set up.
        mLongConnChannel = channel;
    }

    public boolean isInitialized() {
        return mCmqParam != null && mLongConnChannel != null;
    }

    public synchronized void release() {
        if (mLongConnChannel != null) {
            mLongConnChannel.clearLoginSigntureListener();
            mLongConnChannel.release();
            mLongConnChannel = null;
        }
        mCmqParam = null;
    }

    public CmqParam getCmqParam() {
        return mCmqParam;
    }

    /**
     * Whether the app runs as a plug-in of a host app, which then acknowledges the long link's
     * messages itself. This app runs on its own (see PluginUtils.isPlugin).
     */
    public boolean isPlugin() {
        return false;
    }

    /** Now, corrected by the difference to the server's clock (CmqParam.timeDifference, ms), in ms. */
    public long getLocalCalibrationTime() {
        CmqParam param = mCmqParam;
        // The param is read once into a local, so a concurrent release cannot null it in the
        // middle. Example: timeDifference 1500 and a local clock of 1000000 ms give 1001500.
        // Before init or after release, no correction is added.
        return System.currentTimeMillis() + (param == null ? 0 : param.timeDifference);
    }

    public ILongConnChannel getLongConnChannel() {
        return mLongConnChannel;
    }

    public void registerCmqMsgListener(CmqMsgListener listener) {
        // Before init or after release the listener is dropped without notice, so register only
        // after init.
        if (mLongConnChannel != null) {
            mLongConnChannel.registerCmqMsgListener(listener);
        }
    }

    public void unregisterCmqMsgListener(CmqMsgListener listener) {
        if (mLongConnChannel != null) {
            mLongConnChannel.unregisterCmqMsgListener(listener);
        }
    }

    @Override
    public void listCmqMsgs(long topicId, long muid, int limit, CallBackListener<CmqMsgListResponse> listener) {
        // The topic calls do not check isInitialized; they go straight to CmqImpl.
        mCmqImpl.listCmqMsgs(topicId, muid, limit, listener);
    }

    @Override
    public void sendCmqMsg(CmqMsgBean cmqMsgBean, CallBackListener listener) {
        mCmqImpl.sendCmqMsg(cmqMsgBean, listener);
    }

    @Override
    public void enterCmq(long topicId, CmqMsgListener cmqMsgListener, CallBackListener<BaseCmdResponse> callBackListener) {
        mCmqImpl.enterCmq(topicId, cmqMsgListener, callBackListener);
    }

    @Override
    public void quitCmq(long topicId, CmqMsgListener cmqMsgListener, CallBackListener<BaseCmdResponse> callBackListener) {
        mCmqImpl.quitCmq(topicId, cmqMsgListener, callBackListener);
    }
}
