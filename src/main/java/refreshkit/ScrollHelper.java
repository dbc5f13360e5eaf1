/*
 * Wraps View.canScrollVertically, and scrolls list, recycler and plain views each in its own way.
 */
package refreshkit;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RefreshLayout's questions to its content: can it still scroll up or down, and scrolling it by
 * the footer's offset.
 */
public class ScrollHelper {

    /** True when the content shows its top (a pull then refreshes). */
    public static boolean isAtTop(View view, int touchSlop) {
        // Direction -1 asks whether the content can still move to show earlier rows. A null view
        // counts as being at the top, and likewise at the bottom.
        return view == null || !view.canScrollVertically(-1);
    }

    /** True when the content shows its end (a push then loads more). */
    public static boolean isAtBottom(View view, int touchSlop) {
        return view == null || !view.canScrollVertically(1);
    }

    /**
     * A positive dy moves the content up to show later rows.
     */
    public static void scrollBy(View view, int dy) {
        // Lists scroll with scrollListBy and RecyclerView with its own scrollBy, both of which
        // move rows through their layout. Any other view falls back to View.scrollBy, which shifts
        // its scroll offset.
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(dy);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, dy);
        } else if (view != null) {
            view.scrollBy(0, dy);
        }
    }
}
