/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): a marker on the map at a point, with a title (nothing draws it).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    String title;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing here; the SDK's marker is redrawn with the new icon.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setToTop() {
    }
}
