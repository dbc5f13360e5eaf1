// Stand-in for the Baidu location SDK (com.baidu.location, a device location service): not rebuilt;
// a fix carries only the city, taken from the setting "zhidao.location.city".
package com.baidu.location;

/**
 * One location fix (stand-in: the city only).
 */
public class BDLocation {
    private String city;

    public BDLocation() {
    }

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The fix's latitude: the stand-in's fixes carry no coordinates, so 0 (read as "no fix"). */
    public double getLatitude() {
        return 0;
    }
}
