/*
 * Defines what a recycler needs from a component page: the id it is tracked by, a request to
 * remove itself, and a fresh replacement fragment.
 */
package com.ke.live.presenter.widget.fragment;

import androidx.fragment.app.Fragment;

/**
 * A component page that RecycleManager may take out when too many were shown: it names its
 * component, asks its container to recycle it (recycleSelf) and makes a fresh copy of itself.
 */
public interface AutoRecycleInterface {
    String getComponentId();

    void recycleSelf();

    Fragment copyNew();
}
