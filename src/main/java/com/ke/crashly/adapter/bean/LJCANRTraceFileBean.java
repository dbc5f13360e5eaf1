/*
 * Holds a process id, a process name, a time value and a map from thread name to a string array,
 * with a readable dump and a hand-written Parcel format. The map travels as a count followed by
 * name/array pairs, after the three scalar fields. toString uses threadStacksToString, which
 * expects each array to hold text at index 0, a state at index 1 and a tid at index 2.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJCANRTraceFileBean implements Parcelable {
    public long pid;
    public String processName;
    public long time;
    public Map<String, String[]> threadStacks;

    /**
     * Builds one block per thread: a quoted name and tid header, then the index-0 text, the
     * index-1 text and a blank line. For example, key main with {"at a", "RUNNABLE", "1"} gives
     * "main" tid=1 :, then at a, then RUNNABLE, each on its own line. Arrays that are null or
     * shorter than three are skipped, and a null or empty map yields an empty string.
     */
    private String threadStacksToString() {
        StringBuilder threadStackBuilder = new StringBuilder();
        if (threadStacks != null && !threadStacks.isEmpty()) {
            for (Map.Entry<String, String[]> entry : threadStacks.entrySet()) {
                if (entry.getValue() == null || entry.getValue().length < 3) {
                    continue;
                }
                String all = entry.getValue()[0];
                String state = entry.getValue()[1];
                String tid = entry.getValue()[2];
                threadStackBuilder.append("\"")
                        .append(entry.getKey())
                        .append("\" tid=").append(tid)
                        .append(" :\n").append(all).append("\n")
                        .append(state).append("\n\n");
                //根据State和all一共有三行
            }
        }
        return threadStackBuilder.toString();
    }

    @Override
    public String toString() {
        return "LJCANRTraceFileBean{" +
                "pid=" + pid +
                ", processName='" + processName + '\'' +
                ", time=" + time +
                ", threadStacks=" + threadStacksToString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pid);
        dest.writeString(this.processName);
        dest.writeLong(this.time);
        // Null and empty maps both write a count of 0, so after a round trip both come back as a
        // null map rather than an empty one.
        if (threadStacks != null && !threadStacks.isEmpty()) {
            dest.writeInt(threadStacks.size());
            for (Map.Entry<String, String[]> entry : threadStacks.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringArray(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }

    public LJCANRTraceFileBean() {
    }

    protected LJCANRTraceFileBean(Parcel in) {
        this.pid = in.readLong();
        this.processName = in.readString();
        this.time = in.readLong();
        // A count of 0 skips the block, which leaves threadStacks null.
        int threadStackSize = in.readInt();
        if (threadStackSize > 0) {
            threadStacks = new HashMap<>(threadStackSize);
            for (int i = 0; i < threadStackSize; i++) {
                String key = in.readString();
                // createStringArray returns null for an array that writeStringArray wrote as null,
                // so such a value survives and threadStacksToString later skips it.
                String[] value = in.createStringArray();
                threadStacks.put(key, value);
            }
        }
    }

    public static final Creator<LJCANRTraceFileBean> CREATOR = new Creator<LJCANRTraceFileBean>() {
        @Override
        public LJCANRTraceFileBean createFromParcel(Parcel source) {
            return new LJCANRTraceFileBean(source);
        }

        @Override
        public LJCANRTraceFileBean[] newArray(int size) {
            return new LJCANRTraceFileBean[size];
        }
    };


}
