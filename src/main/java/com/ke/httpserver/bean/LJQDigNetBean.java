/*
 * Forms an upload body from framework name, platform, sid, a Gson JsonArray list and env.
 * listJson, type, url and ids are transient, so Gson skips them by default; they only steer local
 * grouping and deletion. Only cydetec_base_framework, platform and sid go through the Parcel, so
 * list, env and the transient fields come back as defaults after parceling.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.ke.httpserver.LJQServerType;
import com.ke.httpserver.database.LJQInfoType;

import java.util.Arrays;

public class LJQDigNetBean implements Parcelable {

    public String cydetec_base_framework;


    public String platform;

    public String sid;

    public JsonArray list;

    public String env = null;

    /**
     * platform is a plain field and is not filled from this constant automatically; callers must
     * assign it.
     */
    public static final String PLATFORM_VALUE = "android";

    public transient String listJson;

    @LJQInfoType
    public transient String type;
    /**
     * 用于本地分类上传
     */
    @LJQServerType
    public transient String url;

    /**
     * 用于删除数据
     */
    public transient long[] ids;

    public LJQDigNetBean() {

    }


    @Override
    public String toString() {
        // Prints listJson instead of the list array. ids is formatted with Arrays.toString, which
        // prints "null" for a null array.
        return "LJQDigNetBean{"
                + "cydetec_base_framework='" + cydetec_base_framework + '\''
                + ", platform='" + platform + '\''
                + ", sid='" + sid + '\''
                + ", listJson=" + listJson
                + ", type='" + type + '\''
                + ", url='" + url + '\''
                + ", ids=" + Arrays.toString(ids)
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cydetec_base_framework);
        dest.writeString(this.platform);
        dest.writeString(this.sid);
    }

    protected LJQDigNetBean(Parcel in) {
        this.cydetec_base_framework = in.readString();
        this.platform = in.readString();
        this.sid = in.readString();
    }

    public static final Creator<LJQDigNetBean> CREATOR = new Creator<LJQDigNetBean>() {
        @Override
        public LJQDigNetBean createFromParcel(Parcel source) {
            return new LJQDigNetBean(source);
        }

        @Override
        public LJQDigNetBean[] newArray(int size) {
            return new LJQDigNetBean[size];
        }
    };
}
