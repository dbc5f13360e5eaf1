/*
 * Pairs a city code with a city name and parcels them as two strings, code first and then name.
 * Gson writes the fields under the keys code and name, and it reads them from either those keys or
 * from city_id and city_name.
 */
package com.ke.training.intellect.page.test.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CityCodeVo implements Parcelable {
    @SerializedName(value = "code", alternate = "city_id")
    public String code;
    @SerializedName(value = "name", alternate = "city_name")
    public String name;

    public CityCodeVo(String cityCode, String cityName) {
        code = cityCode;
        name = cityName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, code first.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }
}
