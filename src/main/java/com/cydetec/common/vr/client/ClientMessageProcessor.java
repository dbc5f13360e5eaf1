/*
 * Dispatches one incoming Message on its what code to VrBase's listeners, bridge handlers and
 * lifecycle hooks. It returns a reply Message for codes that expect an answer and null for one-way
 * codes. Payloads come either from the Message's Bundle, by key, or from its single value through
 * MessageUtils.getMsgVal. Action-url codes go through doAction, which hands the chosen bridge
 * handler a FakeWebView and a permissions callback. Both of these talk back to the page through
 * the given CallBack.
 */
package com.cydetec.common.vr.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.browser.BaseShareEntity;
import com.cydetec.common.vr.browser.util.DataParseUtil;
import com.cydetec.common.vr.itf.BaseVrBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.net.api.RtcUri;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;

import java.util.Map;

/**
 * Answers, in the app's process, the messages that a VR page in the VR process sends (VrBase's
 * MESSAGE_KEY_CALL_BACK codes): it does what VrView does in-process with VrBase's callbacks, and
 * pushes scripts and permission requests back to the page through the CallBack.
 */
public final class ClientMessageProcessor {

    private ClientMessageProcessor() {
    }

    /**
     * callBack carries messages back to the page and may be null, in which case doAction's
     * permission requests are not sent; context is passed on to the handlers.
     */
    public static Message processMessageFromClient(Message msg, final OnHandlerActionListener.CallBack callBack, Context context) {
        final int what = msg.what;
        // Missing keys read as null, 0 or false, so a page that leaves out a field passes those
        // defaults on to the listeners.
        Bundle data = msg.getData() == null ? new Bundle() : msg.getData();
        String value = MessageUtils.getMsgVal(msg);
        VrLog.log("processMessageFromClient: " + what);
        // Read once per message. With no JS bridge set, the share, url, web view and event codes
        // are skipped, and token and cookie are answered with an empty string.
        VrJsBridgeCallBack jsBridge = VrBase.getVrJsBridgeCallBack();
        switch (what) {
            case VrBase.MESSAGE_KEY_CALL_BACK_ON_VRNATIVEFAILED:
                VrBase.getInfoListener().onVrNativeFailed();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_ON_VRNATIVEENABLED:
                VrBase.getInfoListener().onVrNativeEnabled();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_ONACTIONURL:
                VrBase.getInfoListener().onActionUrl(data.getString("path"), data.getString("errmsg"),
                        data.getString("url"), data.getString("getUrl"));
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_STATICDATA:
                // Replies are built with the request's own what code, so the sender can match an
                // answer to its request.
                return MessageUtils.fillMsg(what, VrBase.getStaticStr());
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_VREXPLAIN:
                return doAction(VrBase.getVrAdvancedExplainBridgeCallback(), msg, callBack, context);
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_SIMPLEEXPLAIN:
                return doAction(VrBase.getVrSimpleExplainBridgeCallback(), msg, callBack, context);
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_IM:
                return doAction(VrBase.getVrIMBridgeCallback(), msg, callBack, context);
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_COMMON:
                return doAction(VrBase.getVrCommonWithCallback(), msg, callBack, context);
            // The RTC code and the default code share the native bridge handler.
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_RTC:
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_HOST_DEFAULT:
                return doAction(VrBase.getVrNativeBridgeCallback(), msg, callBack, context);
            case VrBase.MESSAGE_KEY_CALL_BACK_ON_NATIVEDURATIONSTATISTIC:
                VrBase.getInfoListener().onNativeDurationStatistic(data.getFloat("duration"),
                        data.getBoolean("isNativeFirstLoading"));
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_USER_AGENT:
                return MessageUtils.fillMsg(what, VrBase.getCurrentUa());
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_SHARE:
                if (jsBridge != null) {
                    // The page sends the share entity as a JSON string in the message's single
                    // value, and DataParseUtil turns it into a BaseShareEntity.
                    jsBridge.doShare(context, DataParseUtil.fromJson(value, BaseShareEntity.class));
                }
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_ACTION_URL:
                if (jsBridge != null) {
                    jsBridge.doActionUrl(context, value);
                }
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_START_WEB_VIEW:
                if (jsBridge != null) {
                    jsBridge.startWebView(context, value);
                }
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_TOKEN:
                // An empty string answers instead of null when no bridge is set, so the page
                // always receives a text reply.
                return MessageUtils.fillMsg(what, jsBridge == null ? "" : jsBridge.getToken());
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_COOKIE:
                return MessageUtils.fillMsg(what, jsBridge == null ? "" : jsBridge.getCookie());
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_DIGEVENTBEAN:
                if (jsBridge != null) {
                    jsBridge.onDigEvent(DataParseUtil.fromJson(value, VRDigEventBean.class));
                }
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_SET_USERAGENT:
                VrBase.setCurrentUa(value);
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_ONREQUESTPERMISSIONSRESULT:
                // Each field of the permission result comes from its own Bundle key; absent arrays
                // arrive as null.
                VrBase.onRequestPermissionsResult(data.getInt("requestCode"), data.getStringArray("permissions"),
                        data.getIntArray("grantResults"), data.getBoolean("isAlwaysDeny"));
                return null;
            // Lifecycle codes pass the page's view lifecycle to VrBase one to one and send no
            // reply.
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONDESTORYVIEW:
                VrBase.onDestroyView();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONSTART:
                VrBase.onStart();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONSTOP:
                VrBase.onStop();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONPAUSE:
                VrBase.onPause();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONRESUME:
                VrBase.onResume();
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONDESTORY:
                VrBase.onDestroy(context);
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_ONACTIVITYRESULT:
                VrBase.onActivityResult(data.getInt("requestCode"), data.getInt("resultCode"),
                        (Intent) data.getParcelable("data"));
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_ONKEYDOWN: {
                // The key event goes only to the advanced explain handler, with no WebView. The
                // reply is false when no such handler is set or it does not handle the key.
                KeyEvent event = data.getParcelable("event");
                boolean handled = VrBase.getVrAdvancedExplainBridgeCallback() != null
                        && VrBase.getVrAdvancedExplainBridgeCallback().onKeyDown(null, data.getInt("keyCode"), event);
                return MessageUtils.fillMsg(what, handled);
            }
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_SET_INSMALL:
                // The small-mode flag is the message's boolean value, not a Bundle key.
                VrBase.setInSmallModel(MessageUtils.getMsgValBoolean(msg));
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_CLOSE_VRACTIVITY_FORRESULT:
                // A local broadcast reaches only receivers in this process; nothing is sent until
                // VrBase has an application context.
                if (VrBase.getApplicationContext() != null) {
                    LocalBroadcastManager.getInstance(VrBase.getApplicationContext())
                            .sendBroadcast(new Intent(VrActivityForResult.ACTION_CLOSE));
                }
                return null;
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_EXTERN_FROMAPP: {
                // The reply starts with the request's value. Each entry of a Map result is then
                // added to its Bundle as text through String.valueOf, for example {code=1} becomes
                // "code" → "1", and a null key or value becomes "null". A result that is not a Map
                // is dropped.
                Message reply = MessageUtils.fillMsg(what, value);
                if (VrBase.getVrAppBridgeCallback() != null) {
                    Object result = VrBase.getVrAppBridgeCallback().doAction(value, data);
                    if (result instanceof Map) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                            reply.getData().putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                }
                return reply;
            }
            case VrBase.MESSAGE_KEY_CALL_BACK_INFO_UPDATE_SERVER_RELEASE_TOAPP:
                // Stores the value in RtcUri and sends no reply.
                RtcUri.setServerRelease(value);
                return null;
            default:
                // Unknown codes are logged and answered with null, the same as one-way codes, so
                // the sender cannot tell the two apart.
                VrLog.log("unknown client message: " + what);
                return null;
        }
    }

    /**
     * An action url of the page for one of VrBase's handlers, answered through a FakeWebView that
     * sends scripts back to the page (orionTarget: this message's code).
     */
    private static Message doAction(BaseVrBridgeCallback handler, Message msg, final OnHandlerActionListener.CallBack callBack,
                                    Context context) {
        final int what = msg.what;
        Bundle data = msg.getData() == null ? new Bundle() : msg.getData();
        // The message's single value is the action url itself; the page's current url and its JS
        // callback name travel in the Bundle under "url" and "callback".
        String url = MessageUtils.getMsgVal(msg);
        // Stays false when no handler is registered, so the page learns the action was not taken.
        boolean handled = false;
        if (handler != null) {
            FakeWebView webView = new FakeWebView(callBack, what, data.getString("url"));
            VrRtcBridgeCallBack.RequestPermissionsCallback permissions = new VrRtcBridgeCallBack.RequestPermissionsCallback() {
                @Override
                public void doReqPermissions(String[] permissionList, int requestCode) {
                    if (callBack != null) {
                        // The permission list and request code travel in a new message's Bundle,
                        // tagged with the code of the message that started the action.
                        Message request = MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_REQUEST_PERMISSION);
                        Bundle bundle = request.getData();
                        bundle.putStringArray("permissions", permissionList);
                        bundle.putInt("requestCode", requestCode);
                        bundle.putInt("orionTarget", what);
                        callBack.back(request);
                    }
                }

                @Override
                public void showPermissionsDialog(String title, String message, VrRtcBridgeCallBack.PermissionDialogCallBack dialogCallBack) {
                    if (callBack != null) {
                        Message request = MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_REQUEST_PERMISSION_DIALOG);
                        Bundle bundle = request.getData();
                        bundle.putString("title", title);
                        // The dialog text goes under "title" and "permission_des"; these keys must
                        // match what the receiving side reads.
                        bundle.putString("permission_des", message);
                        bundle.putInt("orionTarget", what);
                        callBack.back(request);
                    }
                }
            };
            // The handler gets the caller's Activity when there is one, since dialogs and activity
            // results need it, and the application context otherwise.
            Context target = context instanceof Activity ? context : VrBase.getApplicationContext();
            handled = handler.doRtcActionUrlInProcess(target, webView, url, data.getString("callback"), permissions);
        }
        // The reply only says whether the handler accepted the url; any output reaches the page
        // later, through webView or the permission messages.
        return MessageUtils.fillMsg(what, handled);
    }
}
