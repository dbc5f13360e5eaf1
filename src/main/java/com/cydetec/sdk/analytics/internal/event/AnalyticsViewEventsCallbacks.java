/*
 * Entry points that view-layer hooks call for each user interaction. The four click-style methods
 * return a HookResult code; the scroll and adapter-bind methods return nothing.
 */
package com.cydetec.sdk.analytics.internal.event;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.dependency.HookResult;

/**
 * The view events that are recorded: clicks, checks, dialog buttons, scrolls and list binds.
 */
public interface AnalyticsViewEventsCallbacks {
    /**
     * The returned code (0, 1 or 2) tells the hook whether the event was recorded and whether the
     * visual mapping or the app handles it.
     */
    @HookResult
    int onViewClickEvent(View view, View.OnClickListener onClickListener);

    @HookResult
    int onListItemClickEvent(AdapterView<? extends Adapter> parent, View view, int position, long id);

    @HookResult
    int onCompoundButtonCheckedChange(CompoundButton buttonView, boolean isChecked);

    @HookResult
    int onDialogButtonClick(DialogInterface dialog, int which);

    /**
     * This method and the two adapter methods below return void, so no handled state flows back to
     * their callers.
     */
    void onScrollViewEvent(ScrollView scrollView, int yOffset, boolean scrolled);

    void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int position);

    void onRecyclerAdapterEvent(RecyclerView.Adapter adapter, int position);
}
