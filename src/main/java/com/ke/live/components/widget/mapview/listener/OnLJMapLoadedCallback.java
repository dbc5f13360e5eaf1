/*
 * A single callback with no arguments, fired when loading finishes.
 */
package com.ke.live.components.widget.mapview.listener;

/** Told once the map has loaded. */
public interface OnLJMapLoadedCallback {
    void onMapLoaded();
}
