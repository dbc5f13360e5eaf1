/*
 * A single boolean query, answered by whoever hosts the map view.
 */
package com.ke.live.components.widget.mapview.listener;

/** Asked by the surround map view whether its page has no synced map state yet. */
public interface OnMapStateListener {
    boolean isInitState();
}
