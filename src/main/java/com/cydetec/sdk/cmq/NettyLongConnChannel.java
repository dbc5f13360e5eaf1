/*
 * Runs the long-connection channel on a NettyClient and turns its auth responses and pushes into
 * EventBus events for a CmqEventDispatcher. It also keeps the data of the last enter command (task
 * 1281), so that after any auth response other than failure the client enters that topic again; a
 * quit command (1282) forgets the stored data. init sets both callbacks before calling connect,
 * and release tears down the dispatcher and then the client.
 */
package com.cydetec.sdk.cmq;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.LoginSignatureListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.nettywrapper.AuthResponseListener;
import com.cydetec.sdk.cmq.nettywrapper.NettyClient;
import com.cydetec.sdk.cmq.nettywrapper.NettyPushDataListener;
import com.cydetec.sdk.mars.MarsPushData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class NettyLongConnChannel implements ILongConnChannel {
    private static final String TAG = NettyLongConnChannel.class.getSimpleName();

    private NettyClient mNettyClient;
    private CmqEventDispatcher mCmqEventDispatcher;
    /**
     * Holds at most one entry, under key 1281. ConcurrentHashMap lets the auth callback read it
     * while sends write it, without extra locking.
     */
    private ConcurrentHashMap<Integer, Map<String, String>> stashLastInChatRoom;

    public NettyLongConnChannel() {
        this.stashLastInChatRoom = new ConcurrentHashMap<>();
        this.mNettyClient = new NettyClient();
        this.mCmqEventDispatcher = new CmqEventDispatcher();
    }

    @Override
    public void addLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        this.mCmqEventDispatcher.addLoginSignatureListener(loginSignatureListener);
    }

    @Override
    public void clearLoginSigntureListener() {
        this.mCmqEventDispatcher.clearLoginSigntureListener();
    }

    @Override
    public void init(Context context, CmqParam param) {
        mNettyClient.setmAuthResponseListener(new AuthResponseListener() {
            @Override
            public void onNettyLongLinkAuthResponse(byte[] userInfo) {
                if (userInfo == null)
                    return;

                MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(userInfo);
                try {
                    unpacker.unpackMapHeader();
                    String login_errno_key = unpacker.unpackString();
                    int login_errno_value = unpacker.unpackInt();
                    String login_errmsg_key = unpacker.unpackString();
                    String login_errmsg_value = unpacker.unpackString();
                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + login_errno_key + " = " + login_errno_value);
                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + login_errmsg_key + " = " + login_errmsg_value);
                    if (login_errno_value == 10102) {
                        //长链接认证失败
                        EventBus.getDefault().post(new LoginInvalidInfo(login_errno_value, login_errmsg_value));
                        // After an auth failure the client is released, so no re-enter is
                        // attempted and the stored enter data stays in place.
                        mNettyClient.release();
                    } else {
                        //重新进入上次进入的cmq
                        Map<String, String> data = stashLastInChatRoom.get(1281);
                        if (data != null)
                            sendMsgByLongLinkChannel(1281, data, null);
                    }
                } catch (IOException e) {
                } finally {
                    CloseableUtil.closeSilently(unpacker);
                }
            }
        });
        mNettyClient.setmNettyPushDataListener(new NettyPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                if (marsPushData == null)
                    return;
                EventBus.getDefault().post(new MarsPushDataEvent(marsPushData));
            }
        });
        mNettyClient.connect(param);
    }

    @Override
    public void registerCmqMsgListener(CmqMsgListener CmqMsgListener) {
        this.mCmqEventDispatcher.addCmqMsgListener(CmqMsgListener);
    }

    @Override
    public void sendMsgByLongLinkChannel(int taskId, Map<String, String> data, CallBackListener<BaseCmdResponse> callBack) {
        // The send happens before the stored data is updated. The caller's map itself is stored,
        // so later changes to it also change what a replay sends.
        this.mNettyClient.send(taskId, data, callBack);
        if (taskId == 1281)
            this.stashLastInChatRoom.put(1281, data);
        // A quit clears the stored enter whatever its topic id; for example, entering 42 and then
        // quitting 7 still forgets 42.
        if (taskId == 1282)
            this.stashLastInChatRoom.remove(1281);
    }

    @Override
    public void unregisterCmqMsgListener(CmqMsgListener CmqMsgListener) {
        this.mCmqEventDispatcher.removeCmqMsgListener(CmqMsgListener);
    }

    @Override
    public void release() {
        this.mCmqEventDispatcher.unregister();
        this.mCmqEventDispatcher = null;
        // As in the Mars channel, the dispatcher field is null after this, so the listener methods
        // must not be called after release.
        this.mNettyClient.release();
    }

}
