package com.ke.live.components.widget.mapview.listener;

/**
 * Hears the user's location for the live guide's map view (LJMapView keeps it; no location is
 * reported to it yet).
 */
public interface OnLJLocationListener {
}
