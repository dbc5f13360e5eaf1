/*
 * Runs the long-connection channel on top of MarsServiceProxy. init builds a service profile and a
 * link identity from CmqParam, starts the proxy, and hooks two callbacks that turn raw pushes and
 * identity responses into EventBus events. The CmqEventDispatcher created with the channel
 * consumes those events, so listeners registered through this class are called on the main thread.
 * Outgoing commands are mapped by task id to task wrappers and handed to the proxy. release
 * unregisters the dispatcher and releases the proxy, and the channel has no way to create a new
 * dispatcher afterwards.
 */
package com.cydetec.sdk.cmq;

import android.content.Context;
import android.util.Log;

import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.LoginSignatureListener;
import com.cydetec.sdk.cmq.marswrapper.AckCmdTaskWrapper;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.marswrapper.EnterCmqCmdPackTaskWrapper;
import com.cydetec.sdk.cmq.marswrapper.QuitCmqCmdPackTaskWrapper;
import com.cydetec.sdk.cmq.net.api.CmqUri;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsLongLinkIdentifyListener;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;
import com.cydetec.sdk.mars.MarsServiceProfile;
import com.cydetec.sdk.mars.MarsServiceProxy;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class MarsLongConnChannel implements ILongConnChannel {

    private static final String TAG = "MarsLongConnChannel";
    /**
     * Created in the constructor, so the EventBus subscription starts when the channel is built,
     * before init runs.
     */
    private CmqEventDispatcher mCmqEventDispatcher;

    public MarsLongConnChannel() {
        mCmqEventDispatcher = new CmqEventDispatcher();
    }

    @Override
    public void addLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        mCmqEventDispatcher.addLoginSignatureListener(loginSignatureListener);
    }

    @Override
    public void clearLoginSigntureListener() {
        mCmqEventDispatcher.clearLoginSigntureListener();
    }

    @Override
    public void init(Context context, CmqParam cmqParam) {
        // The base profile is picked by server environment. Its magic, product id, host and ports
        // are copied into a new profile, and both boolean arguments are set to false.
        MarsServiceProfile base = CmqUri.getMarsServiceProfile(cmqParam.serverEnv);
        MarsLongLinkIdentify longLinkIdentify = CmqUri.getMarsLongLinkIdentify(cmqParam);
        MarsServiceProfile marsServiceProfile = new MarsServiceProfile(base.magic, base.productID, base.longLinkHost, base.longLinkPorts, base.shortLinkPort,
                false,
                false);
        MarsServiceProxy.init(context, marsServiceProfile, longLinkIdentify);

        MarsServiceProxy.sInstance.registerMarsPushDataListener(new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                if (marsPushData == null) {
                    return;
                }
                // Posting the event instead of calling the dispatcher directly lets the
                // dispatcher's MAIN-mode subscriber move handling to the main thread, whichever
                // thread delivered the push.
                EventBus.getDefault().post(new MarsPushDataEvent(marsPushData));

            }
        });


        MarsServiceProxy.sInstance.registerMarsLongLinkIdentifyListener(new MarsLongLinkIdentifyListener() {
            @Override
            public void onMarsLongLinkIdentifyResponse(byte[] userInfo) {
                if (userInfo == null) {
                    return;
                }

                // The identity response is read by position, not by key. After the map header, the
                // errno key and its int value must come first, then the errmsg key and its string
                // value.
                MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(userInfo);
                try {
                    unpacker.unpackMapHeader();
                    String login_errno_key = unpacker.unpackString();
                    int login_errno_value = unpacker.unpackInt();
                    String login_errmsg_key = unpacker.unpackString();
                    String login_errmsg_value = unpacker.unpackString();
                    Log.d(TAG, "onMarsLongLinkIdentifyResponse," + login_errno_key + " = " + login_errno_value);
                    Log.d(TAG, "onMarsLongLinkIdentifyResponse," + login_errmsg_key + " = " + login_errmsg_value);
                    // Only errno 10102 posts a LoginInvalidInfo; every other code is only logged.
                    if (login_errno_value == 10102) {//长链接认证失败
                        EventBus.getDefault().post(new LoginInvalidInfo(login_errno_value, login_errmsg_value));
                    }
                } catch (IOException e) {

                } finally {
                    // The unpacker is closed in finally, whether reading succeeded or threw.
                    CloseableUtil.closeSilently(unpacker);
                }
            }
        });
    }


    @Override
    public void registerCmqMsgListener(CmqMsgListener CmqMsgListener) {
        mCmqEventDispatcher.addCmqMsgListener(CmqMsgListener);
    }

    @Override
    public void sendMsgByLongLinkChannel(int taskId, Map<String, String> data, CallBackListener<BaseCmdResponse> callBack) {
        // An unknown task id falls to default and is dropped without calling callBack.
        switch (taskId) {
            case 1:
                //上行包确认指令
                AckCmdTaskWrapper ackTaskWrapper = new AckCmdTaskWrapper(data, new BaseCmdResponse(), callBack);
                MarsServiceProxy.sInstance.sendMarsTask(ackTaskWrapper);
                break;
            case 1281:
                //进入cmq
                EnterCmqCmdPackTaskWrapper enterTaskWrapper = new EnterCmqCmdPackTaskWrapper(data, new BaseCmdResponse(), callBack);
                MarsServiceProxy.sInstance.sendMarsTask(enterTaskWrapper);
                break;
            case 1282:
                //离开cmq
                QuitCmqCmdPackTaskWrapper quitTaskWrapper = new QuitCmqCmdPackTaskWrapper(data, new BaseCmdResponse(), callBack);
                MarsServiceProxy.sInstance.sendMarsTask(quitTaskWrapper);
                break;
            default:
                break;
        }
    }


    @Override
    public void unregisterCmqMsgListener(CmqMsgListener CmqMsgListener) {
        mCmqEventDispatcher.removeCmqMsgListener(CmqMsgListener);
    }


    @Override
    public void release() {
        // The dispatcher is torn down before the proxy is released.
        releaseEventDispatcher();
        MarsServiceProxy.release();
    }

    public void releaseEventDispatcher() {
        // unregister also empties both listener sets. Because the field is then null, the listener
        // methods of this channel must not be called after release.
        mCmqEventDispatcher.unregister();
        mCmqEventDispatcher = null;
    }
}
