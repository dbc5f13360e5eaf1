/*
 * Static checks for whether a scrollable view sits at its top or bottom edge, plus a helper that
 * scrolls a view by a distance. canScrollDown and canScrollUp choose a check by view type:
 * AbsListView, RecyclerView, WebView or another view. canScrollDown returns true when the view is
 * at its bottom edge, and canScrollUp returns true when it is at its top edge. RecyclerView checks
 * branch again on LinearLayoutManager or StaggeredGridLayoutManager, and other layout managers
 * mostly end in false. webViewTop acts as a tolerance: a gap of up to twice its value still counts
 * as the edge.
 */
package scroll;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cydetec.common.utils.base.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 描述： 列表滚动工具类
 */
public class ScrollUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private ScrollUtils() {
    }

    /**
     * Reads the Rect in the field mDecorInsets of the layout params by reflection and returns its
     * top. Any failure, including a null Rect, is logged and gives 0.
     */
    private static int getDecorInsetTop(RecyclerView.LayoutParams layoutParams) {
        int value = 0;

        try {
            String fieldName = "mDecorInsets";
            Field field = RecyclerView.LayoutParams.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Rect rect = (Rect) field.get(layoutParams);
            value = rect.top;
        } catch (Exception e) {
            LogUtil.w(ScrollUtils.class.getSimpleName(), e.getMessage(), e);
        }

        return value;

    }

    public static boolean isListBottom(AbsListView listView) {
        // A null list, a missing adapter or a list with no children is never at the bottom.
        if (listView == null || listView.getAdapter() == null || listView.getChildCount() <= 0) {
            return false;
        }

        // Both the last adapter position must be visible and the last child's bottom must lie
        // within the measured height. Example: 20 items, last visible position 19, child bottom
        // 800 and height 800 give true.
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getMeasuredHeight()) {
            return true;
        }

        return false;
    }

    public static boolean isListTop(AbsListView listView) {
        if (listView == null) {
            return false;
        }

        // With no children topEdge stays 0, so an empty list whose first visible position is 0
        // counts as top.
        int topEdge = 0;
        if (listView.getChildCount() > 0) {
            topEdge = listView.getChildAt(0).getTop() - listView.getPaddingTop();
        }

        // Example: a first child at top 10 with top padding 10 gives topEdge 0 and returns true.
        if (listView.getFirstVisiblePosition() == 0 && topEdge == 0) {
            return true;
        }

        return false;
    }

    public static boolean isRecyclerBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastChildPos = 0;
        // Unlike isRecyclerTop, a missing layout manager or an item count of 0 counts as not at bottom.
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            // When the last child is at least as tall as the list, the answer comes from ViewCompat.canScrollVertically
            // with direction 1. Below SDK 14, scrollY must also be non-negative.
            if (lastChild != null && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
                } else {
                    return !ViewCompat.canScrollVertically(recyclerView, 1);
                }
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // findLastCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which never equals a last index of 0 or more. Example: with 10 items, position 9
                // must be fully shown.
                lastChildPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastChildPos == linearLayoutManager.getItemCount() - 1) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the manager allocate the array, with one entry per span; any span
            // that fully shows the last item makes the result true.
            int[] lastChildPosArr = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            int lastItem = staggeredGridLayoutManager.getItemCount() - 1;
            int count = lastChildPosArr.length;

            for (int index = 0; index < count; ++index) {
                int pos = lastChildPosArr[index];
                if (pos == lastItem) {
                    return true;
                }
            }
        }
        // Any other layout manager, or no match, gives false.
        return false;
    }

    public static boolean isRecyclerTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A missing layout manager or an item count of 0 counts as top, the opposite of isRecyclerBottom.
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return true;
        }

        int topEdge = 0;
        // With no children topEdge stays 0 and the answer rests only on the first completely
        // visible position.
        if (recyclerView.getChildCount() > 0) {
            View firstChild = recyclerView.getChildAt(0);
            // A first child at least as tall as the list is decided by ViewCompat.canScrollVertically with direction -1.
            // Below SDK 14, scrollY must also be at most 0.
            if (firstChild != null && firstChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
                } else {
                    return !ViewCompat.canScrollVertically(recyclerView, -1);
                }
            } else {
                firstChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                // topEdge is 0 only when the first child sits flush at the top once margin, the
                // decor inset and padding are removed.
                topEdge = firstChild.getTop() - layoutParams.topMargin - getDecorInsetTop(layoutParams) - recyclerView.getPaddingTop();
            }
        }

        int[] firstChildPosArr;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // The test < 1 accepts position 0 and also -1, which means no fully visible item, so
            // -1 with topEdge 0 still returns true.
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1 && topEdge == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            firstChildPosArr = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's entry is checked.
            if (firstChildPosArr[0] < 1 && topEdge == 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isGroupBottom(ViewGroup viewGroup) {
        // Compares the first child's measured height with the scrolled bottom of the group.
        // Example: child 1500, height 1000, scrollY 500 gives 1500 <= 1500, so true. With no child
        // the result is false.
        View innerView = viewGroup.getChildAt(0);
        if (innerView != null && innerView.getMeasuredHeight() <= viewGroup.getScrollY() + viewGroup.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * webViewTop matters only for the WebView branch.
     */
    public static boolean canScrollDown(View view, int webViewTop) {
        if (view instanceof AbsListView) {
            return isListBottom((AbsListView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerBottom((RecyclerView) view);
        } else if (view instanceof WebView) {
            return isWebViewBottom((WebView) view, webViewTop);
        } else {
            // A view that is not a ViewGroup gives false.
            return view instanceof ViewGroup && isGroupBottom((ViewGroup) view);
        }
    }

    public static boolean canScrollUp(View view, int webViewTop) {
        if (view instanceof AbsListView) {
            return isListTop((AbsListView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerTop((RecyclerView) view);
        } else {
            // Covers WebView and every other view: true when the absolute scrollY is within twice
            // webViewTop, and false for null. Example: webViewTop 5 allows scrollY from -10 to 10.
            return view != null && Math.abs(view.getScrollY()) <= webViewTop * 2;
        }
    }

    public static boolean isWebViewBottom(WebView webView, int webViewTop) {
        // Content height times getScale gives the rendered height in pixels, and subtracting the
        // visible bottom, height plus scrollY, leaves the distance still below. Example: content
        // 1000 at scale 2 gives 2000; height 1500 and scrollY 495 leave 5, which is within 10 for
        // webViewTop 5.
        return webView != null && webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) <= webViewTop * 2;
    }


    public static void smoothScrollBy2(View view, int distance) {
        // RecyclerView moves at once through scrollBy, while ScrollView scrolls smoothly.
        // AbsListView.smoothScrollBy takes a distance and a duration, so it runs with a duration
        // of 0.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, distance);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollBy(0, distance);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).smoothScrollBy(distance, 0);
        } else {
            Method smoothScrollBy = null;

            try {
                // getDeclaredMethod looks only at methods declared on the view's exact runtime
                // class, not inherited ones, and requires Integer parameters. Any lookup or invoke
                // failure falls back to the immediate scroll.
                smoothScrollBy = view.getClass().getDeclaredMethod("smoothScrollBy", Integer.class, Integer.class);
                smoothScrollBy.invoke(view, 0, distance);
            } catch (Exception e) {
                // no usable smoothScrollBy, fall back to an immediate scroll
                view.scrollBy(0, distance);
            }
        }
    }
}
