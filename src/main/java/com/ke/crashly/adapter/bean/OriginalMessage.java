/*
 * Holds the timing and blocking details recorded for one message, and carries them across an
 * Android Parcel. writeToParcel and the Parcel constructor share one fixed field order. That order
 * is the only thing that lets the bytes be read back into the right fields. CREATOR is the hook
 * Parcel uses to rebuild single instances or typed lists of them, as LJCrashDetailBean does for
 * its list of messages before an ANR.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title: 校验待处理原始消息数据
 */

public class OriginalMessage implements Parcelable {
    // 记录超时时，当时执行的flush start对应的start时间
    private long  mStartTime;
    // 消息的耗时
    private long mConsumeTime;
    // 当前线程运行的时长
    private long mThreadConsumeTime;
    // 发生ANR时，消息队列的索引 (ANR可能因某个消息耗时过大，仍未处理完成导致的.)
    private long mMessageIndex;
    // 该消息可能造成的阻塞原因
    private String mMessageProperty;
    // 该消息可能造成的阻塞的原因详情
    private String mMessagePropertyDetail;
    //进程id
    private int mPid;
    //消息队列处理时间
    private String formatTime;

    public String getFormatTime() {
        return formatTime;
    }

    /**
     * formatTime is stored as a ready-made string; nothing in this class derives it from
     * mStartTime or the other timing fields.
     */
    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmConsumeTime() {
        return mConsumeTime;
    }

    public long getmThreadConsumeTime() {
        return mThreadConsumeTime;
    }

    public long getmMessageIndex() {
        return mMessageIndex;
    }

    public String getmMessageProperty() {
        return mMessageProperty;
    }

    public String getmMessagePropertyDetail() {
        return mMessagePropertyDetail;
    }

    public int getmPid() {
        return mPid;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setmConsumeTime(long mConsumeTime) {
        this.mConsumeTime = mConsumeTime;
    }

    public void setmThreadConsumeTime(long mThreadConsumeTime) {
        this.mThreadConsumeTime = mThreadConsumeTime;
    }

    public void setmMessageIndex(long mMessageIndex) {
        this.mMessageIndex = mMessageIndex;
    }

    public void setmMessageProperty(String mMessageProperty) {
        this.mMessageProperty = mMessageProperty;
    }

    public void setmMessagePropertyDetail(String mMessagePropertyDetail) {
        this.mMessagePropertyDetail = mMessagePropertyDetail;
    }

    public void setmPid(int mPid) {
        this.mPid = mPid;
    }

    @Override
    public String toString() {
        // Prints the timing, index and property fields only; mPid and formatTime travel in the
        // parcel but do not appear in this text.
        return "OriginalMessage{" +
                ", mStartTime=" + mStartTime +
                ", mConsumeTime=" + mConsumeTime +
                ", mThreadConsumeTime=" + mThreadConsumeTime +
                ", mMessageIndex=" + mMessageIndex +
                ", mMessageProperty='" + mMessageProperty + '\'' +
                ", mMessagePropertyDetail='" + mMessagePropertyDetail + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no file descriptors inside the parcelled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is a contract with the Parcel constructor: four longs, two strings, an
        // int, then formatTime. Reordering or inserting a field on one side only shifts every
        // later read.
        parcel.writeLong(this.mStartTime);
        parcel.writeLong(this.mConsumeTime);
        parcel.writeLong(this.mThreadConsumeTime);
        parcel.writeLong(this.mMessageIndex);
        // writeString accepts null, and readString then returns null, so unset property strings
        // survive the round trip as null.
        parcel.writeString(this.mMessageProperty);
        parcel.writeString(this.mMessagePropertyDetail);
        parcel.writeInt(this.mPid);
        parcel.writeString(this.formatTime);
    }

    /**
     * Used by Parcel.readParcelable and createTypedArrayList to rebuild instances through the
     * Parcel constructor below.
     */
    public static final Creator<OriginalMessage> CREATOR = new Creator<OriginalMessage>(){

        @Override
        public OriginalMessage createFromParcel(Parcel parcel) {
            return new OriginalMessage(parcel);
        }

        @Override
        public OriginalMessage[] newArray(int i) {
            // The returned array has every slot null; the framework fills it afterwards.
            return new OriginalMessage[i];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote, so a new field must be appended at the same
     * position in both methods.
     */
    public OriginalMessage(Parcel parcel) {
        this.mStartTime = parcel.readLong();
        this.mConsumeTime = parcel.readLong();
        this.mThreadConsumeTime = parcel.readLong();
        this.mMessageIndex = parcel.readLong();
        this.mMessageProperty = parcel.readString();
        this.mMessagePropertyDetail = parcel.readString();
        this.mPid = parcel.readInt();
        this.formatTime = parcel.readString();
    }

    /**
     * Leaves every long and the pid at 0 and every string null until the setters run.
     */
    public OriginalMessage() {
    }
}
