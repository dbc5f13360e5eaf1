/*
 * Gathers everything recorded about one crash or ANR into a single Parcelable. That includes the
 * memory, storage, network and thread snapshot, app and exception identity, and all thread stacks.
 * It also holds the ANR extras (pending queue summary, costly messages and queue messages before
 * the ANR), the exception stack and a native crash string map. writeToParcel and the protected
 * Parcel constructor walk the fields in one shared order. Nested beans are written as typed lists
 * or a parcelable and rebuilt through their own CREATORs, so each nested type's own parcel order
 * must also hold.
 */
package com.ke.crashly.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.crashly.LJCDataType;
import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.adapter.bean.LJThreadInfo;
import com.ke.crashly.adapter.bean.OriginalMessage;
import com.ke.crashly.adapter.bean.PendingMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * description: Crash 捕获的信息整合
 */

public class LJCrashDetailBean implements Parcelable{

    //1、本地信息(内存，ROM，网络，线程信息)
    public long availableRAM = -1;
    public long availableROM = -1;

    /**
     * Like availableRAM and availableROM, both totals start at -1, which stays in place whenever a
     * size is never filled in; the raw long is parcelled unchanged.
     */
    public long totalRAM = -1;
    public long totalROM = -1;

    public String netType;

    public String threadName;
    public long threadId;
    //2、设备信息
    public String romId;
    public long launchTime = -1;
    //3、应用数据
    public long id = -1;
    //唯一聚焦id
    public String reportId = UUID.randomUUID().toString();
    public String pkgVerName;
    public String exceptionType;
    public String exceptionMessage;
    public long createTime;

    //4、其他信息
    public String processName;
    @LJCDataType
    public String crashType;
    public String logcatFilePath;
    //native crash 补充数据
    public Map<String, String> nativeCrashInfoMap;
    //5、线程堆栈信息
    public ArrayList<LJThreadInfo> allThreadStacktrace;
    //6、系统传递的堆栈异常信息
    public ArrayList<LJExceptionBean> exceptionStackTrace;
    //7、ANR 相关附属信息
    public String anrDetailMessage;
    //存储异常时机发生的Message信息
    public PendingMessage pendingMessage;
    //ANR前的耗时方法
    public ArrayList<EvilMessageEntry> evilMessageBeforeANR;
    //ANR前消息队列数据
    public ArrayList<OriginalMessage> originalMessageBeforeANR;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order starts with threadName and threadId, not with the declaration order. The
        // constructor mirrors this exact sequence, so any new field needs the same slot on both
        // sides.
        dest.writeString(this.threadName);
        dest.writeLong(this.threadId);

        dest.writeLong(this.availableRAM);
        dest.writeLong(this.availableROM);
        dest.writeLong(this.totalRAM);
        dest.writeLong(this.totalROM);
        dest.writeString(this.romId);
        dest.writeLong(this.launchTime);
        dest.writeLong(this.id);
        dest.writeString(this.reportId);
        dest.writeString(this.pkgVerName);
        dest.writeString(this.exceptionType);
        dest.writeString(this.exceptionMessage);
        dest.writeLong(this.createTime);
        dest.writeString(this.processName);
        dest.writeString(this.crashType);
        dest.writeString(this.netType);
        dest.writeString(this.logcatFilePath);
        // writeTypedList writes each element through its own writeToParcel. A null list is written
        // as a null marker, so the reader gets null back rather than an empty list.
        dest.writeTypedList(this.allThreadStacktrace);
        //ANR 扩展数据
        dest.writeString(this.anrDetailMessage);
        // writeParcelable records the class name before the content, which is why the reader must
        // pass a class loader to readParcelable.
        dest.writeParcelable(this.pendingMessage,flags);
        dest.writeTypedList(this.evilMessageBeforeANR);
        dest.writeTypedList(this.originalMessageBeforeANR);

        //系统传递的堆栈异常
        dest.writeTypedList(this.exceptionStackTrace);
        // Native Crash 预留字段
        if (this.nativeCrashInfoMap != null){
            // The map is written as its size followed by alternating keys and values. For example,
            // two entries produce 2, key1, value1, key2, value2.
            dest.writeInt(this.nativeCrashInfoMap.size());
            for (Map.Entry<String,String> entry : nativeCrashInfoMap.entrySet()){
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // A null map is written as size 0, so the reader rebuilds an empty map; null is not
            // preserved across the round trip.
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no file descriptors inside the parcelled data.
        return 0;
    }

    /**
     * The Android Parcelable framework calls this to rebuild a bean or an array of beans from a
     * Parcel.
     */
    public static final Creator<LJCrashDetailBean> CREATOR = new Creator<LJCrashDetailBean>() {
        @Override
        public LJCrashDetailBean createFromParcel(Parcel source) {
            return new LJCrashDetailBean(source);
        }

        @Override
        public LJCrashDetailBean[] newArray(int size) {
            return new LJCrashDetailBean[size];
        }
    };

    /**
     * Protected so that outside code builds beans with the no-arg constructor, while CREATOR uses
     * this one for parcel input.
     */
    protected LJCrashDetailBean(Parcel in) {
        this.threadName = in.readString();
        this.threadId = in.readLong();
        this.availableRAM = in.readLong();
        this.availableROM = in.readLong();
        this.totalRAM = in.readLong();
        this.totalROM = in.readLong();
        this.romId = in.readString();
        this.launchTime = in.readLong();
        this.id = in.readLong();
        // Overwrites the random UUID assigned at field initialisation, so the restored bean keeps
        // the sender's report id.
        this.reportId = in.readString();
        this.pkgVerName = in.readString();
        this.exceptionType = in.readString();
        this.exceptionMessage = in.readString();
        this.createTime = in.readLong();
        this.processName = in.readString();
        this.crashType = in.readString();
        this.netType = in.readString();
        this.logcatFilePath = in.readString();
        // Each list element is rebuilt with its type's CREATOR.
        this.allThreadStacktrace = in.createTypedArrayList(LJThreadInfo.CREATOR);
        //ANR 扩展数据
        this.anrDetailMessage = in.readString();
        // PendingMessage's class loader is passed so the class name written by writeParcelable can
        // be resolved; a null written earlier reads back as null.
        this.pendingMessage = in.readParcelable(PendingMessage.class.getClassLoader());
        this.evilMessageBeforeANR = in.createTypedArrayList(EvilMessageEntry.CREATOR);
        this.originalMessageBeforeANR = in.createTypedArrayList(OriginalMessage.CREATOR);

        //Exception 异常堆栈
        this.exceptionStackTrace = in.createTypedArrayList(LJExceptionBean.CREATOR);
        // The count written earlier decides how many key/value pairs follow, and it is 0 when the
        // sender's map was null.
        int nativeInfoSize = in.readInt();
        // The count is used as the initial capacity, to size the HashMap up front.
        this.nativeCrashInfoMap = new HashMap<>(nativeInfoSize);
        for (int i = 0 ; i < nativeInfoSize ; i++){
            String key = in.readString();
            String value = in.readString();
            // A repeated key would replace the earlier value; a map written from a Map never
            // contains one.
            this.nativeCrashInfoMap.put(key,value);
        }
    }

    /**
     * Used when a crash is being collected: sizes and times keep their -1 defaults and a fresh
     * random reportId is assigned.
     */
    public LJCrashDetailBean() {
    }

}
