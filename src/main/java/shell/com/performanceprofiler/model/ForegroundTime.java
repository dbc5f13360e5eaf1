/*
 * Parcelable span of start, duration and end that derives nothing: duration is only what
 * setDuration stores. The Parcel order is start, duration, end, which differs from DurationInfo's
 * duration-first order.
 */
package shell.com.performanceprofiler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForegroundTime implements Parcelable {


    private long start;
    private long duration;
    private long end;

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


    public ForegroundTime() {

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order; reordering only one side would swap the
        // values on read.
        dest.writeLong(start);
        dest.writeLong(duration);
        dest.writeLong(end);
    }

    /**
     * Protected, so only CREATOR and subclasses build instances from a Parcel.
     */
    protected ForegroundTime(Parcel in) {
        start = in.readLong();
        duration = in.readLong();
        end = in.readLong();
    }

    public static final Creator<ForegroundTime> CREATOR = new Creator<ForegroundTime>() {
        @Override
        public ForegroundTime createFromParcel(Parcel in) {
            return new ForegroundTime(in);
        }

        @Override
        public ForegroundTime[] newArray(int size) {
            return new ForegroundTime[size];
        }
    };
}
