/*
 * The interface is generic over the tab view type and the data type. For each change, a listener
 * added with addTabSelectedChangeListener receives the index, the previous and next data, and the
 * auto flag, which defaultSelectd also takes.
 */
package com.ke.live.components.widget.tab.common;

import android.view.View;

import java.util.List;

/**
 * A row of tabs (the guide's top and sub tab layouts): fills itself from the tab data, selects one, finds the
 * tab view of a datum and tells its listeners of each change of selection.
 *
 * @param <Tab> the tab view
 * @param <D>   the tab data
 */
public interface ITabLayout<Tab extends View, D> {

    Tab findTab(D data);

    void addTabSelectedChangeListener(OnTabSelectedListener<D> listener);

    void defaultSelectd(D defaultInfo, boolean auto);

    void inflateInfo(List<D> infoList);

    interface OnTabSelectedListener<D> {
        void onTabSelectedChange(int index, D prevInfo, D nextInfo, boolean auto);
    }
}
