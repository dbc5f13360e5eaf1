/*
 * Both callbacks get the whole MapState, not a delta, so a listener reads expansion, tab and item
 * from the state itself.
 */
package com.ke.live.components.widget.mapview.listener;

import com.ke.live.presenter.bean.state.MapState;

/**
 * Hears the surround panel's state (expanded or not, the category tab, the item shown): when it
 * opens or closes, and when its tab or item changes.
 */
public interface OnPanelStateChangeListener {
    void onPanelStateChangeExpand(MapState state);

    void onPanelStateChangeScroll(MapState state);
}
