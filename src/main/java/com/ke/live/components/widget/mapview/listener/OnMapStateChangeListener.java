/*
 * userTriggerChanged is a nullable Boolean, so an implementation must handle null as a third case
 * besides true and false.
 */
package com.ke.live.components.widget.mapview.listener;

import androidx.annotation.Nullable;

import com.ke.live.presenter.bean.state.MapState;

/**
 * Hears the surround map's state change (a poi selected, the map moved, the empty map clicked):
 * the state now, and whether the user made the change.
 */
public interface OnMapStateChangeListener {
    void onStateChange(MapState state, @Nullable Boolean userTriggerChanged);
}
