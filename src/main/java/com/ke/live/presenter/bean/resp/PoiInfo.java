/*
 * Holds one point of interest, with latitude and longitude kept as text and turned into a map
 * LatLng only when getLocation is asked. The walking route lives only in memory beside the text
 * built from it (routeDesc), which is set later through its setter.
 */
package com.ke.live.presenter.bean.resp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * One poi around a community on the guide's surround map: its marker id, kind, title and position.
 */
public class PoiInfo {
    private String markId;
    private String type;
    private String title;
    /**
     * Coordinates arrive as strings; nothing checks them until getLocation parses them.
     */
    private String pointLat;
    private String pointLng;
    /** A second line under the title (e.g. the kind of place). */
    private String subTitle;
    /** The template of the way there, e.g. "步行{distance}{duration}". */
    private String distanceDescTpl;
    /** The way there filled in from the walking route; the route itself is not sent. */
    private String routeDesc;
    /**
     * Transient, so serialisation leaves it out; on a freshly read PoiInfo it stays null until
     * setWalkRoute is called.
     */
    private transient WalkingRouteLine walkRoute;

    public String getMarkId() {
        return markId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPointLat() {
        return pointLat;
    }

    public String getPointLng() {
        return pointLng;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDistanceDescTpl() {
        return distanceDescTpl;
    }

    public String getRouteDesc() {
        return routeDesc;
    }

    public void setRouteDesc(String routeDesc) {
        this.routeDesc = routeDesc;
    }

    public WalkingRouteLine getWalkRoute() {
        return walkRoute;
    }

    public void setWalkRoute(WalkingRouteLine walkRoute) {
        this.walkRoute = walkRoute;
    }

    /** The poi's place on the map; null when it has no coordinates. */
    public LatLng getLocation() {
        // Double.parseDouble throws NullPointerException for a null coordinate and
        // NumberFormatException for text such as "" or "abc"; both are RuntimeExceptions, so any
        // such case yields null rather than a crash.
        try {
            return new LatLng(Double.parseDouble(pointLat), Double.parseDouble(pointLng));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
