/*
 * Bridges Mars callbacks and app code. send wraps a MarsTaskWrapper in an STN task and stores it
 * in a map keyed by task id; STN then calls req2Buf to encode, buf2Resp to decode, and onTaskEnd,
 * which removes the entry. Pushes and Mars's own reports enter onPush, which queues them, and a
 * Worker thread started in the constructor hands them one by one to the MarsMessageReceiver until
 * release stops it. Account, device and version values kept here are read by AppLogic, and the
 * long-link identify data drives the handshake callbacks.
 */
package com.cydetec.sdk.mars;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.cydetec.common.log.Logg;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * mars回调实现，负责stn任务分发和push消息队列
 */
public class MarsServiceImpl implements IMarsService, StnLogic.ICallBack, SdtLogic.ICallBack, AppLogic.ICallBack {

    private static final String TAG = "MarsServiceImpl";
    private static final String COREPROCRSS_NAME_SUFFIX = "coreservice";

    /**
     * Built once from the device manufacturer and model and handed to Mars as the device name.
     */
    public static final String DEVICE_NAME = Build.MANUFACTURER + "-" + Build.MODEL;
    public static String DEVICE_TYPE = "android-" + Build.VERSION.SDK_INT;

    private final Context mContext;
    /**
     * Entries are added by send, removed by cancel and onTaskEnd, and read by the STN callbacks,
     * possibly on different threads, hence the concurrent map.
     */
    private final Map<Integer, MarsTaskWrapper> mTaskWrapperMap;//stn callback wrapper类，线程安全
    /**
     * Unbounded, so offer in onPush never blocks or drops an item; the Worker blocks in take until
     * an item arrives.
     */
    private final LinkedBlockingQueue<MarsPushData> mPushQueue;//push queue

    private MarsLongLinkIdentify mMarsLongLinkIdentify;
    /**
     * While this is null, the Worker returns before taking from the queue and handshake replies
     * are answered false.
     */
    private MarsMessageReceiver mMarsMessageReceiver;//业务方callback

    private final AppLogic.AccountInfo mAccountInfo;
    private final AppLogic.DeviceInfo mDeviceInfo;
    private int mClientVersion;

    /**
     * volatile so that the Worker sees the write made by release and leaves its loop.
     */
    private volatile boolean isRunning;//控制消息循环
    private Worker mWorker;

    public MarsServiceImpl(Context context) {
        this.mTaskWrapperMap = new ConcurrentHashMap<>();
        this.mPushQueue = new LinkedBlockingQueue<>();

        // Placeholder account with a random uin seeded from the current second, used until
        // setAccountInfo overwrites its fields.
        this.mAccountInfo = new AppLogic.AccountInfo(
                new Random(System.currentTimeMillis() / 1000).nextInt(),
                "anonymous");

        this.mDeviceInfo = new AppLogic.DeviceInfo(DEVICE_NAME, DEVICE_TYPE);
        this.mClientVersion = 1;

        this.isRunning = true;

        this.mContext = context;

        Worker worker = new Worker();
        mWorker = worker;
        // The worker starts in the constructor, so every instance must eventually call release to
        // stop it.
        worker.start();
    }

    /**
     * Runs one consume step per Worker iteration: take blocks until a push is queued, then the
     * receiver handles it on the worker thread. An interrupt from release makes take throw
     * InterruptedException, which is logged here; the loop then sees isRunning false and exits.
     */
    private void handleMarsPushData() {
        if (mMarsMessageReceiver == null) {
            Logg.w(TAG, "handleMarsPushData,mMarsMessageReceiver is null");
            return;
        }

        try {
            MarsPushData pushData = mPushQueue.take();
            if (pushData == null) {
                return;
            }
            Logg.i(TAG, "handleMarsPushData start");
            mMarsMessageReceiver.onMessageRecv(pushData.cmdId, pushData.data);
        } catch (Exception e) {
            Logg.e(TAG, "handleMarsPushData error", e);
        }
    }

    /**
     * MarsService overrides this and tlsCheckCrt to answer from its profile.
     */
    public boolean isSSLEnable() {
        //是否使用https逻辑
        return false;
    }

    public boolean tlsCheckCrt() {
        //是否对证书进行检查
        return false;
    }

    public void setMarsLongLinkIdentify(MarsLongLinkIdentify marsLongLinkIdentify) {
        this.mMarsLongLinkIdentify = marsLongLinkIdentify;
    }

    @Override
    public void setMessageReceiver(MarsMessageReceiver messageReceiver) {
        this.mMarsMessageReceiver = messageReceiver;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        // remove rather than get, so each task id reaches its wrapper at most once; a repeated
        // end, or a task already cancelled, finds null and is only logged.
        MarsTaskWrapper taskWrapper = mTaskWrapperMap.remove(taskID);
        if (taskWrapper == null) {
            Logg.w(TAG, "stn task onTaskEnd callback may fail, null wrapper, taskID=%d", taskID);
        } else {
            // Exceptions thrown by the wrapper are caught here so that they do not propagate into
            // the Mars callback.
            try {
                taskWrapper.onTaskEnd(errType, errCode);//onTaskEnd in taskWrapper may throw an exception
            } catch (Exception e) {
                Logg.e(TAG, "onTaskEnd error", e);
            }
        }
        return 0;
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public boolean makesureAuthed() {
        // Answers false whenever no identify object has been set.
        return mMarsLongLinkIdentify != null && mMarsLongLinkIdentify.makesureAuthed;
    }

    @Override
    public String[] onNewDns(String host) {
        //默认返回空
        return null;
    }

    /**
     * Example: cmdId 10004 from reportTaskProfile is in isMarsSelfCmd and is not 10003, so it is
     * logged and dropped. 10003 from reportConnectInfo, or a server cmdId such as 1, falls through
     * and is queued.
     */
    @Override
    public void onPush(int cmdId, byte[] data) {
        //mars内部cmd中只有长连接状态(10003)会进入push队列
        if (cmdId != 10003 && isMarsSelfCmd(cmdId)) {
            Logg.d(TAG, "mars self cmdId，cmdId = " + cmdId);
            return;
        }

        Logg.i(TAG, "longlink onPush,cmdid = " + cmdId);
        mPushQueue.offer(new MarsPushData(cmdId, data));
    }

    /**
     * These are the ids this class uses for its own reports: 10002 traffic, 10003 connect info,
     * 10004 task profile and 10005 signal detect results.
     */
    public static boolean isMarsSelfCmd(int cmd) {
        switch (cmd) {
            case 10002:
            case 10003:
            case 10004:
            case 10005:
                return true;
        }

        return false;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        // get, not remove: the entry must stay in the map for buf2Resp and onTaskEnd.
        MarsTaskWrapper wrapper = mTaskWrapperMap.get(taskID);

        if (wrapper == null) {
            Logg.e(TAG, "invalid req2Buf for task, taskID=%d", taskID);
            return false;
        }

        try {
            // The wrapper's encoded bytes become the request body; any exception during encoding
            // makes this return false.
            reqBuffer.write(wrapper.req2buf());
        } catch (Exception e) {
            Logg.e(TAG, "task wrapper req2buf failed for short, check your encode process", e);
            return false;
        }
        return true;
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        MarsTaskWrapper wrapper = mTaskWrapperMap.get(taskID);

        if (wrapper == null) {
            Logg.e(TAG, "buf2Resp: wrapper not found for stn task, taskID=%", taskID);
            // Without a wrapper nothing can decode the reply, so the task is told to end.
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }

        try {
            return wrapper.buf2resp(respBuffer);
        } catch (Exception e) {
            Logg.e(TAG, "remote wrapper disconnected, clean this context, taskID=" + taskID, e);
            // The wrapper is removed here, so when onTaskEnd later arrives for this id it finds no
            // entry and only logs.
            mTaskWrapperMap.remove(taskID);
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
    }

    @Override
    public void requestDoSync() {
        //空实现
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        //默认返回空数组
        return new String[0];
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer_1, byte[] buffer_2) {
        Logg.i(TAG, "onLongLinkIdentifyResp start");
        // Without a receiver, the handshake reply is treated as failed.
        if (mMarsMessageReceiver == null) {
            return false;
        }
        try {
            return mMarsMessageReceiver.onLongLinkIdentifyResp(buffer_1, buffer_2);
        } catch (Exception e) {
            Logg.e(TAG, "onLongLinkIdentifyResp error", e);
            return false;
        }
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        Logg.i(TAG, "getLongLinkIdentifyCheckBuffer start");
        try {
            // Three outcomes: no identifyData gives ECHECK_NEVER, an exception while writing or
            // hashing gives ECHECK_NEXT, and success gives ECHECK_NOW.
            if (null == mMarsLongLinkIdentify.identifyData) {
                return StnLogic.ECHECK_NEVER;//don't need to do the check
            }

            reqRespCmdID[0] = 0xFF;
            identifyReqBuf.write(mMarsLongLinkIdentify.identifyData);
            byte[] bufferForHash = mMarsLongLinkIdentify.identifyData;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The request buffer gets the raw identifyData, and hashCodeBuffer gets the 16-byte
            // MD5 digest of those same bytes.
            hashCodeBuffer.write(digest.digest(bufferForHash));
        } catch (Exception e) {
            Logg.e(TAG, "getLongLinkIdentifyCheckBuffer error", e);
            return StnLogic.ECHECK_NEXT;//do the check next time
        }
        return StnLogic.ECHECK_NOW;//do the check now
    }

    @Override
    public void reportTaskProfile(String string) {
        // Routed through onPush, whose isMarsSelfCmd filter drops 10004, so these reports never
        // reach the queue.
        onPush(10004, string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reportError(int errType, String msg) {
        if (mMarsMessageReceiver != null) {
            // Delivered directly on the calling thread; nothing happens when no receiver is set.
            mMarsMessageReceiver.reportError(errType, msg);
        }
    }

    @Override
    public void reportSignalDetectResults(String string) {
        // 10005 is also filtered out by onPush, so the queue never receives it.
        onPush(10005, string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void trafficData(int send, int recv) {
        // The payload is "send,recv", e.g. 120 and 480 give "120,480"; onPush drops 10002 like the
        // other self ids.
        onPush(10002, String.format("%d,%d", send, recv).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        // 10003 is the one report id that onPush queues; for example, status 2 and longlinkstatus
        // 3 arrive at the receiver as the bytes "2,3".
        onPush(10003, String.format("%d,%d", status, longlinkstatus).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        // The same mutable object is returned every time, so changes from setAccountInfo show up
        // on the next read.
        return mAccountInfo;
    }

    @Override
    public String getAppFilePath() {
        if (null == mContext) {
            return null;
        }
        try {
            File filePath = mContext.getFilesDir();
            // Creates the files directory if it is missing so Mars gets a path that exists; any
            // exception yields null.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            return filePath.toString();
        } catch (Exception e) {
            Logg.e(TAG, "", e);
            return null;
        }
    }

    @Override
    public int getClientVersion() {
        return mClientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return mDeviceInfo;
    }

    /**
     * 业务方主动调用，使用stn请求
     *
     * @param shortLinkTask 任务包封装实现类
     * @param args          包含以下字段：'host, cgi_path, long_support, short_support, cmd_id'
     * @return httpTaskID
     */
    @Override
    public int send(MarsTaskWrapper shortLinkTask, Bundle args) {
        // The task starts out as short-link and its channel is then chosen from args, which must
        // be non-null.
        StnLogic.Task task = new StnLogic.Task(StnLogic.Task.EShort, 0, "", null);
        String host = args.getString("host");
        String path = args.getString("cgi_path");

        task.shortLinkHostList = new ArrayList<>();
        task.shortLinkHostList.add(host);

        task.cgi = path;
        // Defaults are short allowed and long not, so an empty Bundle gives a short-link-only
        // task.
        boolean shortSupport = args.getBoolean("short_support", true);
        boolean longSupport = args.getBoolean("long_support", false);

        // Both flags give channel 3, a single flag gives its own channel, and neither flag is
        // logged as invalid and falls back to long-link.
        if (shortSupport && longSupport) {
            task.channelSelect = 3;
        } else if (shortSupport) {
            task.channelSelect = StnLogic.Task.EShort;
        } else if (longSupport) {
            task.channelSelect = StnLogic.Task.ELong;
        } else {
            task.channelSelect = StnLogic.Task.ELong;
            Logg.e(TAG, "invalid channel strategy");
        }

        // -1 marks an absent value, so the Task keeps its own cmdID unless one is given.
        int cmdId = args.getInt("cmd_id", -1);
        if (cmdId != -1) {
            task.cmdID = cmdId;
        }

        // Stored before startTask so that req2Buf can find the wrapper as soon as STN asks for the
        // body.
        mTaskWrapperMap.put(task.taskID, shortLinkTask);

        Logg.i(TAG, "now start task with id %d", task.taskID);
        StnLogic.startTask(task);
        // Checked only for logging; the id is returned either way.
        if (StnLogic.hasTask(task.taskID)) {
            Logg.i(TAG, "stn task started with id %d", task.taskID);
        } else {
            Logg.e(TAG, "stn task start failed with id %d", task.taskID);
        }

        return task.taskID;
    }

    /**
     * 业务方主动调用，移除之间mars执行的得task
     *
     * @param taskID httpTaskID
     */
    @Override
    public void cancel(int taskID) {
        Logg.i(TAG, "cancel wrapper with taskID=%d using stn stop", taskID);
        // Stops the STN task first, then drops the wrapper so that any later callback for this id
        // finds no entry.
        StnLogic.stopTask(taskID);
        mTaskWrapperMap.remove(taskID);
    }

    @Override
    public void setAccountInfo(long uin, String userName) {
        mAccountInfo.uin = uin;
        mAccountInfo.userName = userName;
    }

    @Override
    public void setForeground(boolean isForeground) {
        BaseEvent.onForeground(isForeground);
    }

    /**
     * 关闭工作线程
     */
    public void release() {
        // Clears the flag before interrupting, so the Worker, once woken from take, exits its loop
        // instead of waiting again.
        isRunning = false;
        mWorker.interrupt();
    }

    /**
     * 消费push消息队列的工作线程
     */
    private class Worker extends Thread {

        @Override
        public void run() {
            while (isRunning) {
                handleMarsPushData();
                Logg.d(TAG, "handleMarsPushData finish");
            }
        }

    }

}
