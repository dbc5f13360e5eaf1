/*
 * Keeps one process-wide OkHttp WebSocket connection and acts as its own listener, turning socket
 * events into status changes and calls on a single ConnectionHandler. connect builds the request
 * and opens the socket, and OkHttp then drives onOpen, onMessage, onClosing, onClosed and
 * onFailure. Text frames are parsed from JSON into CommandResult before being passed on. The
 * client's cookie jar shares the cookie store held by HttpManager and attaches the current access
 * token as a cookie on each handshake. A read-write lock guards replacement of the socket: connect
 * and reConnect take the write lock, while send, close and cancel share the read lock.
 */
package com.cydetec.common.vr.net.keep;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.net.api.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager extends WebSocketListener implements KeepAliveConnection {

    private static final String TAG = "WebSocketManager";

    /**
     * Normal-closure status code from the WebSocket protocol, sent by close.
     */
    private static final int CLOSE_CODE = 1000;
    private WebSocket mWebSocket;
    private OkHttpClient mClient;
    /**
     * Starts at Init and is written by connect, close and the listener callbacks; getStatus reads
     * it without taking the lock.
     */
    private ConnectionStatus mStatus = ConnectionStatus.Init;
    private ReadWriteLock mLock = new ReentrantReadWriteLock();
    /**
     * Receives connect, message, close and failure events; it is replaced on each connect and kept
     * by reConnect.
     */
    private ConnectionHandler mConnectionHandler;
    /**
     * Sent as the Realsee-VR-Source header, so setSource only affects later connect calls, because
     * reConnect reuses the earlier request with its headers.
     */
    private String source = "realsee_vr";

    /**
     * Lazy holder: class initialisation creates the single instance once, on the first getInstance
     * call.
     */
    private static class Holder{
        private static WebSocketManager instance = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return WebSocketManager.Holder.instance;
    }

    /**
     * A result whose command equals the CONNECT value marks the connection Connected and goes to
     * onConnect, and any other command goes to onMessage; the status moves to Connected even when
     * no handler is set.
     */
    private void handlerResult(CommandResult result) {
        if (result.getCommand() == Command.CONNECT.getVal()) {
            mStatus = ConnectionStatus.Connected;
            if (mConnectionHandler != null) {
                mConnectionHandler.onConnect(result);
            }
        } else {
            if (mConnectionHandler != null) {
                mConnectionHandler.onMessage(result);
            }
        }
    }

    /**
     * Builds the one client every socket of this manager uses; its cookie jar reads and writes the
     * map returned by HttpManager, so cookies set over HTTP reach the WebSocket handshake and the
     * other way round.
     */
    private WebSocketManager(){
        mClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        HashMap<String, List<Cookie>> cookieStore = HttpManager.getInstance().getCookieStore();
                        for (Cookie cookie : cookies) {
                            // Each domain named by a cookie in the response is mapped to the whole
                            // response list, replacing that domain's previous entry; with cookies
                            // for two domains, both keys end up holding the same two-cookie list.
                            cookieStore.put(cookie.domain(), cookies);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        HashMap<String, List<Cookie>> cookieStore = HttpManager.getInstance().getCookieStore();
                        // Looked up by the URL's top private domain, so a request to a subdomain
                        // reads the entry stored under its registrable parent.
                        List<Cookie> cookies = cookieStore.get(url.topPrivateDomain());
                        cookies = cookies == null ? new ArrayList<>() : cookies;
                        // Works on a copy, so the token filtering below does not change the list
                        // object held in the store; the copy then replaces the stored entry.
                        List<Cookie> cookiesNew = new ArrayList<>();
                        cookiesNew.addAll(cookies);
                        Iterator<Cookie> iterator = cookiesNew.iterator();
                        while (iterator.hasNext()) {
                            Cookie cookie = iterator.next();
                            if (cookie.name().equals("cydetec_token")) {
                                iterator.remove();
                            }
                        }
                        // Any stored cydetec_token is dropped and the current access token added
                        // instead; with no token the request carries no cydetec_token at all.
                        Cookie.Builder builder = new Cookie.Builder();
                        String token = VrBaseInProcess.getAccessToken();
                        if (!TextUtils.isEmpty(token)) {
                            cookiesNew.add(builder.domain(url.topPrivateDomain())
                                .path("/")
                                .name("cydetec_token")
                                .value(token).build());
                        }
                        cookieStore.put(url.topPrivateDomain(), cookiesNew);
                        return cookiesNew;
                    }
                }).build();
    }

    @Override
    public void cancel() {
        mLock.readLock().lock();
        try {
            if (mWebSocket != null) {
                mWebSocket.cancel();
            }
        } finally {
            mLock.readLock().unlock();
        }
    }

    @Override
    public void close() {
        mLock.readLock().lock();
        try {
            if (mWebSocket != null) {
                // Status becomes Closed here without waiting for the close handshake, and a later
                // onFailure leaves Closed in place rather than writing Failure.
                boolean close = mWebSocket.close(CLOSE_CODE, null);
                mStatus = ConnectionStatus.Closed;
            }
        } finally {
            mLock.readLock().unlock();
        }
    }

    @Override
    public void connect(String url, ConnectionHandler connectionHandler) {
        mLock.writeLock().lock();
        try {
            Request request = new Request.Builder()
                    .header("User-Agent", VrBaseInProcess.geUserAgent())
                    .header("Realsee-VR-Source", source)
                    .url(url).build();
            VrLog.log("webSocket UA: " + VrBaseInProcess.geUserAgent());
            // newWebSocket returns at once and opens the connection asynchronously, reporting
            // through this object's callbacks.
            mWebSocket = mClient.newWebSocket(request, this);
            mStatus = ConnectionStatus.Connecting;
            mConnectionHandler = connectionHandler;
        } finally {
            mLock.writeLock().unlock();
        }
    }

    @Override
    public ConnectionStatus getStatus() {
        return mStatus;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        VrLog.log("webSocket onClosed ~~~~~code: " + code);
        mStatus = ConnectionStatus.Closed;
        if (mConnectionHandler != null) {
            mConnectionHandler.onClosed();
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        VrLog.log("webSocket onClosing ~~~~~code: " + code);
        mStatus = ConnectionStatus.Closing;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        VrLog.log("webSocket onFailure ~~~~~t: " + t.getMessage());
        // A failure after close was requested leaves the status Closed, so getStatus does not
        // report a deliberate close as Failure; the handler is still told.
        if (mStatus != ConnectionStatus.Closed) {
            mStatus = ConnectionStatus.Failure;
        }
        if (mConnectionHandler != null) {
            mConnectionHandler.onFailure();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        VrLog.log("webSocket onMessage ~~~~~" + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Each non-empty text frame is decoded from JSON as a CommandResult; a null result is
        // ignored, while malformed JSON makes Gson throw here.
        CommandResult fromJson = new Gson().fromJson(text, CommandResult.class);
        if (fromJson == null) {
            return;
        }
        handlerResult(fromJson);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // Binary frames are only logged and never reach the handler.
        VrLog.log("webSocket onMessage ~~~~~ByteString: " + bytes);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        VrLog.log("webSocket onOpen ~~~~~");
        // Open means the socket handshake finished; Connected follows only when the server answers
        // with the CONNECT command.
        mStatus = ConnectionStatus.Open;
    }

    @Override
    public void reConnect() {
        mLock.writeLock().lock();
        try {
            if (mWebSocket != null) {
                // Opens a fresh socket from the previous request, reusing its URL and headers and
                // keeping the current handler and status; nothing happens before the first
                // connect.
                mWebSocket = mClient.newWebSocket(mWebSocket.request(), this);
            }
        } finally {
            mLock.writeLock().unlock();
        }
    }

    @Override
    public void send(String msg) {
        mLock.readLock().lock();
        try {
            if (mWebSocket != null) {
                // OkHttp queues the text and returns false when it will not accept it, for example
                // once the socket is closing or closed.
                boolean send = mWebSocket.send(msg);
                VrLog.log("webSocket send message: " + msg + " result: " + send);
            }
        } finally {
            mLock.readLock().unlock();
        }
    }

    public void setSource(String source){
        this.source = source;
    }
}
