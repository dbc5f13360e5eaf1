/*
 * Carries a failed login's code and reason to login signature listeners; the websocket channel
 * builds one from the server's errno and error text. It is Parcelable, so it can be passed between
 * processes.
 */
package com.cydetec.sdk.cmq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInvalidInfo implements Parcelable {
    /**
     * code:应答码
     * code=0 success
     * code!=0 failed
     */
    public int code;

    /**
     * code不为0的时候error用来描述错误的原因.
     */
    public String reason;

    public LoginInvalidInfo(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written before the reason, and the Parcel constructor must read them in this
        // same order.
        dest.writeInt(code);
        dest.writeString(reason);
    }

    protected LoginInvalidInfo(Parcel in) {
        code = in.readInt();
        reason = in.readString();
    }

    public static final Creator<LoginInvalidInfo> CREATOR = new Creator<LoginInvalidInfo>() {
        @Override
        public LoginInvalidInfo createFromParcel(Parcel in) {
            return new LoginInvalidInfo(in);
        }

        @Override
        public LoginInvalidInfo[] newArray(int size) {
            return new LoginInvalidInfo[size];
        }
    };
}
