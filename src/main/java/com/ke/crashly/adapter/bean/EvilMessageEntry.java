/*
 * Bundles seven values into one Parcelable: a trace time, the main thread's state, a message
 * index, a process id, a nested BlockThreadInfo, a list of trace lines and a preformatted time
 * string. LJCrashReportNetBean keeps a list of these in evilMessageBeforeANR and rebuilds them
 * through CREATOR. Serialization is positional, so writeToParcel and the Parcel constructor list
 * the seven fields in the same order.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EvilMessageEntry implements Parcelable {

    private long traceProduceTime;
    private String mainThreadState;
    private long messageIndex;
    private int pid;
    private BlockThreadInfo blockThreadInfo;
    private ArrayList<String> evilMessageTrace;
    /**
     * Nothing here derives this from traceProduceTime or the other way round, so a caller that
     * sets one must set the other itself.
     */
    private String formatTime;

    public EvilMessageEntry() {
    }

    ///<editor-fold desc="Getter方法">
    public BlockThreadInfo getBlockThreadInfo() {
        return blockThreadInfo;
    }

    public ArrayList<String> getEvilMessageTrace() {
        return evilMessageTrace;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getMainThreadState() {
        return mainThreadState;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public int getPid() {
        return pid;
    }

    public long getTraceProduceTime() {
        return traceProduceTime;
    }
    ///</editor-fold>

    ///<editor-fold desc="Setter方法">
    public void setBlockThreadInfo(BlockThreadInfo blockThreadInfo) {
        this.blockThreadInfo = blockThreadInfo;
    }

    public void setEvilMessageTrace(ArrayList<String> evilMessageTrace) {
        this.evilMessageTrace = evilMessageTrace;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public void setMainThreadState(String mainThreadState) {
        this.mainThreadState = mainThreadState;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTraceProduceTime(long traceProduceTime) {
        this.traceProduceTime = traceProduceTime;
    }
    ///</editor-fold>

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.traceProduceTime);
        dest.writeString(this.mainThreadState);
        dest.writeLong(this.messageIndex);
        dest.writeInt(this.pid);
        // writeParcelable stores the class name before the nested data, so a null blockThreadInfo
        // round-trips as null, and the reader needs a class loader that can see BlockThreadInfo.
        dest.writeParcelable(this.blockThreadInfo, flags);
        dest.writeStringList(this.evilMessageTrace);
        dest.writeString(this.formatTime);
    }

    public EvilMessageEntry(Parcel in) {
        this.traceProduceTime = in.readLong();
        this.mainThreadState = in.readString();
        this.messageIndex = in.readLong();
        this.pid = in.readInt();
        // Uses BlockThreadInfo's class loader so its CREATOR can be resolved; this read must stay
        // between pid and the trace list to match the write order.
        this.blockThreadInfo = in.readParcelable(BlockThreadInfo.class.getClassLoader());
        this.evilMessageTrace = in.createStringArrayList();
        this.formatTime = in.readString();
    }

    public static final Creator<EvilMessageEntry> CREATOR = new Creator<EvilMessageEntry>() {
        @Override
        public EvilMessageEntry createFromParcel(Parcel source) {
            return new EvilMessageEntry(source);
        }

        @Override
        public EvilMessageEntry[] newArray(int size) {
            return new EvilMessageEntry[size];
        }
    };
}
