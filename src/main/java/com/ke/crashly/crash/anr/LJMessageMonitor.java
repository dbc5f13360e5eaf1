/*
 * Watches the main thread from the monitor handler thread for messages that run past the timeout.
 * Each message start posts a MonitorTask chain only if none is active, which the isMonitoring flag
 * decides. The task reschedules itself by the time left to the current deadline. Once a message
 * passes its deadline unchanged, the task hands over to a sampling loop that captures up to ten
 * main-thread stacks, widens the interval when stacks repeat or look idle, and then clears the
 * flag.
 */
package com.ke.crashly.crash.anr;

import android.os.Looper;

import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.LJExceptionUtils;
import com.ke.crashly.crash.anr.utils.HandlerThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/*
监控逻辑：
1. Message开始时提交监控任务，延时为Message超时阈值
2. 到达阈值时如果仍是同一个Message，则开始周期性抓取主线程堆栈
3. 否则按照剩余时间重新提交监控任务
 */
public class LJMessageMonitor {

    private static final int DUMP_TRACE_INTERVAL = 200;  //每次堆栈dump的时间间隔
    /**
     * Grows while one message is being sampled and is set back to zero when a sampling run starts
     * or ends.
     */
    private int mAdjustDumpInterval;  //主线程dump调整后的时间间隔
    private static final int MAX_DUMP_TRACE_COUNT = 10;     //默认为10次。最大堆栈dump次数
    private AtomicBoolean isMonitoring = new AtomicBoolean(false);
    private LJMessageComputer mMessageComputer;
    private int mDumpTraceCount = 0;

    /**
     * Top-frame markers of an idle or drawing main thread; a sample whose first frame contains one
     * is not stored.
     */
    private ArrayList<String> whiteFirstTraceList = null;

    public LJMessageMonitor(LJMessageComputer messageComputer) {
        this.mMessageComputer = messageComputer;
        whiteFirstTraceList = new ArrayList<>(2);
        whiteFirstTraceList.add("android.os.MessageQueue.nativePollOnce");
        whiteFirstTraceList.add("android.view.ThreadedRenderer.nSyncAndDrawFrame");
    }


    /*
     * 计算当前时间距离Message阈值时间还剩多久
     */
    private long computeDelayTime() {
        // Turns negative once the deadline has passed; with a deadline of 12000 and a time of
        // 12300 this returns -300.
        return mMessageComputer.getTargetTime() - System.currentTimeMillis();
    }

    public void doSampler() {                           //抓取一次主线程堆栈并记录
        EvilMessageEntry message = new EvilMessageEntry();
        ArrayList<String> mainThreadTrace = LJExceptionUtils.getStackTrace(Looper.getMainLooper().getThread()); //获取主线程的堆栈信息
        if (mainThreadTrace.size() > 0) {
            for (String trace : whiteFirstTraceList) {
                if (mainThreadTrace.get(0).contains(trace)) {
                    //栈顶在白名单中时不记录，只拉长抓取间隔
                    mAdjustDumpInterval = Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval) * 2;
                    return;
                }
            }
        }
        EvilMessageEntry lastEvilMessageEntry = mMessageComputer.peekLastEvilMessageEntry();
        // A sample repeats the last stored one when the sizes and both the top and bottom frames
        // match, ignoring case; a repeat doubles the interval just as an idle sample does.
        if (lastEvilMessageEntry != null && mainThreadTrace.size() == lastEvilMessageEntry.getEvilMessageTrace().size()
                && mainThreadTrace.size() > 0 && mainThreadTrace.get(0).equalsIgnoreCase(lastEvilMessageEntry.getEvilMessageTrace().get(0))
                && mainThreadTrace.get(mainThreadTrace.size() - 1).equalsIgnoreCase(lastEvilMessageEntry.getEvilMessageTrace().get(lastEvilMessageEntry.getEvilMessageTrace().size() - 1))) {
            mAdjustDumpInterval = Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval) * 2;
        } else {
            //相邻两次堆栈的堆栈信息不一致，抓取间隔只增加一个默认间隔。
            mAdjustDumpInterval += DUMP_TRACE_INTERVAL;
        }
        message.setMessageIndex(mMessageComputer.getCurrentMessageIndex());       //设置EvilMessage的索引，其实与OriginalMessage索引对应
        message.setEvilMessageTrace(mainThreadTrace);
        message.setPid(android.os.Process.myPid());
        message.setTraceProduceTime(System.currentTimeMillis());
        message.setFormatTime(LJCTimeUtils.formatCurrentDate());
        //获取主线程的当前状态
        Thread.State mainThreadState = Looper.getMainLooper().getThread().getState();
        message.setMainThreadState(mainThreadState.toString());
        //如果native初始化成功而且当前主线程状态是阻塞的
        if (LJMessageCanaryInternals.getInstance().isNativeInitSuccess() && mainThreadState == Thread.State.BLOCKED) {
            //(没有上一次记录、上一次没有阻塞信息、或不是同一个Message时重新获取)
            if (lastEvilMessageEntry == null || lastEvilMessageEntry.getBlockThreadInfo() == null
                    || lastEvilMessageEntry.getMessageIndex() != message.getMessageIndex()) {
                com.ke.crashly.adapter.bean.BlockThreadInfo blockThreadInfo = LJExceptionUtils.getMainThreadStateIfBlock();
                message.setBlockThreadInfo(blockThreadInfo);
            } else {
                //设置一样
                message.setBlockThreadInfo(lastEvilMessageEntry.getBlockThreadInfo());
            }
        }
        mMessageComputer.generateEvilMessageEntry(message);
    }

    public void doSamplerInterval(final long messageIndex) {//执行堆栈抓取逻辑
        mAdjustDumpInterval = 0;
        HandlerThreadFactory.getMonitorThreadHandler().post(new Runnable() {     //通过HandlerThread抓取堆栈信息
            @Override
            public void run() {
                // A changed index means the slow message has finished; clearing the flag lets the
                // next message start a new chain.
                if (mMessageComputer.getCurrentMessageIndex() != messageIndex) {
                    //不是同一个消息，不需要处理
                    mAdjustDumpInterval = 0;
                    mDumpTraceCount = 0;
                    isMonitoring.set(false);            //退出，释放当前资源
                } else if (mDumpTraceCount < MAX_DUMP_TRACE_COUNT) {
                    //进行消息堆栈记录
                    doSampler();
                    mDumpTraceCount++;      //堆栈的抓取次数递增
                    //按调整后的间隔继续抓取同一Message的堆栈
                    HandlerThreadFactory.getMonitorThreadHandler().postDelayed(this, Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval));
                } else {    //当前Message记录次数达到MAX_DUMP_TRACE_COUNT
                    //重置记录
                    mAdjustDumpInterval = 0;
                    mDumpTraceCount = 0;
                    isMonitoring.set(false);
                }
            }
        });
    }

    /**
     * 开启Message监控
     */
    public void postMonitorTask() {
        //进入入口增加isMonitoring多一次防护
        if (!isMonitoring.get()) {           //当前的Message不在监控区域内，那么需要将当前的Message加入到监控区域内.
            isMonitoring.set(true);
            MonitorTask task = new MonitorTask();
            HandlerThreadFactory.getMonitorThreadHandler().postDelayed(task, LJMessageCanary.getInstance().providerMessageTimeout()); //开启第一次执行
        }
    }

    public void reset() {
        isMonitoring.set(false);
    }

    private class MonitorTask implements Runnable {

        /*
         * 记录创建任务时的MessageId
         * 如果是同一个Message，继续监控，如果不是同一个Message，则不进行监控
         */
        private long startMessageIndex = mMessageComputer.getCurrentMessageIndex();

        @Override
        public void run() {
            long currentMessageIndex = mMessageComputer.getCurrentMessageIndex();
            // The task may fire before the current message's deadline or after its message has
            // ended; sampling starts only when the deadline has passed and the index is unchanged.
            if (System.currentTimeMillis() >= mMessageComputer.getTargetTime() && startMessageIndex == currentMessageIndex) {
                /*
                 * 1. 执行时间已经达到阈值
                 * 2. 仍是同一个Message
                 */
                doSamplerInterval(currentMessageIndex);
            } else {        //进行时间调整
                /*
                 * 执行时间未达到阈值或已是其他Message：按距离阈值时间的剩余时间重新监控
                 */
                long computedDelayTime = computeDelayTime();        //计算MonitorMessage的延时时间
                // The chain ends when the message has changed and no later threshold is pending
                // (the main thread is idle); otherwise it follows the new message by its
                // remaining time while isMonitoring stays true.
                if (startMessageIndex != currentMessageIndex && computedDelayTime <= 0) {
                    isMonitoring.set(false);
                    return;
                }
                // The new task reads the index again, so a message that started in the meantime is
                // followed; a delay of zero or less runs it at once.
                HandlerThreadFactory.getMonitorThreadHandler().postDelayed(new MonitorTask(), computedDelayTime);
            }
        }
    }
}
