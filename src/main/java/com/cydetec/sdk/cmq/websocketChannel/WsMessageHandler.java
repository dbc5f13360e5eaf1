/*
 * Matches incoming JSON text frames to pending requests by their seq number. putToSuccess
 * registers a callback under the request's seq after a successful write. checkCallback then parses
 * each reply, ignores heartbeats, and sends replies with an unregistered seq to the status
 * listener as server pushes. Registered replies are deserialized into the callback's body type,
 * and the entry is removed.
 */
package com.cydetec.sdk.cmq.websocketChannel;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.utils.json.JsonTools;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class WsMessageHandler{
    private ConcurrentLinkedQueue<String> mSendMessageSeqList = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by the seq as a decimal string, for example "7". A concurrent map is used because
     * registration and reply handling can come from different threads.
     */
    private ConcurrentHashMap<String, ReqCallbackStruct> mSendMessageMap = new ConcurrentHashMap<>();
    private final String TAG="WsMessageHandler";


    /**
     *  callBack check
     *
     * @param responseStr
     * @param statusCallback
     */
    public void checkCallback(String responseStr, WsSocketWraper.IWebSocketStatus statusCallback) {
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        try {
            JSONObject mainObject = new JSONObject(responseStr);
            // A frame with no seq or cmd throws JSONException, so it is logged and dropped.
            int seq = mainObject.getInt("seq");
            int cmd = mainObject.getInt("cmd");
            // Heartbeat replies are dropped before the seq lookup, so they never reach the push
            // listener.
            if(cmd==WsBaseRequest.CmdID.HEARTBEAT.value) {
                return;
            }

            JSONObject body = null;
            if (mainObject.has("body")) {
                body = mainObject.getJSONObject("body");
            }
            // onServerPushMessage
            if(mSendMessageMap.get(String.valueOf(seq))==null) {
                String bodyStr = body==null? "": body.toString();
                statusCallback.onServerPushMessage(cmd, bodyStr);
                return;
            }
            ReqCallbackStruct callbackStruct = mSendMessageMap.get(String.valueOf(seq));
            IWebSocketRespCallback callback = callbackStruct.callBack;
            // With no body, the pending entry is left in the map and no callback runs.
            if (callback == null || body == null) {
                return;
            }
            // The body is converted with the type the callback was created with. The entry is
            // removed only after onResponse returns.
            callback.onResponse(JsonTools.fromJson(body.toString(), callbackStruct.callBack.getBodyType()));
            mSendMessageMap.remove(String.valueOf(seq));
        }catch (JSONException e){
            e.printStackTrace();
            Log.e(TAG,"JSONException :"+e.toString());
        }
    }

    /**
     * 把 请求体 和同步调用callback 存储起来.
     *
     * @param req
     * @param callBack
     * @param <T>
     */
    public <T> void putToSuccess(WsBaseRequest req, IWebSocketRespCallback<T> callBack){
        // A request sent with a null callback is not registered. For example, a reply with that
        // request's seq 7 is then delivered to onServerPushMessage.
        if (callBack == null) {
            return;
        }
        ReqCallbackStruct<T> callbackStruct = new ReqCallbackStruct<>(req, callBack);
        mSendMessageSeqList.add(String.valueOf(req.seq));
        mSendMessageMap.put(String.valueOf(req.seq), callbackStruct);
    }


    private class ReqCallbackStruct<T>{
        public WsBaseRequest request;
        public IWebSocketRespCallback<T> callBack;

        ReqCallbackStruct(WsBaseRequest request, IWebSocketRespCallback<T> callBack) {
            this.request = request;
            this.callBack = callBack;
        }

    }

}
