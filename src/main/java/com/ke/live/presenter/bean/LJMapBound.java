/*
 * Holds a map box as four float limits with plain getters and setters. Each setter stores its
 * value as given, and a limit that was never set reads 0, so a new box spans the single point (0,
 * 0) until its limits are filled.
 */
package com.ke.live.presenter.bean;

/**
 * A box on the live guide's map: the lowest and highest latitude and longitude it spans.
 */
public class LJMapBound {
    private float minLatitude;
    private float maxLatitude;
    private float minLongitude;
    private float maxLongitude;

    public float getMinLatitude() {
        return minLatitude;
    }

    public void setMinLatitude(float minLatitude) {
        this.minLatitude = minLatitude;
    }

    public float getMaxLatitude() {
        return maxLatitude;
    }

    public void setMaxLatitude(float maxLatitude) {
        this.maxLatitude = maxLatitude;
    }

    public float getMinLongitude() {
        return minLongitude;
    }

    public void setMinLongitude(float minLongitude) {
        this.minLongitude = minLongitude;
    }

    public float getMaxLongitude() {
        return maxLongitude;
    }

    public void setMaxLongitude(float maxLongitude) {
        this.maxLongitude = maxLongitude;
    }
}
