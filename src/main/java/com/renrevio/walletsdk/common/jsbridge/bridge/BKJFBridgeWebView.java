/*
 * Native side of a message bridge between a web view and its page, keyed by handler names on both
 * sides. An outgoing call gets a "java_"+counter id that is stored with its callback. An incoming
 * message either carries a responseId, which finds and removes such a callback, or a handlerName,
 * which finds a registered BKJFJSHandler and gets a reply function bound to the page's callbackId.
 * Every message to the page goes through dispatchToPage. injectBridge must run after each page
 * load, because a new page has no BKJFBridge object.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renrevio.walletsdk.common.jsbridge.jsweb.BKJFJSHandler;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A web view with a message bridge to its page. The page calls
 * BKJFBridge.callHandler(name, data, callback); the bridge script (injected when a page has
 * loaded) sends {handlerName, data, callbackId} as a "bkjf://message/<JSON>" navigation that
 * BKJFBridgeWebViewClient hands to handleBridgeUrl. Answers go back as
 * {responseId, responseData}, both ways; native calls reach the page's BKJFBridge.registerHandler.
 */
public class BKJFBridgeWebView extends WebView {
    public static final String SCHEME = "bkjf://";
    public static final String MESSAGE_PREFIX = SCHEME + "message/";

    /**
     * The script returns at once if BKJFBridge already exists, so a repeated injection keeps the
     * page's pending callbacks and handlers. Messages leave through a hidden iframe whose src is
     * the message url, which makes the web view ask its client about that navigation; the iframe
     * is removed right after. Page call ids start with "js_", so they can't clash with native
     * "java_" ids.
     */
    static final String BRIDGE_JS = "(function(){if(window.BKJFBridge)return;var cbs={},hs={},uid=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "window.BKJFBridge={callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='js_'+(++uid);cbs[id]=cb;m.callbackId=id;}send(m);},"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var cb=cbs[m.responseId];"
            + "if(cb){delete cbs[m.responseId];cb(m.responseData);}return;}"
            + "var h=hs[m.handlerName];var reply=function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:r});}};"
            + "if(h){h(m.data,reply);}}};"
            + "document.dispatchEvent(new Event('BKJFBridgeReady'));})();";

    /**
     * Maps a handler name to its native handler; registering a name again replaces the earlier
     * handler.
     */
    private final Map<String, BKJFJSHandler> mHandlers = new HashMap<>();
    /**
     * Pending native calls by callbackId; an entry is removed when its answer arrives, so each
     * callback runs at most once.
     */
    private final Map<String, BKJFJSBridgeCallBackFunction> mResponseCallbacks = new HashMap<>();
    /**
     * Counter behind callback ids; it is incremented before use, so the first id is "java_1".
     */
    private long mUniqueId;

    public BKJFBridgeWebView(Context context) {
        super(context);
    }

    public BKJFBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKJFBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerHandler(String handlerName, BKJFJSHandler handler) {
        // A null name or a null handler is ignored rather than stored.
        if (handlerName != null && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's handler of that name; callback (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, BKJFJSBridgeCallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_" + (++mUniqueId);
                mResponseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            BKJFWalletLog.e("callHandler: " + e.getMessage());
            return;
        }
        dispatchToPage(message);
    }

    /** Puts the bridge script into the page that has just loaded. */
    public void injectBridge() {
        loadUrl("javascript:" + BRIDGE_JS);
    }

    /**
     * Takes a bridge navigation from the page: true when the url was one (and is handled here),
     * false for any other url.
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_PREFIX)) {
            return url != null && url.startsWith(SCHEME);
        }
        try {
            // The page script encodeURIComponent'd the JSON, so URL-decoding the text after the
            // prefix gives the JSON back.
            String json = URLDecoder.decode(url.substring(MESSAGE_PREFIX.length()), "UTF-8");
            handleMessage(new JSONObject(json));
        } catch (Exception e) {
            // A url that does not decode or parse is logged, and the method still reports it as
            // handled.
            BKJFWalletLog.e("handleBridgeUrl: " + e.getMessage());
        }
        return true;
    }

    private void handleMessage(JSONObject message) {
        // optString with a null fallback gives null when the key is missing, which is how an
        // answer is told apart from a call.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            BKJFJSBridgeCallBackFunction callback = mResponseCallbacks.remove(responseId);
            if (callback != null) {
                // JSON null becomes Java null rather than the text "null"; objects and numbers
                // arrive as their JSON text.
                callback.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            }
            return;
        }
        String handlerName = message.optString("handlerName");
        final String callbackId = message.optString("callbackId", null);
        BKJFJSHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            BKJFWalletLog.e("no bridge handler " + handlerName);
            return;
        }
        BKJFJSBridgeCallBackFunction reply = new BKJFJSBridgeCallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // A page call made without a callback has no callbackId, so the handler's reply is
                // dropped.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                dispatchToPage(response);
            }
        };
        // The handler gets the name it was called under, so one handler can serve several names,
        // as BKJFWalletWebView uses it.
        handler.onHandler(handlerName, message.isNull("data") ? null : message.optString("data"), reply, getContext());
    }

    private void dispatchToPage(final JSONObject message) {
        final String script = "javascript:window.BKJFBridge&&BKJFBridge._handleMessageFromNative("
                + message.toString().replace("%", "%25") + ");";
        // post runs loadUrl on the view's UI thread, whatever thread callHandler or a reply runs
        // on.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }
}
