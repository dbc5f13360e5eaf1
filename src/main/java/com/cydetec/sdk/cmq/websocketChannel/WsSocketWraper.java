/*
 * Connects in the constructor and acts as the socket's listener. It moves from connecting to
 * connected on open, and to neither on close or failure. The two flags decide whether an outgoing
 * request is written, stashed, or failed at once. Requests are serialized with Gson, and
 * successful writes are registered with a WsMessageHandler, which routes text replies by seq.
 * Binary frames are only logged.
 */
package com.cydetec.sdk.cmq.websocketChannel;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.sdk.cmq.bean.CmqException;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * OkHttp listener that owns one socket. Requests made while connecting are stashed and replayed
 * once the login succeeds, or failed with onError if the socket fails or closes first.
 */
public class WsSocketWraper extends WebSocketListener {

    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ConcurrentLinkedQueue<StashRequest> stashRequests;
    private WsMessageHandler wsMessageHandler;
    private final String TAG = "WsSocketWraper";

    public boolean isConnected() {
        return isConnected;
    }

    private boolean isConnected = false;

    public boolean isConnecting() {
        return isConnecting;
    }

    private boolean isConnecting = false;

    private WebSocket mWebSocket;

    private IWebSocketStatus mStatusCallback;


    public interface IWebSocketStatus {
        void onConnect();
        //onServerPushMessage
        void onServerPushMessage(long cmd, String msgBoder);
        void onCloseed();
    }

    public class StashRequest<T> {
        public WsBaseRequest req;
        public IWebSocketRespCallback<T> callback;

        public StashRequest(WsBaseRequest req, IWebSocketRespCallback<T> callback) {
            this.req = req;
            this.callback = callback;
        }
    }


    public WsSocketWraper(String wss, IWebSocketStatus listener) {
        stashRequests = new ConcurrentLinkedQueue<>();
        // Set before the socket is created, so requests made right after construction are stashed
        // and not failed.
        isConnecting = true;
        wsMessageHandler = new WsMessageHandler();

        Request request = new Request.Builder().url(wss).build();
        mWebSocket = new OkHttpClient().newBuilder().writeTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS)
                .build().newWebSocket(request, this);
        // The listener is assigned after the connect starts. Every event handler checks it for
        // null before use.
        mStatusCallback = listener;
    }

    private boolean writeData(String msg) {
        // only the length is logged: the payload may carry the access token
        Log.e(TAG, "writeData length :"+ (msg == null ? 0 : msg.length()));
       // OkHttp returns false when it will not enqueue the message, for example once the socket is
       // closing, closed or failed.
       return mWebSocket.send(msg);
    }

    public void closeSocket(){
        // Code 1000 is a normal closure. The flags are reset and stashed requests are failed
        // later, in onClosed.
        mWebSocket.close(1000,"close ");
    }


   public void notifyStashedRequest() {
       // Called by the channel once the login succeeds, and before each non-direct send after
       // connecting; onOpen does not drain it, so no request goes out ahead of the login.
       while (stashRequests.size()>0) {
           StashRequest stashRequest = stashRequests.poll();
           sendMessage(stashRequest.req, stashRequest.callback);
       }
   }

    /**
     * Drains with poll, so every request stashed up to the point the queue is empty gets the
     * error.
     */
    private void failStashedRequests() {
        StashRequest stashRequest;
        while ((stashRequest = stashRequests.poll()) != null) {
            stashRequest.callback.onError(new CmqException("Socket未连接"));
        }
    }

    public <T> void sendMessage(WsBaseRequest req, IWebSocketRespCallback<T> callBack) {
        sendMessage(req, callBack, false);
    }

    public void sendHeartBeatMessage(WsBaseRequest request) {
        // Heartbeats bypass the stash and the callback registry, and are dropped silently unless
        // the socket is connected. Their replies are ignored by the handler.
        if (isConnected && !isConnecting) {
            writeData(gson.toJson(request));
        }
    }



    public <T> void sendMessage(WsBaseRequest req, IWebSocketRespCallback<T> callBack, boolean sendDirectly) {
        // This writes regardless of the flags and ahead of any stashed requests. A failed write
        // calls no callback.
        if (sendDirectly) {
          boolean isSuccess = writeData(gson.toJson(req));
          if(isSuccess) {
              wsMessageHandler.putToSuccess(req, callBack);
          }
        }else if (!isConnected()) {
            if (isConnecting) {
                // A connect that fails or closes later fails these callbacks with onError.
                stashRequests.add(new StashRequest(req, callBack));
            }else {
                // The socket is neither connected nor connecting, so the caller is failed
                // immediately.
                callBack.onError(new CmqException("Socket未连接"));
            }
        }else {
            // Stashed requests are flushed first, so they are written before this one and keep
            // their original order.
            notifyStashedRequest();
            boolean isSuccess = writeData(gson.toJson(req));
            if (isSuccess) {
                wsMessageHandler.putToSuccess(req, callBack);
            } else if (callBack != null) {
                callBack.onError(new CmqException("Socket发送失败"));
            }
        }
    }

/*
* 事件通知.
* */

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.e(TAG, "socket create :"+ new Date().toString());
        // The flags flip before onConnect, so the listener can send at once. The stash is left for
        // the channel to flush.
        isConnected = true;
        isConnecting = false;
        if (mStatusCallback != null) {
            mStatusCallback.onConnect();
        }
    }


    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.e(TAG, "onMessage  btytes :"+ bytes);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.e(TAG, "onMessage :"+ text);
        // Only text frames are handed to the handler for seq matching.
        wsMessageHandler.checkCallback(text, mStatusCallback);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.e(TAG, "onClosed :");
        isConnected = false;
        isConnecting = false;
        // Pending stashed callbacks get their errors before the listener hears about the close.
        failStashedRequests();
        if (mStatusCallback != null) {
            mStatusCallback.onCloseed();

        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e(TAG, "onFailure : t =" + (t == null ? "" : t.toString()));
        Log.e(TAG,(new Date()).toString());
        isConnected = false;
        isConnecting = false;
        // Failure is handled like a close: the flags are cleared, stashed requests are failed, and
        // onCloseed is called.
        failStashedRequests();
        if (mStatusCallback != null) {
            mStatusCallback.onCloseed();
        }

    }


}
