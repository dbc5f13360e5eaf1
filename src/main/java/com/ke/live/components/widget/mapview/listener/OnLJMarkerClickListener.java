/*
 * The one callback passes the clicked Marker with an int index and a String extra.
 */
package com.ke.live.components.widget.mapview.listener;

import com.baidu.mapapi.map.Marker;

/** Hears a marker click: the marker, its z-index and its extra (the title: the marker's id). */
public interface OnLJMarkerClickListener {
    void onMarkerClick(Marker marker, int markerIndex, String extra);
}
