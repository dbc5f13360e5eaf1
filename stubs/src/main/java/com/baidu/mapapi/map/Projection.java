/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): turns screen points of the map view into map points. The stand-in's map
 * is a plain grid: at zoom z a degree (of latitude or longitude) is 256 * 2^z / 360 pixels, the
 * centre of the view showing the map status' target.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    static final double PIXELS_PER_DEGREE_AT_ZERO = 256.0 / 360.0;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private double pixelsPerDegree() {
        return PIXELS_PER_DEGREE_AT_ZERO * Math.pow(2, status.zoom);
    }

    private LatLng centre() {
        return status.target == null ? new LatLng(0, 0) : status.target;
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng centre = centre();
        double scale = pixelsPerDegree();
        return new LatLng(centre.latitude - (point.y - height / 2.0) / scale,
                centre.longitude + (point.x - width / 2.0) / scale);
    }
}
