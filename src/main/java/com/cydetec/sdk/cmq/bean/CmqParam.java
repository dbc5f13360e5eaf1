/*
 * Holds the SDK's init parameters: caller identity and credentials, the environment switch the
 * websocket channel reads, and a server-to-local time offset. toMap turns the login identity into
 * a string map keyed by server field names. The Parcelable methods copy every field across process
 * boundaries.
 */
package com.cydetec.sdk.cmq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK init method param
 */
public class CmqParam implements Parcelable {
    /**
     * uckmpass中携带的ucid
     */
    public String ucid;

    /**
     * 是否为调试环境
     */
    public boolean isDebugEnv;

    /**
     * 生产测试环境的区分, 1为生产环境
     */
    public int serverEnv;
    /**
     * ua
     */
    public String ua;

    /**
     * appId
     */
    public String appId;

    /**
     * appId 对应的secret
     */
    public String appKey;

    /**
     * uckmpass中携带的token
     */
    public String token;

    /**
     * 设备deviceId
     */
    public String deviceId;

    /**
     * 服务器时间和本地时间的差值
     */
    public long timeDifference;

    /**
     * @param appId     业务方appid
     * @param appKey    业务方appId对应的签名key
     * @param serverEnv CmqParam.serverEnv
     * @param ua        系统的ua
     * @param deviceId  系统的deviceid
     * @param token     uckmpass中携带的token
     * @param ucid      uckmpass中携带的ucid
     */
    public CmqParam(String ucid, boolean isDebugEnv, int serverEnv, String token, String appId, String appKey, String ua, String deviceId) {
        // timeDifference is not set here and stays 0 until it is assigned.
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = deviceId;
    }


    public Map<String, String> toMap() {
        // Only user agent, app id, device id, token and ucid are included. appKey, isDebugEnv,
        // serverEnv and timeDifference are left out, and null fields become null values in the
        // HashMap.
        Map<String, String> param = new HashMap<>();
        param.put("user_agent", ua);
        param.put("app_id", appId);
        param.put("device_id", deviceId);
        param.put("access_token", token);
        param.put("ucid", ucid);
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and read back in the same order by the Parcel
        // constructor; changing only one side shifts every later value.
        dest.writeString(ucid);
        // The boolean is written as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(isDebugEnv ? (byte) 1 : (byte) 0);
        dest.writeInt(serverEnv);
        dest.writeString(ua);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(token);
        dest.writeString(deviceId);
        dest.writeLong(timeDifference);
    }


    protected CmqParam(Parcel in) {
        ucid = in.readString();
        isDebugEnv = in.readByte() != 0;
        serverEnv = in.readInt();
        ua = in.readString();
        appId = in.readString();
        appKey = in.readString();
        token = in.readString();
        deviceId = in.readString();
        timeDifference = in.readLong();
    }

    public static final Creator<CmqParam> CREATOR = new Creator<CmqParam>() {
        @Override
        public CmqParam createFromParcel(Parcel in) {
            return new CmqParam(in);
        }

        @Override
        public CmqParam[] newArray(int size) {
            return new CmqParam[size];
        }
    };

}
