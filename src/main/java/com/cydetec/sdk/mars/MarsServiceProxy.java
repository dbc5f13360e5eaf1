/*
 * Client-side singleton that passes queued tasks to a MarsService, forwards the messages and
 * errors it pushes back to registered listeners, and tells it when the app moves between
 * foreground and background. init builds the instance, which binds the service and starts a Worker
 * thread. sendMarsTask only enqueues; the Worker takes wrappers one at a time in FIFO order, sends
 * each one and stores the returned id under "task_id" so that cancelMarsTask can cancel it
 * remotely. Activity lifecycle callbacks drive setForeground. release stops the worker, destroys
 * the service, clears every listener set and drops the singleton.
 */
package com.cydetec.sdk.mars;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 客户端使用，负责与MarsService交互
 */
public class MarsServiceProxy {

    private static final String TAG = "MarsServiceProxy";

    // ========================生命周期==========================//
    /**
     * 单例实例，由init创建，release释放
     */
    // 注意释放内存，以防内存泄露
    public static MarsServiceProxy sInstance;
    /**
     * Read by the Worker loop on its own thread, so it is volatile. The constructor sets it to
     * true and release sets it to false.
     */
    public static volatile boolean isRunning;

    /**
     * A second call does nothing while an instance exists, even if it passes a different profile
     * or identify object, so release must run before the proxy can be re-created with new
     * settings.
     */
    public static void init(Context context, MarsServiceProfile marsServiceProfile, MarsLongLinkIdentify marsLongLinkIdentify) {
        if (sInstance != null) {
            return;
        }
        sInstance = new MarsServiceProxy(context, marsServiceProfile, marsLongLinkIdentify);
    }

    public static void release() {
        // isRunning is cleared before the interrupt so that the loop condition is already false
        // when the interrupted take returns through continueProcessTaskWrappers' catch block.
        isRunning = false;
        sInstance.mWorker.interrupt();
        // stopMarsService also unregisters the lifecycle callbacks, so the Application stops
        // holding this instance.
        sInstance.stopMarsService();
        // Clearing the reference lets a later init build a fresh proxy.
        sInstance = null;
    }

    private static class Worker extends Thread {
        @Override
        public void run() {
            // The loop ends when release clears isRunning and interrupts a take that is
            // waiting.
            while (isRunning) {
                // The singleton is copied into a local once per pass, so a release that runs
                // mid-pass cannot null the reference between the check and the call.
                MarsServiceProxy instance = sInstance;
                if (instance == null) {
                    break;
                }
                // Each pass either binds a missing service and returns, or blocks on the queue for
                // one wrapper and sends it, so while the service stays unbound the loop keeps
                // retrying the bind.
                instance.continueProcessTaskWrappers();
                Logg.d(TAG, "continueProcessTaskWrappers finish");
            }
        }
    }

    /**
     * Unbounded FIFO queue shared by callers of sendMarsTask and the Worker thread, which is its
     * only consumer.
     */
    private final LinkedBlockingQueue<MarsTaskWrapper> mMarsTaskWrappers = new LinkedBlockingQueue<>();
    private final Set<MarsConnectionChangedListener> mMarsConnectionChangedListeners = new HashSet<>();
    private final Set<MarsPushDataListener> mMarsPushDataListeners = new HashSet<>();
    private final Set<MarsLongLinkIdentifyListener> mMarsLongLinkIdentifyListeners = new HashSet<>();
    private final Context mContext;
    private final Application mApplication;
    private final MarsServiceProfile mMarsServiceProfile;
    private final MarsLongLinkIdentify mMarsLongLinkIdentify;
    private MarsErrorListener mMarsErrorListener;

    private MarsService mMarsService;
    private final Worker mWorker = new Worker();

    /**
     * Starts as true but the constructor replaces it with the actual state. The lifecycle
     * callbacks update it so that only real transitions reach setForeground.
     */
    private boolean isForeground = true;
    /**
     * Written from the service's receiver callback and read through isMarsConnected() by other
     * threads.
     */
    private volatile boolean isMarsConnected = false;

    private MarsServiceProxy(Context context, MarsServiceProfile marsServiceProfile, MarsLongLinkIdentify marsLongLinkIdentify) {
        this.mContext = context;
        // An Application context is kept as it is; any other context is widened to its application
        // context so the lifecycle callbacks can be registered.
        if (context instanceof Application) {
            this.mApplication = (Application) context;
        } else {
            this.mApplication = (Application) context.getApplicationContext();
        }
        isForeground = AppUtil.isForeground(context);
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        this.mMarsServiceProfile = marsServiceProfile;
        this.mMarsLongLinkIdentify = marsLongLinkIdentify;
        // A failed bind only logs, leaving mMarsService null; the Worker and setForeground retry
        // the bind later.
        bindMarsService();

        // Set before the worker starts so that its loop condition holds when it first runs.
        isRunning = true;
        mWorker.start();
    }

    public void setMarsErrorListener(MarsErrorListener mMarsErrorListener) {
        this.mMarsErrorListener = mMarsErrorListener;
    }

    private void bindMarsService() {
        try {
            Logg.i(TAG, "try to start mars service");
            // The profile and identify objects are packed into the intent extras that the service
            // is created with. mMarsMessageReceiver is passed as the channel for pushed messages.
            mMarsService = new MarsService(mContext, MarsService.buildIntentExtras(mMarsServiceProfile, mMarsLongLinkIdentify), mMarsMessageReceiver);
        } catch (Exception e) {
            Logg.d(TAG, "bindMarsService error", e);
        }
    }

    public void stopMarsService() {
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        try {
            if (mMarsService != null) {
                mMarsService.onDestroy();
                this.mMarsService = null;
            }
        } catch (Exception e) {
            Logg.e(TAG, "stopMarsService error", e);
        } finally {
            // Runs even if onDestroy throws, so after a stop the proxy always reports disconnected
            // and holds no listeners.
            this.isMarsConnected = false;
            this.mMarsConnectionChangedListeners.clear();
            this.mMarsLongLinkIdentifyListeners.clear();
            this.mMarsPushDataListeners.clear();
        }
    }

    public void setForeground(boolean isForeground) {
        try {
            // A missing service is bound on demand, so a foreground change made after a failed
            // bind triggers one more attempt.
            if (mMarsService == null) {
                bindMarsService();
            }
            // Any error from this call is caught below and only logged.
            mMarsService.setForeground(isForeground);
        } catch (Throwable e) {
            Logg.e(TAG, "setForeground error", e);
        }
    }

    /**
     * Listeners live in HashSets, so registering the same listener twice stores it once, and null
     * is ignored.
     */
    public void registerMarsLongLinkIdentifyListener(MarsLongLinkIdentifyListener listener) {
        if (listener == null) {
            return;
        }
        mMarsLongLinkIdentifyListeners.add(listener);
    }

    public void unregisterMarsLongLinkIdentifyListener(MarsLongLinkIdentifyListener listener) {
        if (listener == null) {
            return;
        }
        mMarsLongLinkIdentifyListeners.remove(listener);
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        if (listener == null) {
            return;
        }
        mMarsPushDataListeners.add(listener);
    }

    public void unregisterMarsPushDataListener(MarsPushDataListener listener) {
        if (listener == null) {
            return;
        }
        mMarsPushDataListeners.remove(listener);
    }

    public void registerMarsConnectionChangedListener(MarsConnectionChangedListener listener) {
        if (listener == null) {
            return;
        }
        mMarsConnectionChangedListeners.add(listener);
    }

    public void unregisterMarsConnectionChangedListener(MarsConnectionChangedListener listener) {
        if (listener == null) {
            return;
        }
        mMarsConnectionChangedListeners.remove(listener);
    }

    public boolean isMarsConnected() {
        return isMarsConnected;
    }

    /**
     * 这里只是将wrapper存入阻塞队列中，并不直接操作mars进程
     * 采用阻塞队列的方式发送消息，保证了消息发送的顺序性。
     */
    public void sendMarsTask(MarsTaskWrapper wrapper) {
        // The queue is unbounded, so offer always accepts the wrapper.
        mMarsTaskWrappers.offer(wrapper);
    }

    public void cancelMarsTask(MarsTaskWrapper wrapper) {
        cancelSpecifiedTaskWrapper(wrapper);
    }

    /**
     * 1、如果在阻塞队列中，则该wrapper还没被take，将其移出队列并回调其onTaskEnd(-1, -1)
     * 2、如果不在阻塞队列中，说明该wrapper已经take并发送至mars进程，通知mars进程取消
     */
    private void cancelSpecifiedTaskWrapper(MarsTaskWrapper wrapper) {
        // remove succeeds only while the Worker has not yet taken the wrapper. In that case it is
        // never sent, and its onTaskEnd is called locally with -1, -1.
        if (mMarsTaskWrappers.remove(wrapper)) {
            try {
                wrapper.onTaskEnd(-1, -1);
            } catch (Exception e) {
                Logg.e(TAG, "cancel mars task wrapper in client, should not catch RemoteException", e);
            }
        } else {
            try {
                // The task is assumed to have been sent already, so it is cancelled by the id that
                // continueProcessTaskWrappers stored under "task_id". A failure is only logged.
                mMarsService.cancel(wrapper.getProperties().getInt("task_id"));
            } catch (Exception e) {
                Logg.w(TAG, "cancel mars task wrapper in remote service failed, I'll make marsTaskWrapper.onTaskEnd", e);
            }
        }
    }

    private void continueProcessTaskWrappers() {
        try {
            // While the service is missing, a pass only tries to bind it and sends nothing; any
            // queued wrappers wait for a later pass.
            if(mMarsService == null) {
                bindMarsService();
                return;
            }
            // 取阻塞列表中第一个MarsTaskWrapper
            MarsTaskWrapper wrapper = mMarsTaskWrappers.take();
            // take blocks until a wrapper arrives and returns the element, or throws if
            // interrupted.
            if (wrapper == null) {
                return;
            }
            Logg.d(TAG, "sending task = %s", wrapper);
            // 返回的任务id存入wrapper的properties中
            int taskId = mMarsService.send(wrapper, wrapper.getProperties());
            // The id is saved so that cancelSpecifiedTaskWrapper can find the task in the service.
            // An exception in send skips this line, and the wrapper is neither requeued nor given
            // an id.
            wrapper.getProperties().putInt("task_id", taskId);
        } catch (Exception e) {
            Logg.e(TAG, "continueProcessTaskWrappers error", e);
        }
    }

    //客户端监听了Mars主动上推回来的消息
    private final MarsMessageReceiver mMarsMessageReceiver = new MarsMessageReceiver() {

        @Override
        public boolean onMessageRecv(int cmdId, byte[] buffer) {
            // Messages with this cmdId carry comma-separated text, and the second field is parsed
            // as a link status. For example, "x,4" gives status 4, so isConnected becomes true.
            if (cmdId == 10003) {
                String result = new String(buffer);
                if (!TextUtils.isEmpty(result) && result.contains(",")) {
                    String[] split = result.split(",");
                    if (split.length > 1) {
                        try {
                            int marsLongLinkStatus = Integer.parseInt(split[1]);
                            boolean isConnected = marsLongLinkStatus == 4;//Mars模块已经连上长链
                            // Listeners are told only when the status flips. Two "x,4" messages in
                            // a row notify them once.
                            if (isMarsConnected != isConnected) {
                                isMarsConnected = isConnected;
                                Logg.i(TAG, "mars connection changed,isMarsConnected=" + isMarsConnected);
                                for (MarsConnectionChangedListener listener : mMarsConnectionChangedListeners) {
                                    listener.onMarsConnectionChanged(isMarsConnected);
                                }
                            }
                        } catch (Exception e) {
                            // A non-numeric second field ends up here and leaves the connection
                            // state unchanged.
                            Logg.e(TAG, "onMessageRecv error", e);
                        }
                    }
                }
            }

            // Commands that MarsServiceImpl.isMarsSelfCmd accepts are only logged. Every other
            // cmdId is delivered to each push listener as a new MarsPushData object.
            if (MarsServiceImpl.isMarsSelfCmd(cmdId)) {
                Logg.d(TAG, "mars self cmdId，cmdId = " + cmdId);
            } else {
                for (MarsPushDataListener listener : mMarsPushDataListeners) {
                    listener.onMarsPushDataArrived(new MarsPushData(cmdId, buffer));
                }
            }
            return true;
        }

        @Override
        public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] clientSeq) {
            // Every identify listener receives the raw response buffer; the clientSeq argument is
            // not forwarded.
            for (MarsLongLinkIdentifyListener listener : mMarsLongLinkIdentifyListeners) {
                listener.onMarsLongLinkIdentifyResponse(buffer);
            }
            return true;
        }

        @Override
        public void reportError(int errorCode, String errorDesc) {
            // Errors are dropped when no error listener has been set.
            if (mMarsErrorListener != null) {
                mMarsErrorListener.reportError(errorCode, errorDesc);
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Starting any activity while in the background counts as returning to the foreground;
            // later starts while already in the foreground send nothing.
            if (!isForeground) {
                Logg.d(TAG, "onActivityStarted,change to foreground");
                isForeground = !isForeground;
                setForeground(isForeground);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // After each stop the state is queried again, and the service is told only when the
            // app has actually gone to the background.
            isForeground = AppUtil.isForeground(mContext);
            if (!isForeground) {
                Logg.d(TAG, "onActivityStopped,change to background");
                setForeground(isForeground);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

}
