/*
 * Holds a city's code and name, readable by Gson from either of two key spellings and passable
 * through a Parcel.
 */
package com.ke.live.ixmerix.tools.test.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CityCodeVo implements Parcelable {

    /**
     * On read Gson accepts "code" or "city_id"; if both are present the last one in the JSON wins.
     * On write it always emits "code".
     */
    @SerializedName(value = "code", alternate = "city_id")
    public String code;

    @SerializedName(value = "name", alternate = "city_name")
    public String name;

    public CityCodeVo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: code first, then name.
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    protected CityCodeVo(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<CityCodeVo> CREATOR = new Creator<CityCodeVo>() {
        @Override
        public CityCodeVo createFromParcel(Parcel source) {
            return new CityCodeVo(source);
        }

        @Override
        public CityCodeVo[] newArray(int size) {
            return new CityCodeVo[size];
        }
    };
}
