/*
 * Copies the centre and zoom out of a map status at construction and keeps no reference to it
 * afterwards.
 */
package com.ke.live.presenter.bean;

import com.baidu.mapapi.map.MapStatus;

/**
 * Where the live guide's map looks: its centre and zoom level (from the map's status).
 */
public class LJMapStatus {
    private Coordinate center;
    private float zoom;

    public LJMapStatus(MapStatus mapStatus) {
        // A null status leaves center null and zoom 0; a status without a target still copies its
        // zoom but leaves center null.
        if (mapStatus != null) {
            if (mapStatus.target != null) {
                center = new Coordinate(mapStatus.target.latitude, mapStatus.target.longitude);
            }
            zoom = mapStatus.zoom;
        }
    }

    public Coordinate getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }
}
