/*
 * Holds the per-message state of the main thread: wall and thread start times, a running message
 * index, the deadline after which a message counts as slow, and optional property tags. messageEnd
 * adds a record of each slow or tagged message to a bounded queue. generateEvilMessageEntry keeps
 * stack samples from the monitor thread in a second queue that is limited to a 90-second window.
 * The index and deadline are volatile because the monitor thread reads them while the main thread
 * writes them.
 */
package com.ke.crashly.crash.anr;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.adapter.bean.OriginalMessage;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.anr.utils.ExceptionReporter;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LJMessageComputer {

    private String mMessageProperty, mMessagePropertyDetail;     //Message的属性
    private long mMessageStartTime = 0;     //Message分发开始时间
    private long mMessageThreadStartTime = 0;     //Message线程消耗开始时间
    private volatile long mTargetTime = 0;  //记录当前执行Message最大的阈值时间，超过该阈值就会上报
    private long mMessageTimeout;      //Message超时监控时间
    public ConcurrentLinkedQueue<OriginalMessage> mOriginalMessageQueue;    //原始Message消息队列
    public ConcurrentLinkedQueue<EvilMessageEntry> mEvilMessagesQueue;      //恶意Message消息队列
    private final int MAX_TOGETHER_MESSAGE_TIME = 90 * 1000;    //ms, 默认90s, 恶意Message队列中只保留与最新一条相差90秒以内的记录
    private final int MAX_ORIGIN_MESSAGE_COUNT = 30;    //原始Message消息列表里最大保存个数为30，这里不能太大
    private volatile long mMessageIndex = 0;    //用于标识当前的Message，每一Message都有一个唯一标识

    private EvilMessageEntry mLastOfferEvilMessage;

    public LJMessageComputer() {
        this.mMessageTimeout = LJMessageCanary.getInstance().providerMessageTimeout();
        mOriginalMessageQueue = new ConcurrentLinkedQueue<>();
        mEvilMessagesQueue = new ConcurrentLinkedQueue<>();
    }

    public void generateEvilMessageEntry(EvilMessageEntry evilMessage) {
        if (evilMessage != null) {
            long currentMessageTraceTime = evilMessage.getTraceProduceTime();       //记录生成当前Message stack的时间
            // Old entries leave from the head in arrival order; with trace times 0, 50000 and then
            // 100000 ms, adding the last drops only the first, since 100000 - 0 > 90000 but 100000
            // - 50000 is not.
            while ((mEvilMessagesQueue.peek() != null) && ((currentMessageTraceTime - mEvilMessagesQueue.peek().getTraceProduceTime()) > MAX_TOGETHER_MESSAGE_TIME)) {
                //将多余的Message移除队列
                mEvilMessagesQueue.poll();
            }
            // Kept apart from the queue so the monitor can compare its next sample with this one
            // even after trimming.
            mLastOfferEvilMessage = evilMessage;
            mEvilMessagesQueue.offer(evilMessage);
        }
    }

    public long getCurrentMessageIndex(){
        return mMessageIndex;
    }

    public long getMessageTimeout() {
        return mMessageTimeout;
    }

    public long getTargetTime(){
        return mTargetTime;
    }

    public void messageEnd() {
        long currentTime = System.currentTimeMillis();      //消息消耗截止时间
        long messageTimeCost = currentTime - mMessageStartTime;     //Message dispatch的总耗时

        // The cutoff uses the default constant, so with 2000 ms a message must take over 500 ms,
        // or carry any property, to be recorded.
        if ((messageTimeCost > LJMessageCanary.LJ_DEFAULT_MESSAGE_TIMEOUT / 4)
                || !(TextUtils.isEmpty(mMessageProperty) && TextUtils.isEmpty(mMessagePropertyDetail))) {
            //只有耗时超过阈值的1/4或有Message属性时才记录,此判断主要为了减少内存占用
            while (mOriginalMessageQueue.size() > MAX_ORIGIN_MESSAGE_COUNT) {
                if (mOriginalMessageQueue.poll() == null) {
                    ExceptionReporter.reportException("MessageComputer.messageEnd", "\u4e0d\u53ef\u80fd\u51fa\u73b0\u8fd9\u4e2a\u4e0a\u62a5\uff0c\u539f\u59cb\u6d88\u606f\u961f\u5217\u5927\u4e8e100\u4f46\u662f\u53c8\u65e0\u6cd5\u79fb\u9664");
                    break;
                }
            }
            // Thread time only advances while the main thread is running, so this cost can be
            // compared with the wall-clock cost above.
            long threadCurrentTime = SystemClock.currentThreadTimeMillis();
            long threadMessageTimeCost = threadCurrentTime - mMessageThreadStartTime;
            OriginalMessage originalMessage = new OriginalMessage();
            originalMessage.setmStartTime(mMessageStartTime);   //Message dispatch的开始时间
            originalMessage.setFormatTime(LJCTimeUtils.formatCurrentDate());   // Message dispatch的格式化时间
            originalMessage.setmConsumeTime(messageTimeCost);        // Message dispatch的总耗时
            originalMessage.setmThreadConsumeTime(threadMessageTimeCost);   // Message dispatch的线程消耗总耗时
            originalMessage.setmMessageIndex(mMessageIndex);        // 给当前的Message定一个index
            originalMessage.setmMessageProperty(mMessageProperty);  // 给当前的Message打一个标
            originalMessage.setmMessagePropertyDetail(mMessagePropertyDetail);      // 给当前Message打一个详细的标
            originalMessage.setmPid(android.os.Process.myPid());        //记录当前的进程号
            if (!mOriginalMessageQueue.offer(originalMessage)) {        //将Message加入原始Message队列
                ExceptionReporter.reportException("MessageComputer.messageEnd", "\u51fa\u73b0\u8fd9\u4e2a\u6d88\u606f\u8bf4\u660eMessage\u6d88\u606f\u88ab\u4e22\u5f03");
            }
        }
        //置空，节省内存
        mMessageProperty = null;
        mMessagePropertyDetail = null;
        //忽略超大数据溢出问题
        mMessageIndex++;        //将当前的消息索引增1
    }

    public void messageStart() {
        mMessageStartTime = System.currentTimeMillis();
        mMessageThreadStartTime = SystemClock.currentThreadTimeMillis();
    }

    public EvilMessageEntry peekLastEvilMessageEntry(){
        if (mLastOfferEvilMessage != null){
            return mLastOfferEvilMessage;
        } else {
            return null;
        }
    }

    public void reset() {
        mMessageStartTime = 0;
        mMessageThreadStartTime = 0;
        mMessageTimeout = LJMessageCanary.getInstance().providerMessageTimeout();
        mTargetTime = 0;
        mMessageIndex = 0;
    }

    /**
     * 更新Message属性
     *
     * @param propertyDetail 属性详情
     * @param property 类属性
     */
    public void updateMessagePropertyDetail(String propertyDetail, String property) {
        //进行拼接
        if (!TextUtils.isEmpty(mMessageProperty)) {
            // Tags from one message are joined with commas and an empty tag still adds its
            // separator; "a" followed by an empty property gives "a,".
            mMessageProperty = mMessageProperty + "," + (TextUtils.isEmpty(property) ? "" : property);
        } else {
            mMessageProperty = property;
        }
        if (!TextUtils.isEmpty(mMessagePropertyDetail)) {
            mMessagePropertyDetail = mMessagePropertyDetail + "," + (TextUtils.isEmpty(propertyDetail) ? "" : propertyDetail);
        } else {
            mMessagePropertyDetail = propertyDetail;
        }
    }

    /**
     * Message开始，更新当前MessageComputer分析的阈值
     */
    public void updateTargetTime(){
        // Uses wall-clock time to match System.currentTimeMillis in the monitor; a start at 10000
        // with a 2000 ms timeout gives a deadline of 12000.
        mTargetTime = mMessageStartTime + mMessageTimeout;
    }
}
