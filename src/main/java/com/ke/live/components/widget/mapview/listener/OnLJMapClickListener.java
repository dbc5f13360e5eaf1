/*
 * A tap on the blank map arrives as a Coordinate, and a tap on a point of interest as an LJMapPoi.
 */
package com.ke.live.components.widget.mapview.listener;

import com.ke.live.presenter.bean.Coordinate;
import com.ke.live.presenter.bean.LJMapPoi;

/** Hears clicks on the empty map and on the base map's points of interest. */
public interface OnLJMapClickListener {
    void onMapClick(Coordinate coordinate);

    void onMapPoiClick(LJMapPoi ljMapPoi);
}
