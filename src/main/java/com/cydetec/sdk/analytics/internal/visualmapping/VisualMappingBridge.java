/*
 * Singleton that the view hooks consult after building an event. Its handlers keep no state,
 * ignore their arguments and return a constant, so the caller's own path always runs.
 */
package com.cydetec.sdk.analytics.internal.visualmapping;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewExposeEvent;

/**
 * Hands recorded view events to the visual mapping (the tool that links views to configured
 * events). The app has no visual mapping session, so every event is left to the app: each handler
 * answers 0 (not handled).
 */
public class VisualMappingBridge {
    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static final VisualMappingBridge sInstance = new VisualMappingBridge();

    public static VisualMappingBridge getInstance() {
        return sInstance;
    }

    /**
     * The view and event are never read, so null arguments are accepted; the result is always 0.
     */
    public int handleClickEvent(View view, ViewClickEvent event) {
        return 0;
    }

    /**
     * Returns 0 for any parent, view or event, with no side effects.
     */
    public int handleListItemClickEvent(AdapterView<?> parent, View view, ListViewOnItemClickEvent event) {
        return 0;
    }

    /**
     * Returns 0 for any button or event, with no side effects.
     */
    public int handleCompoundButtonCheckChangeEvent(CompoundButton button, CompoundButtonCheckChangeEvent event) {
        return 0;
    }

    /**
     * Returns 0 for any view or event, with no side effects.
     */
    public int handleExposeEvent(View view, ViewExposeEvent event) {
        return 0;
    }
}
