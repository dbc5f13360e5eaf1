/*
 * One callback with the chosen category's list position and two strings.
 */
package com.ke.live.components.widget.mapview.listener;

/** Hears a category (facility type) chosen on the surround panel: its position, type and name. */
public interface SurroundPanelEvent {
    void onSelectCategory(int position, String selectTab, String subCategory);
}
