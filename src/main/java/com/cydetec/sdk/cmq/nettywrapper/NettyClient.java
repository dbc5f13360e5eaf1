/*
 * Keeps one TCP long connection, built on Netty, to the long-link host and port of the configured
 * server environment. After a connect it starts a reader thread and sends authentication as
 * command 255. The 255 reply starts a writer thread and a command-6 heartbeat every 2 minutes.
 * send() queues messages and records callbacks by seq, and replies carrying that seq complete them
 * on the reader thread. A dropped or failed connection triggers reconnect with 5 s waits, until
 * release() turns reconnection off.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.bean.KeHeader;
import com.cydetec.sdk.cmq.bean.KeMsg;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.api.CmqUri;
import com.cydetec.sdk.cmq.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsServiceProfile;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class NettyClient implements TCPReadCallback{

    /**
     * 120000 ms between heartbeats, scheduled through heartBeatHandler.
     */
    private static final int HEARTBEAT_INTERVAL = 2 * 60 * 1000; // 2分钟发送一次心跳
    /**
     * Static, so all instances share it; each reconnect attempt decrements it, and reconnect stops
     * once it reaches 0.
     */
    private static int reconnectNum = Integer.MAX_VALUE;//重连次数无限多

    private String TAG = NettyClient.class.getSimpleName();

    private Channel mChannel;

    private EventLoopGroup mEventLoopGroup;

    /**
     * reconnect sleeps this 5000 ms twice per attempt, so a new connect starts about 10 s after a
     * drop.
     */
    private long reconnectIntervalTime = 5 * 1000;//每次重连创建时间间隔

    /**
     * Volatile because the worker loops on other threads read it: ReadWorker runs while it is
     * true, WriteWorker while it and isAuthed are.
     */
    private volatile boolean isConnected = false;

    /**
     * While set, any reconnect call tears the connection down instead of retrying.
     */
    private volatile boolean isConnecting = false;

    /**
     * Set by the command-255 reply and cleared by disconnect.
     */
    private volatile boolean isAuthed = false;

    private NettyPushDataListener mNettyPushDataListener;

    private AuthResponseListener mAuthResponseListener;

    /**
     * 标志是否需要重连  手动调用断开连接，则不需要重连
     */
    private boolean isNeedReconnect = true;

    private int mPort;

    private String mHost;

    /**
     * Outgoing messages, filled by send and drained one at a time by WriteWorker; they wait here
     * while offline.
     */
    private final LinkedBlockingQueue<KeMsg> mNettyTaskWrappers = new LinkedBlockingQueue<>();

    /**
     * Pending callbacks keyed by header seq; an entry leaves only when a reply with the same seq
     * arrives, or on release.
     */
    private final Map<Integer, NettyTaskWrapper> mTaskWrapperMap = new ConcurrentHashMap<>();

    /**
     * Hands decoded inbound messages from the Netty thread to ReadWorker.
     */
    private final LinkedBlockingQueue<KeMsg> mPushQueue = new LinkedBlockingQueue<>();

    private Thread mClientThread;

    /**
     * The first message gets seq 1; handleMarsPushData treats seq 0 as unsolicited.
     */
    private AtomicInteger seqCounter = new AtomicInteger(0);

    private CmqParam mCmqParam;

    /**
     * Does nothing while connected. Otherwise it uses the first long-link port and runs
     * connectServer on a new thread, because connectServer blocks for the whole life of the
     * connection.
     */
    public void connect(CmqParam param) {
        if (isConnected) {
            return;
        }
        MarsServiceProfile marsServiceProfile = CmqUri.getMarsServiceProfile(param.serverEnv);
        this.mPort = marsServiceProfile.longLinkPorts[0];
        mHost = marsServiceProfile.longLinkHost;
        this.mCmqParam = param;
        mClientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectServer();
            }
        });
        mClientThread.start();
    }

    /**
     * Blocks its thread: sync() waits for the connect, then closeFuture().sync() waits for the
     * close. A failed connect makes sync() throw, which lands in the catch blocks.
     */
    private void connectServer() {
        isConnecting = true;

        if (mChannel != null) {
            mChannel = null;
        }
        try {
            mEventLoopGroup = new NioEventLoopGroup();
            Bootstrap b = new Bootstrap();
            b.group(mEventLoopGroup) // 设置group
                    .channel(NioSocketChannel.class) // 设置连接用的channel类
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .handler(new ChannelInitializer<io.netty.channel.socket.SocketChannel>() {
                        @Override
                        protected void initChannel(io.netty.channel.socket.SocketChannel ch) {
                            // Inbound bytes pass the decoder and then TCPReadHandler; outbound
                            // KeMsg objects pass the encoder. disconnect removes the handlers by
                            // these names.
                            ChannelPipeline pipeline = ch.pipeline();
                            pipeline.addLast("decoder", new KeMessageDecoder());
                            pipeline.addLast("encoder", new KeMessageEncoder());
                            pipeline.addLast(TCPReadHandler.class.getSimpleName(), new TCPReadHandler(NettyClient.this));
                        }
                    });
            Logg.i(TAG, "mHost = "+mHost + ";mPort = "+mPort);
            ChannelFuture f = b.connect(new InetSocketAddress(mHost, mPort)).sync(); // 连接服务端

            mChannel = f.channel();
            // sync() has already completed this future, so the listener is notified at once.
            f.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {

                    isConnecting = false;
                    if (channelFuture.isSuccess()) {
                        Logg.i(TAG, "connect success...");
                        isConnected = true;
                        mChannel = channelFuture.channel();
                        // A fresh ReadWorker starts for each connection.
                        new ReadWorker("readThread").start();
                        // Authentication goes first; queued messages are held until its reply
                        // starts WriteWorker.
                        sendAuthMsg();
                    } else {
                        isConnected = false;
                        Logg.i(TAG, "connect failed...");
                        reconnect(false);
                    }
                }
            });

            // Wait until the connection is closed.
            mChannel.closeFuture().sync();
        } catch (InterruptedException e) {
            // Clearing both flags lets the guard in reconnect pass; reconnect(true) then connects
            // on a new thread.
            isConnected = false;
            isConnecting = false;
            Logg.e(TAG, "connect InterruptedException:", e);
            reconnect(true);
        } catch (Exception e) {
            isConnected = false;
            isConnecting = false;
            Logg.e(TAG, "connect Exception:", e);
            reconnect(true);
        } finally {
            Logg.i(TAG, "finally...");
        }

    }

    /**
     * Sends command 255 with the params as a MsgPack map, written straight to the channel, because
     * the task queue is not drained before authentication. Its seq is not registered, so its reply
     * has no callback.
     */
    private void sendAuthMsg() {
        byte[] data = null;
       if (mCmqParam != null) {
           data = MsgPackParseUtil.toMsgPackData(mCmqParam.toMap());
       }
        KeMsg keMsg = genKeMsg(255,data);
        mChannel.writeAndFlush(keMsg).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) {
                Logg.i(TAG, "writeAndFlush Auth Msg:" + channelFuture.isSuccess());
            }
        });
    }

    public void setmNettyPushDataListener(NettyPushDataListener mNettyPushDataListener) {
        this.mNettyPushDataListener = mNettyPushDataListener;
    }

    /**
     * TCPReadHandler calls this when the channel drops. Clearing isConnected ends both worker
     * loops, and reconnect's waits run on this calling thread.
     */
    @Override
    public void onNettyClosed() {
        isConnected = false;
        reconnect(true);
    }

    @Override
    public void onNettyPushDataArrived(KeMsg msg) {
        // Headerless messages are dropped here, so ReadWorker can read header fields without null
        // checks.
        if (msg == null || msg.header == null) {
            Logg.i(TAG, "onNettyPushDataArrived msg is null");
            return;
        }
        mPushQueue.offer(msg);
    }


    /**
     * Sends at most one queued message per call. If the channel is missing, not writable or
     * inactive, it returns without taking anything from the queue. The write result is only
     * logged.
     */
    private void continueProcessTaskWrappers() {
        try {
            if (mChannel == null) {
                Logg.e(TAG, "continueProcessTaskWrappers faild cased by mChannel is null");
                return;
            }
            if (!mChannel.isWritable()) {
                Logg.e(TAG, "continueProcessTaskWrappers faild cased by mChannel is not writable");
                return;
            }
            if (!mChannel.isActive()) {
                Logg.e(TAG, "continueProcessTaskWrappers faild cased by mChannel is not active");
                return;
            }

            if (mChannel != null) {
                // The 2-second poll lets the write loop re-check its flags when no task arrives.
                KeMsg task = mNettyTaskWrappers.poll(2, TimeUnit.SECONDS);
                if (task == null) {
                    return;
                }
                Logg.d(TAG, "sending task = %s", task.header.cmdid);
                mChannel.writeAndFlush(task).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        Logg.i(TAG, "writeAndFlush:" + future.isSuccess());
                        future.removeListener(this);
                    }
                });
            }
        } catch (Exception e) {
            Logg.e(TAG, "continueProcessTaskWrappers error", e);
        }

    }

    /**
     * Waits up to 2 s for one inbound message so ReadWorker can re-check isConnected. If the
     * command is not 10001 and the seq is nonzero, it completes the matching callback with the
     * MsgPack-decoded body. Command 255 finishes authentication; every other command goes to the
     * push listener. For example, a heartbeat reply with command 6 and seq 7 removes entry 7,
     * whose callback is null, and still reaches the listener.
     */
    private void handleMarsPushData() {
        try {

            KeMsg keMsg = mPushQueue.poll(2, TimeUnit.SECONDS);
            if (keMsg == null) {
                Logg.d(TAG, "handleMarsPushData mPushQueue data is null");
                return;
            }

            if (keMsg.header != null && keMsg.header.cmdid != 10001) {
                if (keMsg.header != null && keMsg.header.seq != 0) {
                    NettyTaskWrapper wrapper = mTaskWrapperMap.remove(keMsg.header.seq);
                    if (wrapper != null && wrapper.callback != null && keMsg.body != null) {
                        BaseCmdResponse baseCmdResponse = new BaseCmdResponse();
                        baseCmdResponse = MsgPackParseUtil.parseMsgPack(keMsg.body, baseCmdResponse);
                        wrapper.callback.onResponse(baseCmdResponse);
                    }
                }
            }

            if (keMsg.header.cmdid == 255) {
                isAuthed = true;
                if (mAuthResponseListener != null) {
                    mAuthResponseListener.onNettyLongLinkAuthResponse(keMsg.body);
                }
                new WriteWorker("writeThread").start();

                // Removing pending beats first keeps a single heartbeat chain even if auth replies
                // repeat.
                heartBeatHandler.removeMessages(1);
                heartBeatHandler.sendEmptyMessageDelayed(1,HEARTBEAT_INTERVAL);
            } else if (mNettyPushDataListener != null) {
                mNettyPushDataListener.onMarsPushDataArrived(new MarsPushData(keMsg.header.cmdid, keMsg.body));
            }

            Logg.d(TAG, "handleNettyPushData end");
        } catch (Exception e) {
            Logg.e(TAG, "handlenettyPushData error", e);
        }
    }


    /**
     * 重连机制
     *
     * @param excute 标志是否需要放到线程中执行
     */
    public void reconnect(final boolean excute) {
        Log.e(TAG ,"reconnect:"+excute+";isNeedReconnect = "+isNeedReconnect+";reconnectNum = "+reconnectNum+
                ";isConnected = "+isConnected+";isConnecting = "+isConnecting);
        // No retry if reconnection is off, attempts are used up, or a connection exists or is
        // under way; the channel and event loop are torn down instead.
        if (!isNeedReconnect || reconnectNum <= 0 || isConnected || isConnecting) {
            Logg.i(TAG, "reconnect but not isNeedReconnect or reconnectNum has reach max or connect status error");
            isConnected = false;
            isConnecting = false;
            disconnect();
            return;
        }
        isConnecting = true;
        Logg.i(TAG, "start reconnect...");
        reconnectNum--;
        SystemClock.sleep(reconnectIntervalTime);
        // State is checked again after the first wait, since release or a new connection may have
        // changed it.
        if (isNeedReconnect && reconnectNum > 0 && !isConnected) {
            disconnect();
            SystemClock.sleep(reconnectIntervalTime);
            // With excute true, connectServer runs on a new connectThread; with false it runs on
            // this thread, which then blocks.
            if (excute) {
                mClientThread = new Thread("connectThread") {
                    @Override
                    public void run() {
                        connectServer();
                    }
                };
                mClientThread.start();
            } else {
                connectServer();
            }
        }
    }

    /**
     * Removes the handlers before closing, so this close does not reach TCPReadHandler or trigger
     * another reconnect. Each get check avoids the exception remove throws for a missing name.
     * connectServer creates a new event loop group on each attempt.
     */
    private void disconnect() {
        Logg.i(TAG, "disconnect:" + (mChannel == null));
        isConnected = false;
        isAuthed = false;
        if (mChannel != null) {
            if (mChannel.pipeline().get("decoder") != null) {
                Logg.d(TAG, "remove decoder handler");
                mChannel.pipeline().remove("decoder");
            }

            if (mChannel.pipeline().get("encoder") != null) {
                Logg.d(TAG, "remove encoder handler");
                mChannel.pipeline().remove("encoder");
            }
            if (mChannel.pipeline().get(TCPReadHandler.class.getSimpleName()) != null) {
                Logg.d(TAG, "remove tcpread handler");
                mChannel.pipeline().remove(TCPReadHandler.class.getSimpleName());
            }
            mChannel.close();
            mChannel = null;
        }

        if (mEventLoopGroup != null) {
            mEventLoopGroup.shutdownGracefully();
        }

    }

    /**
     * Turns off reconnection before the teardown, stops the heartbeat, and discards queued
     * messages and pending callbacks without calling them.
     */
    public void release() {
        Logg.i(TAG, "release...");
        isNeedReconnect = false;
        disconnect();
        heartBeatHandler.removeCallbacksAndMessages(null);
        if (mNettyTaskWrappers != null) {
            mNettyTaskWrappers.clear();
        }
        if (mPushQueue != null) {
            mPushQueue.clear();
        }
        if (mTaskWrapperMap != null) {
            mTaskWrapperMap.clear();
        }
    }

    /**
     * A null or empty map sends no body; the heartbeat relies on this.
     */
    public void send(int cmdId, Map<String, String> params, CallBackListener<BaseCmdResponse> callBackListener) {
        byte[] data = null;
        if (params != null && params.size() > 0) {
            data = MsgPackParseUtil.toMsgPackData(params);
        }
        send(cmdId, data, callBackListener);
    }

    /**
     * Only queues the message; the callback, even a null one, is stored under the new seq for
     * handleMarsPushData.
     */
    public void send(int cmdId, byte[] data, CallBackListener<BaseCmdResponse> callBackListener) {
        KeMsg keMsg = genKeMsg(cmdId,data);
        mNettyTaskWrappers.offer(keMsg);
        mTaskWrapperMap.put(keMsg.header.seq, new NettyTaskWrapper(keMsg, callBackListener));
    }


    private KeMsg genKeMsg(int cmdId, byte[] data) {
        KeHeader keHeader = new KeHeader();
        // 20 bytes: the five 4-byte header ints.
        keHeader.headerLength = 20;
        keHeader.clientVersion = 1;
        keHeader.cmdid = cmdId;
        int seq = seqCounter.incrementAndGet();
        keHeader.seq = seq;
        if (data != null) {
            keHeader.bodyLength = data.length;
        }
        KeMsg keMsg = new KeMsg();
        keMsg.header = keHeader;
        keMsg.body = data;
        if (data != null) {
            Logg.i(TAG, "body size = " + data.length + ";seq = " + keHeader.seq);
        } else {
            Logg.i(TAG, "body is null; seq = " + keHeader.seq);
        }
        return keMsg;
    }


    private class ReadWorker extends Thread {
        public ReadWorker(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Each pass waits at most 2 s, so the loop ends soon after isConnected turns false.
            while (isConnected) {
                handleMarsPushData();
            }
            Logg.i(TAG, "handleNettyPushData finish");
        }

    }

    private class WriteWorker extends Thread {
        public WriteWorker(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Stops once disconnect clears isAuthed; the next command-255 reply starts a new
            // writer.
            while (isConnected && isAuthed) {
                continueProcessTaskWrappers();
            }
            Logg.i(TAG, "continueProcessTaskWrappers finish");
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs NettyClient, so
     * that thread must have one. Any message sends a heartbeat.
     */
    private Handler heartBeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendHeartBeat();
        }
    };

    /**
     * Queues a body-less command 6 with no callback, then schedules the next beat, repeating until
     * release removes the messages.
     */
    private void sendHeartBeat() {
        // 心跳命令字6
        send(6,new HashMap<String, String>(),null);
        heartBeatHandler.sendEmptyMessageDelayed(1,HEARTBEAT_INTERVAL);
    }

    public void setmAuthResponseListener(AuthResponseListener mAuthResponseListener) {
        this.mAuthResponseListener = mAuthResponseListener;
    }
}
