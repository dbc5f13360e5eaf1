/*
 * A single no-argument callback, apart from OnLJMapLoadedCallback.
 */
package com.ke.live.components.widget.mapview.listener;

/** Told by the surround map view once its map has loaded. */
public interface OnMapLoadedListener {
    void onMapLoadedCallback();
}
