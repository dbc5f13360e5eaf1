/*
 * Keeps one websocket long connection to the messaging server: init picks the production or test
 * host and builds a WsSocketWraper, which reports back through onConnect, onCloseed and
 * onServerPushMessage. On each connect the channel logs in and starts a 20-second heartbeat loop.
 * A successful login lets the wrapper send the requests it has stashed, and a failed one is
 * reported to the login signature listeners. Pushed message lists are routed by topic id to
 * registered message listeners, and pushes with command 0 are acknowledged. A close not requested
 * through release triggers a reconnect check after one minute.
 */
package com.cydetec.sdk.cmq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.LoginSignatureListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.websocketChannel.IWebSocketRespCallback;
import com.cydetec.sdk.cmq.websocketChannel.WsBaseRequest;
import com.cydetec.sdk.cmq.websocketChannel.WsBaseResponse;
import com.cydetec.sdk.cmq.websocketChannel.WsPkg_Login;
import com.cydetec.sdk.cmq.websocketChannel.WsSocketWraper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketLongConnChannel implements ILongConnChannel, WsSocketWraper.IWebSocketStatus {
    public static final int CLIENT_VERSION = 1;

    private final String TAG = "WebsocketChannel";

    private WsSocketWraper socketWraper;
    private CmqParam cmqParam;
    private List<LoginSignatureListener> mLoginSignatureListenerList = new ArrayList<>();
    private List<CmqMsgListener> mCmqListenerList = new ArrayList<>();

    /**
     * Set by release so that the close callback and the delayed reconnect task skip reconnecting;
     * connect clears it again.
     */
    private boolean closeChannelByUser = false;
    /**
     * Passed to connect, which gives up when it is above 5; onConnect resets it to 0.
     */
    private int retryNum = 0;

    private static final String ENV_PRODUCT = "wss://ws-prod.example/ws";
    private static final String ENV_TEST = "wss://ws-test.example/ws";

    @Override
    public void init(Context context, CmqParam param) {
        cmqParam = param;
        connect(retryNum);
    }

    /**
     * Returns without building a socket when i exceeds 5. Otherwise it replaces any earlier
     * wrapper with a new one, using this channel as the status callback. A serverEnv of 1 selects
     * the production host, and any other value selects the test host.
     */
    private void connect(final int i) {
        if (i > 5) {
            return;
        }

        String host = cmqParam.serverEnv == 1 ? ENV_PRODUCT : ENV_TEST;

        socketWraper = new WsSocketWraper(host, this);
        // Cleared so that a later close of this new connection counts as unexpected and leads to a
        // reconnect.
        closeChannelByUser = false;

    }


    @Override
    public void addLoginSignatureListener(LoginSignatureListener listener) {
        if (listener == null) {
            return;
        }
        mLoginSignatureListenerList.add(listener);
    }

    @Override
    public void clearLoginSigntureListener() {
        mLoginSignatureListenerList.clear();
    }

    @Override
    public void onConnect() {
        // Each new connection must log in again before other traffic; the first heartbeat (what =
        // 1) then fires after heartBeatDelay.
        retryNum = 0;
        doAuth();
        heartBeatHandler.sendEmptyMessageDelayed(1, heartBeatDelay);
    }

    @Override
    public void onCloseed() {
        if (closeChannelByUser) {
            return;
        }
        // The reconnect runs on the main looper after 60 seconds and rechecks state at run time,
        // because the socket may have reconnected or release may have been called in between.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!socketWraper.isConnected() && !socketWraper.isConnecting() && !closeChannelByUser) {
                    connect(retryNum);
                }
            }
        }, 60 * 1000);
    }

    private void doAuth() {
        // The login packet carries ua, app id, device id, token and ucid from the init parameters
        // and goes out as the LOGIN command.
        WsPkg_Login loginPkg = new WsPkg_Login(cmqParam.ua, cmqParam.appId, cmqParam.deviceId, cmqParam.token, cmqParam.ucid);
        WsBaseRequest<WsPkg_Login> loginRequest = new WsBaseRequest<>(CLIENT_VERSION, WsBaseRequest.CmdID.LOGIN.value, loginPkg);
        socketWraper.sendMessage(loginRequest, new IWebSocketRespCallback<WsBaseResponse.BodyDefaulet>(WsBaseResponse.BodyDefaulet.class) {
            @Override
            public void onError(CmqException e) {
                Log.e(TAG, "error :" + e);
            }

            @Override
            public void onResponse(WsBaseResponse.BodyDefaulet response) {
                Log.e(TAG, "login result : " + response.errno);
                // errno 0 means the login succeeded; only then does the wrapper send the requests
                // it is holding.
                if (response.errno == 0) {
                    socketWraper.notifyStashedRequest();
                }
                // Any other errno is passed, with the server's error text, to every login
                // signature listener in registration order.
                if (response.errno != 0) {
                    if (mLoginSignatureListenerList.size() > 0) {
                        for (int i = 0; i < mLoginSignatureListenerList.size(); i++) {
                            mLoginSignatureListenerList.get(i).loginInvalid(new LoginInvalidInfo(response.errno, response.error));
                        }
                    }
                }
            }
        }, true);
    }


    @Override
    public void onServerPushMessage(long cmdId, String body) {
        // 1280: 服务端推送的消息列表
        if (cmdId == 1280L) {
            if (TextUtils.isEmpty(body)) {
                return;
            }
            try {
                // The body is a JSON object whose "data" member is a string holding a JSON array
                // of strings, and each of those strings is one CmqMsgBean in JSON.
                JSONObject jsonObject = new JSONObject(body);
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> cmqMsgNoticeBeanList = JsonTools.fromJson(jsonObject.getString("data"), listType);
                if (cmqMsgNoticeBeanList != null && cmqMsgNoticeBeanList.size() != 0) {
                    // Messages are parsed again for each listener. A listener gets only beans
                    // whose topic_id equals its getTopicId(), and beans that parse to null are
                    // skipped. Example: with listeners on topics 7 and 9 and one pushed bean with
                    // topic_id 9, only the second listener is notified.
                    for (CmqMsgListener listener : mCmqListenerList) {
                        for (String data : cmqMsgNoticeBeanList) {
                            CmqMsgBean cmqMsgBean = JsonTools.fromJson(data, CmqMsgBean.class);
                            if (cmqMsgBean == null) {
                                continue;
                            }
                            if (listener.getTopicId() == cmqMsgBean.topic_id) {
                                notifyMessage(listener, cmqMsgBean);
                            }
                        }
                    }

                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 0: 需要回执的推送, 回复ACK
        if (!Cmq.getInstance().isPlugin() && cmdId == 0L) {
            if (TextUtils.isEmpty(body)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(body);
                // getString throws when X-Request-Id is absent, so such a push is never
                // acknowledged.
                String reqId = jsonObject.getString("X-Request-Id");
                sendACKMessage(reqId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Milliseconds between heartbeats; also the delay before the first heartbeat after connecting.
     */
    private long heartBeatDelay = 20000;
    /**
     * The no-arg Handler binds to the looper of the thread that creates this channel, so
     * heartbeats and listener notifications run there.
     */
    private Handler heartBeatHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                sendHeartBeat();
            }
        }
    };

    private void sendHeartBeat() {
        // The loop stops here when the socket is missing, closed or still connecting, because it
        // reschedules itself only after a send; the next onConnect restarts it.
        if (socketWraper == null || !socketWraper.isConnected() || socketWraper.isConnecting()) {
            return;
        }
        WsBaseRequest<String> request = new WsBaseRequest<>(CLIENT_VERSION, WsBaseRequest.CmdID.HEARTBEAT.value, null);
        socketWraper.sendHeartBeatMessage(request);

        heartBeatHandler.sendEmptyMessageDelayed(1, heartBeatDelay);
    }

    private void notifyMessage(CmqMsgListener cmqListener, CmqMsgBean bean) {
        // Posting to the heartbeat handler makes listeners run on its looper thread rather than on
        // the thread that delivered the push.
        heartBeatHandler.post(new Runnable() {
            @Override
            public void run() {
                cmqListener.onCmqMsgUpdated(bean);
            }
        });

    }

    @Override
    public void registerCmqMsgListener(CmqMsgListener cmqMsgListener) {
        if (cmqMsgListener == null) {
            return;
        }
        mCmqListenerList.add(cmqMsgListener);
    }

    @Override
    public void unregisterCmqMsgListener(CmqMsgListener cmqMsgListener) {
        mCmqListenerList.remove(cmqMsgListener);
    }


    @Override
    public void release() {
        // The flag is set before closing so that the resulting onCloseed callback does not
        // schedule a reconnect.
        closeChannelByUser = true;
        socketWraper.closeSocket();
    }

    @Override
    public void sendMsgByLongLinkChannel(int cmdId, Map<String, String> params, final CallBackListener<BaseCmdResponse> callback) {
        // Each value in the caller's own map is replaced by the Base64 of its bytes in the
        // platform default charset, with no line breaks; for example, "ab" becomes "YWI=". A null
        // value throws NullPointerException.
        for (String key : params.keySet()) {
            params.put(key, Base64.encodeToString(params.get(key).getBytes(), Base64.NO_WRAP));
        }
        WsBaseRequest<Map<String, String>> request = new WsBaseRequest<>(CLIENT_VERSION, cmdId, params);
        // Command id 1 is the one sendACKMessage uses; a call with it returns here without sending
        // anything and without calling back.
        if (cmdId == 1) {
            return;
        }
        socketWraper.sendMessage(request, new IWebSocketRespCallback<WsBaseResponse.BodyDefaulet>(WsBaseResponse.BodyDefaulet.class) {
            @Override
            public void onError(CmqException e) {
                Log.e("WebsocketChannel", "error :" + e);
                callback.onError(e);
            }

            @Override
            public void onResponse(WsBaseResponse.BodyDefaulet response) {
                // Only errno and error are copied from the reply into the result given to the
                // caller.
                BaseCmdResponse result = new BaseCmdResponse();
                result.errno = response.errno;
                result.error = response.error;
                callback.onResponse(result);
            }
        });
    }


    private void sendACKMessage(String reqId) {
        if (TextUtils.isEmpty(reqId)) {
            return;
        }
        // An acknowledgement is command 1 with the request id as its body; it has no callback, so
        // its outcome is not observed.
        WsBaseRequest<String> request = new WsBaseRequest<>(CLIENT_VERSION, 1, reqId);
        socketWraper.sendMessage(request, null);
    }
}
