/*
 * Listens on the default EventBus and passes events on to two listener sets. Login-invalid notices
 * go to every registered LoginSignatureListener. Each pushed long-link packet is acknowledged
 * first; if it carries messages, each message goes to the CmqMsgListener whose topic id matches.
 * Subscription starts in the constructor and lasts until unregister, and both subscriber methods
 * run on the main thread. The listener sets are HashSets, so adding an equal listener twice keeps
 * one entry and it is called once per event.
 */
package com.cydetec.sdk.cmq;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.bean.CmqMsgNoticeBean;
import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.LoginSignatureListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CmqEventDispatcher {

    private static final String TAG = CmqEventDispatcher.class.getSimpleName();
    /**
     * Both sets never hold null because the add methods drop null arguments, so the dispatch loops
     * below need no null check.
     */
    private Set<LoginSignatureListener> mLoginSignatureListeners = new HashSet<>();
    private Set<CmqMsgListener> mCmqMsgListener = new HashSet<>();

    public CmqEventDispatcher() {
        Logg.i(TAG, "register");
        // Registering here means events posted before construction are never seen, and every live
        // instance gets its own copy of each event, so two dispatchers would both handle the same
        // push.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        Logg.i(TAG, "unregister");
        // EventBus delivery stops before the sets are emptied; nothing registers the instance
        // again, so it cannot receive events after this.
        EventBus.getDefault().unregister(this);
        this.mLoginSignatureListeners.clear();
        this.mCmqMsgListener.clear();
    }

    public void addLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        // A null listener is ignored silently rather than rejected.
        if (loginSignatureListener == null) {
            return;
        }
        mLoginSignatureListeners.add(loginSignatureListener);
    }

    public void removeLoginSigntureListener(LoginSignatureListener loginSignatureListener) {
        if (loginSignatureListener == null) {
            return;
        }
        mLoginSignatureListeners.remove(loginSignatureListener);
    }


    /**
     * Only login listeners are cleared; message listeners stay registered.
     */
    public void clearLoginSigntureListener() {
        mLoginSignatureListeners.clear();
    }


    public void addCmqMsgListener(CmqMsgListener cmqMsgListener) {
        if (cmqMsgListener == null) {
            return;
        }
        mCmqMsgListener.add(cmqMsgListener);
    }

    public void removeCmqMsgListener(CmqMsgListener cmqMsgListener) {
        if (cmqMsgListener == null) {
            return;
        }
        mCmqMsgListener.remove(cmqMsgListener);
    }

    /**
     * 事件订阅回调运行在主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalided(LoginInvalidInfo loginInvalidInfo) {
        Logg.i(TAG, "onLoginInvalided,loginInvalidInfo = " + JsonTools.toJson(loginInvalidInfo));
        // Listeners are called on the main thread. Iteration runs over a copy, so a listener may
        // add or remove listeners from inside this callback.
        for (LoginSignatureListener loginSignatureListener : new HashSet<>(mLoginSignatureListeners)) {
            loginSignatureListener.loginInvalid(loginInvalidInfo);
        }
    }


    /**
     * 事件订阅回调运行在主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarsPushDataArrived(MarsPushDataEvent marsPushDataEvent) {
        // A null event is logged and dropped before any field is read.
        if (marsPushDataEvent == null) {
            Logg.e(TAG, "onMarsPushDataArrived marsPushDataEvent is null");
            return;
        }
        // marsPushData is not null-checked here; both channel classes drop null push data before
        // posting the event.
        final MarsPushData marsPushData = marsPushDataEvent.marsPushData;
        // The request id is read from the msgpack payload before the cmdId is checked, so a push
        // with any command can be acknowledged.
        String xRequestId = MsgPackParseUtil.parseXRequestId(marsPushData.data);
        Logg.i(TAG, "onMarsPushDataArrived,cmdId = " + marsPushData.cmdId + ";xRequestId = " + xRequestId);
        // The ack uses task 1, the uplink confirmation command, and is skipped in plugin mode or
        // when no id was found. For example, id "abc" gives params {"X-Request-Id": "abc"}. The
        // ack result is only logged and never blocks delivery.
        if (!Cmq.getInstance().isPlugin() && !TextUtils.isEmpty(xRequestId)) {
            Map<String, String> params = new HashMap<>();
            params.put("X-Request-Id", xRequestId);
            Cmq.getInstance().getLongConnChannel().sendMsgByLongLinkChannel(1, params, new CallBackListener<BaseCmdResponse>() {
                @Override
                public void onResponse(BaseCmdResponse data) {
                    Logg.i(TAG, "send ack success...");
                }

                @Override
                public void onError(CmqException exception) {
                    Logg.i(TAG, "send ack error:", exception);
                }

            });
        }
        // Only pushes with cmdId 1280 are unpacked as message notices; for all other commands the
        // work ends after the ack.
        if (marsPushData.cmdId == 1280) {
            CmqMsgNoticeBean cmqMsgNoticeBean = new CmqMsgNoticeBean();
            // parseMsgPack receives an empty bean and its return value replaces it, so a null
            // return or an empty data field ends processing.
            cmqMsgNoticeBean = MsgPackParseUtil.parseMsgPack(marsPushData.data, cmqMsgNoticeBean);
            if (cmqMsgNoticeBean != null && !TextUtils.isEmpty(cmqMsgNoticeBean.data)) {
                // The data field is a JSON array of strings, and each string is itself a
                // JSON-encoded CmqMsgBean, so decoding happens twice.
                List<String> dataList = JsonTools.fromJson(cmqMsgNoticeBean.data, List.class);
                if (dataList != null && dataList.size() > 0) {
                    // The outer loop is over listeners and the inner loop over messages, so each
                    // message is decoded once per listener and arrives in list order. With
                    // listeners for topics 5 and 7 and messages for topics 5, 7, 5, the first
                    // listener gets two calls and the second gets one.
                    for ( CmqMsgListener cmqMsgListener: mCmqMsgListener) {
                        for (String data: dataList) {
                            CmqMsgBean cmqMsgBean = JsonTools.fromJson(data, CmqMsgBean.class);
                            if (cmqMsgListener.getTopicId() == cmqMsgBean.topic_id) {
                                cmqMsgListener.onCmqMsgUpdated(cmqMsgBean);
                            }
                        }

                    }
                }
            }
        }
    }

}
