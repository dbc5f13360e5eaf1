/*
 * Holds a thread name and its stack lines, parcelled as a string and then a string list.
 * LJCrashReportNetBean keeps a list of these in allThreadStacktrace and rebuilds them through
 * CREATOR.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LJThreadInfo implements Parcelable {
    private String threadName;
    private ArrayList<String> threadStack;

    public LJThreadInfo() {
    }

    public String getThreadName() {
        return threadName;
    }

    public ArrayList<String> getThreadStack() {
        return threadStack;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThreadStack(ArrayList<String> threadStack) {
        this.threadStack = threadStack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.threadName);
        // A null stack list is written as a length of -1 and read back as null, while an empty
        // list comes back empty.
        dest.writeStringList(this.threadStack);
    }

    public LJThreadInfo(Parcel in) {
        this.threadName = in.readString();
        this.threadStack = in.createStringArrayList();
    }

    /**
     * createTypedArrayList in LJCrashReportNetBean calls this for each list element, because
     * typed-list elements carry no class name to resolve a creator from.
     */
    public static final Creator<LJThreadInfo> CREATOR = new Creator<LJThreadInfo>() {
        @Override
        public LJThreadInfo createFromParcel(Parcel source) {
            return new LJThreadInfo(source);
        }

        @Override
        public LJThreadInfo[] newArray(int size) {
            return new LJThreadInfo[size];
        }
    };
}
