/*
 * A tab view gets its datum through setTabInfo and inherits the selection callback.
 */
package com.ke.live.components.widget.tab.common;

/**
 * One tab view of an {@link ITabLayout}: shows its datum and hears of the layout's selection changes.
 */
public interface ITab<D> extends ITabLayout.OnTabSelectedListener<D> {

    void setTabInfo(D data);
}
