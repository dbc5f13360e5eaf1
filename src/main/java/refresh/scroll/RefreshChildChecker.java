/*
 * Decides whether pull-to-refresh may start by checking that the content view can no longer scroll
 * toward its top; a list container is first unwrapped to its inner list.
 */
package refresh.scroll;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import com.cydetec.zhidao.common.pulltorefresh.PullToRefreshView;
import com.cydetec.zhidao.common.pulltorefresh.RefreshChecker;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListViewContainer;

/**
 * 增加向上滚动判断
 */
public abstract class RefreshChildChecker implements RefreshChecker {

    /**
     * 判断是否可以向上滑动
     */
    public static boolean canScrollUp(View view) {
        // Before API 14, canScrollVertically is unavailable. A list counts as scrolled when the
        // first visible item is past position 0 or the first child's top sits above the top
        // padding; other views use scrollY. Example: first position 0, child top 0 and padding 10
        // give true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether the view can still scroll up.
            return view.canScrollVertically(-1);
        }
    }

    public static boolean cannotScrollUp(PullToRefreshView parent, View child, View target) {
        return !RefreshChildChecker.canScrollUp(child);
    }

    /**
     * 判断是否不能向上滚动
     */
    @Override
    public boolean canRefresh(final PullToRefreshView parent, final View child, final View target) {
        View realChild = child;
        if (child instanceof RefreshListViewContainer) {
            realChild = ((RefreshListViewContainer) child).getListView();
        }
        return cannotScrollUp(parent, realChild, target);
    }
}
