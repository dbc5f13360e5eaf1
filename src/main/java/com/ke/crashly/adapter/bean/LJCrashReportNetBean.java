/*
 * Gathers one crash report. It holds device and build fields, process and crash identity, the
 * crash stack, a stats map, the current activity, per-thread stacks, a detail message, a
 * PendingMessage and two message lists. getRecordTag joins the identity fields into one key.
 * writeToParcel and the Parcel constructor move every field in one fixed order, nesting the
 * LJThreadInfo, EvilMessageEntry and OriginalMessage lists through their CREATORs.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.crashly.LJCDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报的崩溃详细信息的Bean类
 */
public class LJCrashReportNetBean implements Parcelable {
    /**
     * 应用前后台模式
     */
    public static final String APP_STATS_KEY_APPLICATION_IN_FOREGROUND = "application_in_foreground";

    public String id;
    public String romId;
    public String model;
    public String processName;
    public int processId;
    public long launchTime;
    public String osVersion;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String cpuABI;
    public long crashTime;
    @LJCDataType
    public String crashCategory;
    public String crashType;
    public String crashThread;
    public long crashThreadId;
    public String crashStack;
    /**
     * Values are plain objects, so each must be a type Parcel.writeValue accepts, or writeToParcel
     * throws at runtime.
     */
    public Map<String, Object> application_stats;
    public String currentActivity;
    public ArrayList<LJThreadInfo> allThreadStacktrace;
    public String anrDetailMessage;
    public PendingMessage pendingMessage;
    public ArrayList<EvilMessageEntry> evilMessageBeforeANR;
    public ArrayList<OriginalMessage> originalMessageBeforeANR;

    public LJCrashReportNetBean() {
    }

    ///可用于去重的tag
    public String getRecordTag() {
        // Joins eleven fields with semicolons and leaves out id, processId, launchTime, crashTime,
        // the crash thread, stats, activity and all lists. Two reports of the same crash at
        // different times therefore give equal tags. For example, romId r1 and model m begin the
        // tag as r1;m;, and a null field appears as the text null through Java string
        // concatenation.
        return romId + ";" + model + ";" + processName + ";" + osVersion + ";" + packageName + ";" + appVersion + ";" + buildVersion + ";" + cpuABI + ";" + crashCategory + ";" + crashType + ";" + crashStack;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.romId);
        dest.writeString(this.model);
        dest.writeString(this.processName);
        dest.writeInt(this.processId);
        dest.writeLong(this.launchTime);
        dest.writeString(this.osVersion);
        dest.writeString(this.packageName);
        dest.writeString(this.appVersion);
        dest.writeString(this.buildVersion);
        dest.writeString(this.cpuABI);
        dest.writeLong(this.crashTime);
        dest.writeString(this.crashCategory);
        dest.writeString(this.crashType);
        dest.writeString(this.crashThread);
        dest.writeLong(this.crashThreadId);
        dest.writeString(this.crashStack);
        // A null application_stats is written as an empty map; it is written as a count followed
        // by key/value pairs.
        Map<String, Object> stats = this.application_stats != null ? this.application_stats : new HashMap<String, Object>();
        dest.writeInt(stats.size());
        for (Map.Entry<String, Object> entry : stats.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeString(this.currentActivity);
        // writeTypedList writes a null list as a count of -1, which createTypedArrayList reads
        // back as null. Elements are written without a class name, so the reader must supply the
        // matching CREATOR.
        dest.writeTypedList(this.allThreadStacktrace);
        dest.writeString(this.anrDetailMessage);
        // A null pendingMessage is allowed; writeParcelable records it as null, and readParcelable
        // returns null.
        dest.writeParcelable(this.pendingMessage, flags);
        dest.writeTypedList(this.evilMessageBeforeANR);
        dest.writeTypedList(this.originalMessageBeforeANR);
    }

    protected LJCrashReportNetBean(Parcel in) {
        this.id = in.readString();
        this.romId = in.readString();
        this.model = in.readString();
        this.processName = in.readString();
        this.processId = in.readInt();
        this.launchTime = in.readLong();
        this.osVersion = in.readString();
        this.packageName = in.readString();
        this.appVersion = in.readString();
        this.buildVersion = in.readString();
        this.cpuABI = in.readString();
        this.crashTime = in.readLong();
        this.crashCategory = in.readString();
        this.crashType = in.readString();
        this.crashThread = in.readString();
        this.crashThreadId = in.readLong();
        this.crashStack = in.readString();
        // The constructor always builds a map here, so a report read from a Parcel has a non-null,
        // possibly empty application_stats even when the writer held null.
        int application_stats_Size = in.readInt();
        this.application_stats = new HashMap<>(application_stats_Size);
        for (int i = 0; i < application_stats_Size; i++) {
            String key = in.readString();
            Object value = in.readValue(Object.class.getClassLoader());
            this.application_stats.put(key, value);
        }
        this.currentActivity = in.readString();
        this.allThreadStacktrace = in.createTypedArrayList(LJThreadInfo.CREATOR);
        this.anrDetailMessage = in.readString();
        this.pendingMessage = in.readParcelable(PendingMessage.class.getClassLoader());
        // The two message lists must be read with the same element CREATORs, in the same order, as
        // writeToParcel wrote them, and last of all.
        this.evilMessageBeforeANR = in.createTypedArrayList(EvilMessageEntry.CREATOR);
        this.originalMessageBeforeANR = in.createTypedArrayList(OriginalMessage.CREATOR);
    }

    public static final Creator<LJCrashReportNetBean> CREATOR = new Creator<LJCrashReportNetBean>() {
        @Override
        public LJCrashReportNetBean createFromParcel(Parcel source) {
            return new LJCrashReportNetBean(source);
        }

        @Override
        public LJCrashReportNetBean[] newArray(int size) {
            return new LJCrashReportNetBean[size];
        }
    };
}
