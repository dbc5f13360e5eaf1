/*
 * Represents one stored record: the database row id, a type tag, a JSON payload, a timestamp, an
 * upload state, a sid and an S3 path. newInstance(String, String) builds a fresh record that has
 * not been uploaded. newInstance(LJQDBBean) copies another record's payload fields and leaves id,
 * recordTag, url and s3filepath at their defaults. Parceling carries seven fields, but neither url
 * nor s3filepath is written, so a parceled copy comes back with url null and s3filepath reset to
 * "0".
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.LJQServerType;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQInfoType;
import com.ke.httpserver.database.LJQUploadType;

public class LJQDBBean implements Parcelable {

    /**
     * isUpload takes one of these three values. Both factories start at NO_UPLOAD unless they copy
     * another record's state.
     */
    public static final int UPLOAD_FAILED = -1;
    public static final int NO_UPLOAD = 0;
    public static final int UPLOAD_FINISHED = 1;
    /**
     * Default value of s3filepath on every instance, including instances rebuilt from a Parcel.
     */
    public static final String S3_FILE_PATH_EMPTY = "0";
    public static final String TAG_HIT = "1";

    /**
     * 数据库存储的id
     */
    public long id;
    /**
     * 业务打的标签来源
     */
    @LJQInfoType
    public String type;

    /**
     * 不会落库，方便分类上传
     */
    @LJQServerType
    public transient String url;

    /**
     * 存储的时间戳
     */
    public long timestamp;
    /**
     * 业务方打的tag
     */
    public String recordTag;

    /**
     * 上传状态
     *
     * @see LJQUploadType
     */
    public @LJQUploadType
    int isUpload;

    public String sid;

    /**
     * item的json
     */
    public String listJson;

    /**
     * The field initializer runs for the no-arg and Parcel constructors alike, so s3filepath is
     * never null unless a caller assigns null.
     */
    public String s3filepath = S3_FILE_PATH_EMPTY;

    public LJQDBBean() {

    }

    public static LJQDBBean newInstance(@LJQInfoType String dataType, String listJson) {
        LJQDBBean dbBean = new LJQDBBean();
        dbBean.timestamp = System.currentTimeMillis();
        dbBean.type = dataType;
        dbBean.listJson = listJson;
        dbBean.isUpload = NO_UPLOAD;
        // If the sid lookup fails, the error is logged as a warning and the record is still
        // returned with sid null.
        try {
            dbBean.sid = LJQCommonDataHelper.getInstance().getSid();
        } catch (Throwable e) {
            LJQTools.w("LJQDBBean newInstance e:" + e.toString());
        }
        return dbBean;
    }

    /**
     * A null source yields a record with only a current timestamp and NO_UPLOAD, leaving type,
     * listJson and sid null. A non-null source passes on its own timestamp and isUpload, while the
     * copy keeps id at 0.
     */
    public static LJQDBBean newInstance(LJQDBBean dbConfigBean) {
        LJQDBBean dbBean = new LJQDBBean();
        if (dbConfigBean != null) {
            dbBean.timestamp = dbConfigBean.timestamp;
            dbBean.type = dbConfigBean.type;
            dbBean.listJson = dbConfigBean.listJson;
            dbBean.isUpload = dbConfigBean.isUpload;
            dbBean.sid = dbConfigBean.sid;
        } else {
            dbBean.timestamp = System.currentTimeMillis();
            dbBean.isUpload = NO_UPLOAD;
        }
        return dbBean;
    }

    @Override
    public String toString() {
        return "LJQDBBean{"
                + "id=" + id
                + ", type='" + type + '\''
                + ", url='" + url + '\''
                + ", timestamp=" + timestamp
                + ", recordTag='" + recordTag + '\''
                + ", isUpload=" + isUpload
                + ", sid='" + sid + '\''
                + ", listJson='" + listJson + '\''
                + ", s3filepath='" + s3filepath + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (id, type, timestamp, recordTag, isUpload, sid, listJson) must match the
        // Parcel constructor field for field. id and timestamp are longs and isUpload is an int.
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.recordTag);
        dest.writeInt(this.isUpload);
        dest.writeString(this.sid);
        dest.writeString(this.listJson);
    }

    protected LJQDBBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.timestamp = in.readLong();
        this.recordTag = in.readString();
        this.isUpload = in.readInt();
        this.sid = in.readString();
        this.listJson = in.readString();
    }

    public static final Creator<LJQDBBean> CREATOR = new Creator<LJQDBBean>() {
        @Override
        public LJQDBBean createFromParcel(Parcel source) {
            return new LJQDBBean(source);
        }

        @Override
        public LJQDBBean[] newArray(int size) {
            return new LJQDBBean[size];
        }
    };
}
