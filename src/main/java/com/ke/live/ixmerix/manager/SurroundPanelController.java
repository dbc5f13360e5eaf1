/*
 * Wraps the SlidingUpPanelLayout and the SurroundPanelView found in it, and gives the view a back
 * reference so it can report content changes through onPanelContentChanged. A slide listener
 * reports settled EXPANDED and COLLAPSED states. Both kinds of report go to the single listener
 * set through setPanelStateListener, and they are dropped while no listener is set.
 */
package com.ke.live.ixmerix.manager;

import android.view.View;

import com.ke.live.components.R;
import com.ke.live.components.widget.mapview.SurroundPanelView;
import com.ke.live.components.widget.mapview.listener.OnPanelStateChangeListener;
import com.ke.live.presenter.bean.state.MapState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Runs the sliding panel of the guide's map page: opens and closes it, and tells the page of the
 * panel's state when it has opened or closed (expand) and when its category or item changed
 * (scroll).
 */
public class SurroundPanelController {
    private final SlidingUpPanelLayout slidingLayout;
    private final SurroundPanelView surroundPanelView;
    /**
     * Null until it is set; every report checks for it.
     */
    private OnPanelStateChangeListener panelStateListener;

    public SurroundPanelController(SlidingUpPanelLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
        // The layout must contain a surround_panel_view for the next line to work.
        surroundPanelView = slidingLayout.findViewById(R.id.surround_panel_view);
        surroundPanelView.setPanelController(this);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Only settled states are reported; DRAGGING, ANCHORED and HIDDEN pass silently.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED
                        || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (panelStateListener != null) {
                        // Sends the view's getPanelState value rather than newState.
                        panelStateListener.onPanelStateChangeExpand(surroundPanelView.getPanelState());
                    }
                }
            }
        });
    }

    public SurroundPanelView getSurroundPanelView() {
        return surroundPanelView;
    }

    public void setPanelStateListener(OnPanelStateChangeListener listener) {
        panelStateListener = listener;
    }

    /** The panel's category or item changed. */
    public void onPanelContentChanged(MapState state) {
        if (panelStateListener != null) {
            panelStateListener.onPanelStateChangeScroll(state);
        }
    }

    public boolean isPanelExpanding() {
        // True only in EXPANDED; ANCHORED or a drag in progress counts as not expanded.
        return slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    public void openPanel() {
        // Called when the panel is already expanded, it sets nothing.
        if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void closePanel() {
        // Closing means COLLAPSED, never HIDDEN.
        if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }
}
