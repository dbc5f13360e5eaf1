/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): a bus line found by the search: its stations.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class BusLineResult {
    List<BusStation> stations;

    public List<BusStation> getStations() {
        return stations;
    }

    public static class BusStation {
        LatLng location;

        public LatLng getLocation() {
            return location;
        }
    }
}
