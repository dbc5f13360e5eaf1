/*
 * Keeps at most one walking-route polyline on a BaiduMap. setData stores the route, addToMap draws
 * a line through its way points, and removeFromMap takes off the line drawn last. Calling addToMap
 * again replaces the earlier line and never stacks a second one.
 */
package com.ke.live.components.widget.mapview.controller;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * Draws a walking route on the surround map: one line through the route's points, in the guide's
 * route colour; removeFromMap takes it off again.
 */
public class WalkingRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF3072F6;
    private static final int ROUTE_WIDTH = 8;

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private Overlay routeOverlay;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        if (baiduMap == null || routeLine == null) {
            return;
        }
        // Removing the old line first keeps a single polyline on the map when addToMap runs more
        // than once.
        removeFromMap();
        List<LatLng> points = routeLine.getWayPoints();
        // A polyline needs at least two points. With fewer, nothing is drawn and routeOverlay
        // stays null.
        if (points != null && points.size() >= 2) {
            routeOverlay = baiduMap.addOverlay(new PolylineOptions().points(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
        }
    }

    public void removeFromMap() {
        if (routeOverlay != null) {
            routeOverlay.remove();
            routeOverlay = null;
        }
    }
}
