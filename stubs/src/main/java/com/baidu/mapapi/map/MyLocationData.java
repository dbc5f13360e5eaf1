/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the user's own position shown on the map.
 */
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;

    public MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
