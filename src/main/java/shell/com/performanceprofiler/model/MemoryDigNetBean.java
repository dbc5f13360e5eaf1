/*
 * Adds two system version strings to PerformanceDigNetBean's fields. They are written to a Parcel
 * after everything the parent writes.
 */
package shell.com.performanceprofiler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoryDigNetBean extends PerformanceDigNetBean {
    public String system_release_version ;
    public String system_build_version    ;

    public MemoryDigNetBean(){

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, so the Parcel constructor must call super(in) before reading
        // these two strings in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.system_release_version);
        dest.writeString(this.system_build_version   );
    }

    protected MemoryDigNetBean(Parcel in) {
        super(in);
        this.system_release_version = in.readString();
        this.system_build_version    = in.readString();
    }

    /**
     * Declaring its own CREATOR makes a Parcel unpack as MemoryDigNetBean instead of as the parent
     * type.
     */
    public static final Parcelable.Creator<MemoryDigNetBean> CREATOR = new Parcelable.Creator<MemoryDigNetBean>() {
        @Override
        public MemoryDigNetBean createFromParcel(Parcel source) {
            return new MemoryDigNetBean(source);
        }

        @Override
        public MemoryDigNetBean[] newArray(int size) {
            return new MemoryDigNetBean[size];
        }
    };
}
