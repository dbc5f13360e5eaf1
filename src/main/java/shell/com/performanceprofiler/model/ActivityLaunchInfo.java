/*
 * Parcelable record of one page's launch timings: DurationInfo spans for onCreate, onStart and
 * onResume, a re-render span, two custom slots, a foreground span, a request and scalar costs. The
 * (onCreateBeginTime, createTime) constructor seeds a "page_load" record with empty stage objects.
 * nowCreateEnd, nowStartEnd and nowResumeEnd then close one stage and open the next at the same
 * SystemClock.uptimeMillis reading, so they must run in that order. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package shell.com.performanceprofiler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityLaunchInfo implements Parcelable {

    /**
     * Source retention drops this annotation from compiled classes; code can use only its two int
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOAD_TYPE {
        int IS_FIRST_LOAD = 0;
        int HOT_LOAD = 1;
    }

    /**
     * Set to "page_load" only by the two-long constructor; otherwise it stays null unless setType
     * is called.
     */
    private String type;
    private String name;              // 页面名称
    private int isFirstLoad;
    /**
     * Also returned by createStartUptimeMillis.
     */
    private long onCreateBeginTime;   // 记录onCreate 的开始时间
    private long firstFrameCost;      // 首次渲染时间
    private long totalCost;           // 总共启动时间
    private String netType;           // 网络状态
    private long renderStartTime;
    private long firstFrameEndTime;
    private Request request;      // 请求
    private DurationInfo onResume;

    public DurationInfo getCustom1() {
        return custom1;
    }

    public void setCustom1(DurationInfo custom1) {
        this.custom1 = custom1;
    }

    public DurationInfo getCustom2() {
        return custom2;
    }

    public void setCustom2(DurationInfo custom2) {
        this.custom2 = custom2;
    }

    private DurationInfo onStart;
    private DurationInfo onCreate;
    private ReRender reRender;    // 重新渲染
    private DurationInfo custom1;
    /**
     * Gson reads and writes this field under the JSON key "onResume2OnStopTime", not under its
     * Java name.
     */
    @SerializedName("onResume2OnStopTime")
    private ForegroundTime foregroundTime;

    public ForegroundTime getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(ForegroundTime foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    private DurationInfo custom2;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getOnCreateBeginTime() {
        return onCreateBeginTime;
    }

    public void setOnCreateBeginTime(long onCreateBeginTime) {
        this.onCreateBeginTime = onCreateBeginTime;
    }

    public long getRenderStartTime() {
        return renderStartTime;
    }

    public void setRenderStartTime(long renderStartTime) {
        this.renderStartTime = renderStartTime;
    }

    public ReRender getReRender() {
        return reRender;
    }


    public void setReRender(ReRender reRender) {
        this.reRender = reRender;
    }

    public DurationInfo getOnCreate() {
        return onCreate;
    }

    public void setOnCreate(DurationInfo onCreate) {
        this.onCreate = onCreate;
    }

    public int getIsFirstLoad() {
        return isFirstLoad;
    }

    public void setIsFirstLoad(int isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    public long getFirstFrameCost() {
        return firstFrameCost;
    }

    public void setFirstFrameCost(long firstFrameCost) {
        this.firstFrameCost = firstFrameCost;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }

    public long getFirstFrameEndTime() {
        return firstFrameEndTime;
    }

    public void setFirstFrameEndTime(long firstFrameEndTime) {
        this.firstFrameEndTime = firstFrameEndTime;
    }

    public DurationInfo getOnStart() {
        return onStart;
    }

    public void setOnStart(DurationInfo onStart) {
        this.onStart = onStart;
    }

    public DurationInfo getOnResume() {
        return onResume;
    }

    public void setOnResume(DurationInfo onResume) {
        this.onResume = onResume;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ActivityLaunchInfo() {
        // Empty Constructor
    }

    /**
     * resume后的时间
     *
     * @param name 页面名称
     * @param cost 耗时
     */
    public ActivityLaunchInfo(String name, long cost) {
        // Only onResume is set, with isEmptyOk true; all other stages stay null, and toString
        // prints them as null.
        this(name, cost, new DurationInfo(true), null, null, null, null, null);
    }

    /**
     * Leaves type, netType, request, foregroundTime and every timestamp at null or zero; only the
     * given parts are stored.
     */
    public ActivityLaunchInfo(String name, long totalCost, DurationInfo onResume, DurationInfo onCreate, DurationInfo onStart, ReRender reRender, DurationInfo custom1, DurationInfo custom2) {
        this.name = name;
        this.totalCost = totalCost;
        this.onCreate = onCreate;
        this.onStart = onStart;
        this.onResume = onResume;
        this.reRender = reRender;
        this.custom1 = custom1;
        this.custom2 = custom2;
    }

    // 页面加载：onCreate 以 createTime 作为起止时间，其余阶段待后续填充
    public ActivityLaunchInfo(long onCreateBeginTime, long createTime) {
        // Marks records built for page loads; the other constructors leave type null.
        type = "page_load";
        this.onCreateBeginTime = onCreateBeginTime;
        // Start and end are both createTime, so the duration starts at 0 until nowCreateEnd moves
        // the end and recomputes it.
        onCreate = new DurationInfo(createTime, createTime);
        // Empty objects let the null checks in the now* methods pass, so each stage can be filled
        // later; custom2, request and foregroundTime stay null.
        onStart = new DurationInfo();
        onResume = new DurationInfo();
        reRender = new ReRender();
        custom1 = new DurationInfo();
    }

    /**
     * Same value as getOnCreateBeginTime.
     */
    public long createStartUptimeMillis() {
        return onCreateBeginTime;
    }

    /**
     * Prints each stage as "start: end", or null when absent; type, costs, netType, custom slots,
     * request and foregroundTime are left out.
     */
    @Override
    public String toString() {
        return "ActivityLaunchInfo{" +
                "name='" + name + '\'' +
                ", onCreateBeginTime=" + onCreateBeginTime +
                ", firstFrameCost=" + firstFrameCost +
                ", onCreate=" + (onCreate == null ? null : onCreate.getStart() + ": " + onCreate.getEnd()) +
                ", onStart=" + (onStart == null ? null : onStart.getStart() + ": " + onStart.getEnd()) +
                ", onResume=" + (onResume == null ? null : onResume.getStart() + ": " + onResume.getEnd()) +
                ", firstFrameEndTime=" + firstFrameEndTime +
                ", reRender=" + (reRender == null ? null : reRender.getStart() + ": " + reRender.getEnd()) +
                '}';
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side must
     * go to the same position on the other.
     */
    protected ActivityLaunchInfo(Parcel in) {
        type = in.readString();
        name = in.readString();
        isFirstLoad = in.readInt();
        onCreateBeginTime = in.readLong();
        firstFrameCost = in.readLong();
        totalCost = in.readLong();
        netType = in.readString();
        renderStartTime = in.readLong();
        onCreate = in.readParcelable(DurationInfo.class.getClassLoader());
        onStart = in.readParcelable(DurationInfo.class.getClassLoader());
        onResume = in.readParcelable(DurationInfo.class.getClassLoader());
        firstFrameEndTime = in.readLong();
        request = in.readParcelable(Request.class.getClassLoader());
        foregroundTime = in.readParcelable(ForegroundTime.class.getClassLoader());
        reRender = in.readParcelable(ReRender.class.getClassLoader());
        custom1 = in.readParcelable(DurationInfo.class.getClassLoader());
        custom2 = in.readParcelable(DurationInfo.class.getClassLoader());
    }


    /**
     * Closes onStart at now and opens onResume at the same reading. If nowCreateEnd has not run
     * first, onStart's start is still 0 and its duration becomes the whole uptime.
     */
    public void nowStartEnd() {
        long now = SystemClock.uptimeMillis();
        if (onStart != null) {
            onStart.setEnd(now);
            // The duration is set by hand because setEnd does not recompute it, and it never drops
            // below 5: start 1000 and end 1002 give max(2, 5) = 5.
            onStart.setDuration(Math.max(onStart.getEnd() - onStart.getStart(), 5));
        }
        if (onResume != null) {
            onResume.setStart(now);
        }
    }

    /**
     * Last step of the chain; onResume's start must already be set by nowStartEnd.
     */
    public void nowResumeEnd() {
        if (onResume != null) {
            onResume.setEnd(SystemClock.uptimeMillis());
            onResume.setDuration(Math.max(onResume.getEnd() - onResume.getStart(), 5));
        }
    }

    /**
     * onCreate's start is createTime from the constructor, so the duration is now minus
     * createTime, at least 5; onStart opens at the same reading.
     */
    public void nowCreateEnd() {
        long now = SystemClock.uptimeMillis();
        if (onCreate != null) {
            onCreate.setEnd(now);
            onCreate.setDuration(Math.max(onCreate.getEnd() - onCreate.getStart(), 5));
        }
        if (onStart != null) {
            onStart.setStart(now);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null nested Parcelable is written as null and read back as null by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(isFirstLoad);
        dest.writeLong(onCreateBeginTime);
        dest.writeLong(firstFrameCost);
        dest.writeLong(totalCost);
        dest.writeString(netType);
        dest.writeLong(renderStartTime);
        dest.writeParcelable(onCreate, flags);
        dest.writeParcelable(onStart, flags);
        dest.writeParcelable(onResume, flags);
        dest.writeLong(firstFrameEndTime);
        dest.writeParcelable(request, flags);
        dest.writeParcelable(foregroundTime, flags);
        dest.writeParcelable(reRender, flags);
        dest.writeParcelable(custom1, flags);
        dest.writeParcelable(custom2, flags);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<ActivityLaunchInfo> CREATOR = new Creator<ActivityLaunchInfo>() {
        @Override
        public ActivityLaunchInfo createFromParcel(Parcel in) {
            return new ActivityLaunchInfo(in);
        }

        @Override
        public ActivityLaunchInfo[] newArray(int size) {
            return new ActivityLaunchInfo[size];
        }
    };
}
