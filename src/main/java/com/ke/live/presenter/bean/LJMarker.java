/*
 * Bundles what the map view needs to draw one marker, and, once drawn, the map's Marker it
 * produced. That Marker is stored through setBaiduMarker and read back through getBaiduMaker.
 */
package com.ke.live.presenter.bean;

import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.ke.live.presenter.bean.resp.IMarkerInfo;

/**
 * A marker that the live guide's map view draws: its id, where, the view drawn as its icon, the
 * data behind it, and the map's marker once it is drawn.
 */
public class LJMarker {
    /** Where the icon is anchored vertically (0 top, 1 bottom). */
    public float anchorY = 0.5f;

    private String id;
    private Coordinate pos;
    private View view;
    private IMarkerInfo markerInfo;
    /**
     * selected and markerInfo have getters only here.
     */
    private boolean selected;
    private Marker baiduMarker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPos(Coordinate pos) {
        this.pos = pos;
    }

    /** The position as a map point; (0, 0) while none was set. */
    public LatLng getBaiduPos() {
        // Builds a new LatLng on every call; with no position set it returns (0, 0), so callers
        // always get a point, never null.
        return pos == null ? new LatLng(0, 0) : new LatLng(pos.getLatitude(), pos.getLongitude());
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public IMarkerInfo getMarkerInfo() {
        return markerInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBaiduMarker(Marker marker) {
        this.baiduMarker = marker;
    }

    /** The map's marker set by setBaiduMarker (SurroundMapView reads it under this name). */
    public Marker getBaiduMaker() {
        return baiduMarker;
    }
}
