/*
 * Holds one thread's name, native thread id and list of stack-trace lines, and carries them
 * through a Parcel. The order is a string, then an int, then a string list. writeToParcel and the
 * Parcel constructor must keep that same order, because Parcel reads are positional.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlockThreadInfo implements Parcelable {
    private String threadName;
    private int nativeThreadId;
    /**
     * Holds one entry per trace line and may be null; writeStringList writes a null list as a
     * length of -1, and createStringArrayList reads that back as null.
     */
    private ArrayList<String> threadBlockTrace;

    public BlockThreadInfo() {
    }

    ///<editor-fold desc="Getter方法">
    public int getNativeThreadId() {
        return nativeThreadId;
    }

    public ArrayList<String> getThreadBlockTrace() {
        return threadBlockTrace;
    }

    public String getThreadName() {
        return threadName;
    }
    ///</editor-fold>

    ///<editor-fold desc="Setter方法">
    public void setNativeThreadId(int nativeThreadId) {
        this.nativeThreadId = nativeThreadId;
    }

    public void setThreadBlockTrace(ArrayList<String> threadBlockTrace) {
        this.threadBlockTrace = threadBlockTrace;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
    ///</editor-fold>


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.threadName);
        dest.writeInt(this.nativeThreadId);
        dest.writeStringList(this.threadBlockTrace);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value onto the wrong field.
     */
    public BlockThreadInfo(Parcel in) {
        this.threadName = in.readString();
        this.nativeThreadId = in.readInt();
        this.threadBlockTrace = in.createStringArrayList();
    }

    /**
     * The Parcel framework looks up this public static field to rebuild instances, for example
     * when EvilMessageEntry reads its nested blockThreadInfo through readParcelable.
     */
    public static final Creator<BlockThreadInfo> CREATOR = new Creator<BlockThreadInfo>() {
        @Override
        public BlockThreadInfo createFromParcel(Parcel source) {
            return new BlockThreadInfo(source);
        }

        @Override
        public BlockThreadInfo[] newArray(int size) {
            return new BlockThreadInfo[size];
        }
    };
}
