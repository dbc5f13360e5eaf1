/*
 * All four callbacks carry the map's LJMapStatus. The start event comes as two overloads, one of
 * which adds an int reason code.
 */
package com.ke.live.components.widget.mapview.listener;

import com.ke.live.presenter.bean.LJMapStatus;

/** Hears the map moving: its start (with the reason: gesture, API or developer), steps and end. */
public interface OnLJMapStatusChangeListener {
    void onMapStatusChangeStart(LJMapStatus status);

    void onMapStatusChangeStart(LJMapStatus status, int reason);

    void onMapStatusChange(LJMapStatus status);

    void onMapStatusChangeFinish(LJMapStatus status);
}
