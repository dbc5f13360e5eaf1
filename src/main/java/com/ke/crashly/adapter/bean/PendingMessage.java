/*
 * Summarises a scan of the messages still waiting in a queue: the properties of the pending
 * messages, how many were scanned, the scan timeout, and two flags. The flags say whether the
 * first pending message is async and whether more messages remained. Like the other beans, it
 * crosses process or storage boundaries as a Parcelable whose writeToParcel and Parcel constructor
 * must keep the same field order. LJCrashDetailBean embeds one instance as a nested parcelable.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Title: 等待中的消息机制
 */
public class PendingMessage implements Parcelable {
    /**
     * 存储未处理的消息属性
     */
    private ArrayList<String> mPendingMessageProperties;
    /**
     * 记录等待队列扫描的消息个数
     */
    private int mPendingMessageCount;
    /**
     * 等待队列扫描超时时间
     */
    private long mPendingMessageTimeout;
    /**
     * 是否存在同步屏障消息
     */
    private boolean isFirstPendingMessageAsync;

    /**
     * Carried through the parcel as a single byte, written right after the async flag.
     */
    private boolean hasMorePendingMessage ;

    public PendingMessage() {
    }

    public int getmPendingMessageCount() {
        return mPendingMessageCount;
    }

    public ArrayList<String> getmPendingMessageProperties() {
        return mPendingMessageProperties;
    }

    public long getmPendingMessageTimeout() {
        return mPendingMessageTimeout;
    }

    public boolean isFirstPendingMessageAsync() {
        return isFirstPendingMessageAsync;
    }

    public boolean isHasMorePendingMessage() {
        return hasMorePendingMessage;
    }

    /**
     * The field, getter and setter drop or keep the "is" prefix differently; all three refer to
     * the same flag.
     */
    public void setFirstPendingMessageAsync(boolean firstPendingMessageAsync) {
        isFirstPendingMessageAsync = firstPendingMessageAsync;
    }

    public void setHasMorePendingMessage(boolean hasMorePendingMessage) {
        this.hasMorePendingMessage = hasMorePendingMessage;
    }

    public void setmPendingMessageCount(int mPendingMessageCount) {
        this.mPendingMessageCount = mPendingMessageCount;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through this bean.
     */
    public void setmPendingMessageProperties(ArrayList<String> mPendingMessageProperties) {
        this.mPendingMessageProperties = mPendingMessageProperties;
    }

    public void setmPendingMessageTimeout(long mPendingMessageTimeout) {
        this.mPendingMessageTimeout = mPendingMessageTimeout;
    }

    @Override
    public String toString() {
        // The async flag is not included in this text, although it is parcelled.
        return "PendingMessage{" +
                "mPendingMessageProperties=" + mPendingMessageProperties +
                ", mPendingMessageCount=" + mPendingMessageCount +
                ", mPendingMessageTimeout=" + mPendingMessageTimeout +
                ", hasMorePendingMessage=" + hasMorePendingMessage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel order differs from declaration order: count, timeout, the two flag bytes, then
        // the list. The constructor below must mirror exactly this sequence.
        parcel.writeInt(this.mPendingMessageCount);
        parcel.writeLong(this.mPendingMessageTimeout);
        // Booleans are written as a byte, 1 for true and 0 for false, because the reader decodes
        // them with readByte.
        parcel.writeByte(this.isFirstPendingMessageAsync ? (byte)1 : (byte)0);
        parcel.writeByte(this.hasMorePendingMessage ? (byte)1 : (byte)0);
        // A null list is written as a null marker, and createStringArrayList then yields null
        // rather than an empty list.
        parcel.writeStringList(this.mPendingMessageProperties);
    }

    public static final Creator<PendingMessage> CREATOR = new Creator<PendingMessage>(){

        @Override
        public PendingMessage createFromParcel(Parcel parcel) {
            return new PendingMessage(parcel);
        }

        @Override
        public PendingMessage[] newArray(int i) {
            return new PendingMessage[i];
        }
    };

    public PendingMessage(Parcel parcel) {
        this.mPendingMessageCount = parcel.readInt();
        this.mPendingMessageTimeout = parcel.readLong();
        // Any non-zero byte decodes as true, so only 0 means false.
        this.isFirstPendingMessageAsync = parcel.readByte() != (byte)0;
        this.hasMorePendingMessage = parcel.readByte() != (byte)0;
        this.mPendingMessageProperties = parcel.createStringArrayList();
    }

}
