/*
 * Adds app and device identity strings to LJQDigNetBean as public fields that callers set
 * directly. Parceling writes the parent's data first and then udid, app_identifier,
 * app_release_version, app_build_version and device_identifier_model in that order. The Parcel
 * constructor reads them back in the same order, and MemoryDigNetBean appends its own fields after
 * them.
 */
package shell.com.performanceprofiler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.bean.LJQDigNetBean;

public class PerformanceDigNetBean extends LJQDigNetBean{
    public String udid,  app_identifier;
    public String app_release_version, app_build_version , device_identifier_model;

    public PerformanceDigNetBean(){

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.udid);
        dest.writeString(this.app_identifier);
        dest.writeString(this.app_release_version);
        dest.writeString(this.app_build_version);
        dest.writeString(this.device_identifier_model);
    }

    /**
     * Protected so subclasses can chain super(in) and then read their own fields from where this
     * constructor stops.
     */
    protected PerformanceDigNetBean(Parcel in) {
        super(in);
        this.udid = in.readString();
        this.app_identifier = in.readString();
        this.app_release_version = in.readString();
        this.app_build_version = in.readString();
        this.device_identifier_model = in.readString();
    }

    public static final Parcelable.Creator<PerformanceDigNetBean> CREATOR = new Parcelable.Creator<PerformanceDigNetBean>() {
        @Override
        public PerformanceDigNetBean createFromParcel(Parcel source) {
            return new PerformanceDigNetBean(source);
        }

        @Override
        public PerformanceDigNetBean[] newArray(int size) {
            return new PerformanceDigNetBean[size];
        }
    };
}
