/*
 * Shows toasts one after another from a shared queue, spacing them by two seconds on the main
 * thread. toast() may be called from any thread: it enqueues under queueLock and, when the queue
 * had been empty, sends a message that makes the main handler run showNextToast. Each shown toast
 * schedules the next message after the delay, so the chain keeps itself going until a poll finds
 * the queue empty.
 */
package com.cydetec.zhidao.base.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.BaseApplicationLike;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Toast管理工具类，控制toast队列，有序显示Toast，每条toast之间间隔为{@link #TOAST_SHORT_DURATION}
 */
public class ToastHelper {

    private final static int TOAST_SHORT_DURATION = 2000;

    private static final Queue<ToastInfo> toastQueue = new LinkedList<>(); // 非线程安全，需加锁访问
    private static final ReentrantLock queueLock = new ReentrantLock();

    /**
     * Bound to the main looper, so showNextToast runs on the main thread whatever thread called
     * toast().
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 当前展示的Toast执行完成，开始展示下一条Toast
            showNextToast();
        }

    };

    public static void toast(String text) {
        toast(text, Gravity.BOTTOM);
    }

    public static void toast(String text, int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 将待展示的Toast入队
        queueLock.lock();
        try {
            toastQueue.offer(new ToastInfo(text, gravity));
            // 若当前队列之前为空，则当前为第一个需要展示Toast
            if (toastQueue.size() == 1) {
                mainHandler.sendEmptyMessage(0);
            }
        } finally {
            queueLock.unlock();
        }
    }

    private static void showNextToast() {
        // 获取下一个待展示的Toast消息
        ToastInfo toastInfo = null;
        queueLock.lock();
        try {
            if (!toastQueue.isEmpty()) {
                toastInfo = toastQueue.poll();
            }
        } finally {
            queueLock.unlock();
        }
        if (toastInfo == null) {    // 队列为空
            return;
        }
        Toast toast = Toast.makeText(BaseApplicationLike.getApplication(), toastInfo.msg, Toast.LENGTH_SHORT);
        if (toast == null) {
            // 若toast对象为null，则继续执行队列中的下一个消息
            mainHandler.sendEmptyMessage(0);
            return;
        }
        try {
            // Only CENTER is applied; any other gravity, BOTTOM or TOP alike, leaves the toast at
            // its default position.
            if (toastInfo.gravity == Gravity.CENTER) {
                toast.setGravity(toastInfo.gravity, 0, 0);
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            toast.show();
        } catch (Exception e) {
            LogUtil.w("ToastUtils", e.getMessage(), e);
        }
        // 间隔一段时间后再展示下一条，否则消息show得太快，用户看不清楚
        mainHandler.postDelayed(() -> mainHandler.sendEmptyMessage(0), TOAST_SHORT_DURATION);
    }

    private static class ToastInfo {
        String msg;
        int gravity;

        ToastInfo(String msg, int gravity) {
            this.msg = msg;
            this.gravity = gravity;
        }
    }
}
