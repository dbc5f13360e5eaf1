package com.ke.live.ixmerix.view.slidinguppanel;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class for helping you to get the scroll position of the underlying scrollable view.
 * You can subclass this to implement your own way of detecting this, depending on your scrollable view.
 */
public class ScrollableViewHelper {

    /**
     * Returns how far the view can still scroll in the given direction, with 0 when it cannot be
     * measured: a null view, an unsupported type, no children or no adapter.
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView topScrollView = (ScrollView) scrollableView;
                // This assumes a ScrollView always has its single child; with no child this line
                // throws.
                View child = topScrollView.getChildAt(0);

                // The distance left to scroll down is child bottom minus viewport bottom. For
                // example, 2000 - (800 + 1000) = 200.
                return (child.getBottom() - (topScrollView.getHeight() + topScrollView.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView topListView = (ListView) scrollableView;
            if (topListView.getChildCount() > 0) {
                if (topListView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUp) {
                    int firstVisiblePosition = topListView.getFirstVisiblePosition();
                    View child = topListView.getChildAt(0);
                    int top = child.getTop();
                    // This assumes every row has the height of the first visible one. For example,
                    // position 3 with height 100 and top -20 gives 320.
                    return firstVisiblePosition * child.getHeight() - top;
                } else {
                    // should take into account undrawn space between top of this
                    // view and the end of the last visible cell
                    int lastVisiblePosition = topListView.getLastVisiblePosition();
                    View child = topListView.getChildAt(topListView.getChildCount() - 1);
                    // Rows below the last visible one are counted at the last child's height and
                    // added to how far that child extends past the list's bottom.
                    return (topListView.getAdapter().getCount() - lastVisiblePosition - 1) * child.getHeight() + child.getBottom() - topListView.getBottom();
                }
            }
        }

        // This is a plain if rather than else-if, but a ListView never reaches it because it is
        // not a RecyclerView.
        if (scrollableView instanceof RecyclerView) {
            RecyclerView topListView = (RecyclerView) scrollableView;
            if (topListView.getChildCount() > 0) {
                // A RecyclerView with children but no LayoutManager would throw below.
                RecyclerView.LayoutManager layoutManager = topListView.getLayoutManager();

                if (topListView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUp) {
                    int firstVisiblePosition = topListView.getChildLayoutPosition(topListView.getChildAt(0));
                    View child = topListView.getChildAt(0);
                    int top = layoutManager.getDecoratedTop(child);
                    return firstVisiblePosition * layoutManager.getDecoratedMeasuredHeight(child) - top;
                } else {
                    // should take into account undrawn space between top of this
                    // view and the end of the last visible cell
                    View child = topListView.getChildAt(topListView.getChildCount() - 1);
                    // Like the ListView branch, this multiplies the unseen rows after the last
                    // visible one.
                    int lastVisiblePosition = topListView.getChildLayoutPosition(child);
                    return (topListView.getAdapter().getItemCount() - lastVisiblePosition - 1) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - topListView.getBottom();
                }
            }
        }
        return 0;
    }

}
