/*
 * Holds a latitude and longitude pair as doubles; the constructor takes latitude before longitude,
 * and there are no setters.
 */
package com.ke.live.presenter.bean;

/**
 * A point on the map of the live guide: latitude first, then longitude.
 */
public class Coordinate {
    private double latitude;
    private double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
