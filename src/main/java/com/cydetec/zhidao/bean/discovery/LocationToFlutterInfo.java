/*
 * Carries a permission flag and a city name, both set once in the constructor; there are no
 * setters, so the values stay as built.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

/**
 * The located city handed to Flutter ("PostCityNameFromLocation"): permission "1" when location
 * is allowed, "0" when not, and the city's name.
 */
public class LocationToFlutterInfo implements Serializable {
    private String permission;
    private String cityName;

    /**
     * Either argument may be null; it is stored without checks.
     */
    public LocationToFlutterInfo(String permission, String cityName) {
        this.permission = permission;
        this.cityName = cityName;
    }

    public String getPermission() {
        return permission;
    }

    public String getCityName() {
        return cityName;
    }
}
