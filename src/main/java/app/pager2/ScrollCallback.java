/*
 * Callbacks for the start, progress, end and position changes of a scroll, given as deltas or
 * coordinates.
 */
package app.pager2;

public interface ScrollCallback {

    void onScrollStart(int fromX, int fromY);

    void onScroll(int dx, int dy, float percent, boolean draging);

    void onScrollEnd(int toX, int toY);

    void onScrollChanged(int currX, int currY, float percent, boolean dragged);

}
