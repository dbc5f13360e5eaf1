/*
 * Time span with start, end and duration, in whatever unit callers supply, plus two flags. Only
 * the (start, end) constructor derives duration; the setters store values without checking each
 * other. The Parcel carries duration, start, end and isInitialization; isEmptyOk is transient and
 * is not parcelled, so a copy read back has it false.
 */
package shell.com.performanceprofiler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DurationInfo implements Parcelable {
    /**
     * Transient, so Java serialization and Gson's default settings skip it.
     */
    private transient boolean isEmptyOk = false;     //是否允许记录的时间无效
    private long duration;
    private long start;
    private long end;
    private boolean isInitialization;



    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isEmptyOk() {
        return isEmptyOk;
    }

    public void setEmptyOk(boolean emptyOk) {
        isEmptyOk = emptyOk;
    }

    public boolean isInitialization() {
        return isInitialization;
    }

    public void setInitialization(boolean initialization) {
        isInitialization = initialization;
    }

    public DurationInfo() {

    }

    public DurationInfo(boolean isEmptyOk) {
        this.isEmptyOk = isEmptyOk;
    }

    /**
     * Marks the span as allowed to be empty; start and end stay 0.
     */
    public DurationInfo(long duration) {
        this(true);
        this.duration = duration;
    }

    public DurationInfo(long start, long end) {
        this.isEmptyOk = false;
        this.start = start;
        this.end = end;
        // No clamping: (1000, 1250) gives 250, while an end before the start gives a negative
        // duration.
        this.duration = end - start;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeLong(start);
        dest.writeLong(end);
        // Booleans travel as one byte and are read back as true for any non-zero value.
        dest.writeByte(isInitialization ? (byte) 1 : (byte) 0);
    }

    protected DurationInfo(Parcel in) {
        duration = in.readLong();
        start = in.readLong();
        end = in.readLong();
        isInitialization = in.readByte() != 0;
    }

    public static final Creator<DurationInfo> CREATOR = new Creator<DurationInfo>() {
        @Override
        public DurationInfo createFromParcel(Parcel in) {
            return new DurationInfo(in);
        }

        @Override
        public DurationInfo[] newArray(int size) {
            return new DurationInfo[size];
        }
    };
}
