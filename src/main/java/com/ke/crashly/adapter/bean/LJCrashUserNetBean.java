/*
 * Groups a context bean, an exception bean, a LJQDigQueryParams object, a string map of user
 * additions and runtime info, and parcels them in that order. The three leading objects and the
 * runtime info go as nested Parcelables, while the map is written by hand as a count and then
 * key/value string pairs. LJCrashDetailNetBean nests one of these as its user field.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.bean.LJQDigQueryParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class LJCrashUserNetBean implements Parcelable {


    /**
     * 维度
     */
    public LJCrashBaseContextNetBean context;
    /**
     * 异常分类信息
     */
    public LJCrashExceptionNetBean exception;
    /**
     * 埋点上下文
     */
    public LJQDigQueryParams event_tracking_context;

    /**
     * 用户的附加信息
     */
    private Map<String, String> user_addition;

    /**
     * 上报时间的运行数据状态
     */
    public LJCrashRuntimeInfoNetBean runtimeInfo;

    public LJCrashUserNetBean() {
    }

    public Map<String, String> getUser_addition() {
        return user_addition;
    }

    /**
     * Stores the given map reference without copying it, so later changes by the caller show up in
     * the next writeToParcel.
     */
    public void setUser_addition(Map<String, String> user_addition) {
        this.user_addition = user_addition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.context, flags);
        dest.writeParcelable(this.exception, flags);
        dest.writeParcelable(this.event_tracking_context, flags);
        // Null and empty maps both write a count of 0, so the Parcel constructor leaves the map
        // null for either; a null key or value is written by writeString and reads back as null.
        if (user_addition == null || user_addition.isEmpty()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(user_addition.size());
            for (Map.Entry<String, String> entry : this.getUser_addition().entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(this.runtimeInfo, flags);
    }

    protected LJCrashUserNetBean(Parcel in) {
        this.context = in.readParcelable(LJCrashBaseContextNetBean.class.getClassLoader());
        this.exception = in.readParcelable(LJCrashExceptionNetBean.class.getClassLoader());
        this.event_tracking_context = in.readParcelable(LJQDigQueryParams.class.getClassLoader());
        int user_addition_Size = in.readInt();
        // Only a positive count creates the map. setUser_addition installs it first, and the loop
        // then fills it through the field.
        if (user_addition_Size > 0) {
            setUser_addition(new HashMap<String, String>(user_addition_Size));
            for (int i = 0; i < user_addition_Size; i++) {
                String key = in.readString();
                String value = in.readString();
                this.user_addition.put(key, value);
            }
        }
        // runtimeInfo is read last, after the map entries, matching its place in writeToParcel.
        this.runtimeInfo = in.readParcelable(LJCrashRuntimeInfoNetBean.class.getClassLoader());
    }

    public static final Creator<LJCrashUserNetBean> CREATOR = new Creator<LJCrashUserNetBean>() {
        @Override
        public LJCrashUserNetBean createFromParcel(Parcel source) {
            return new LJCrashUserNetBean(source);
        }

        @Override
        public LJCrashUserNetBean[] newArray(int size) {
            return new LJCrashUserNetBean[size];
        }
    };
}
