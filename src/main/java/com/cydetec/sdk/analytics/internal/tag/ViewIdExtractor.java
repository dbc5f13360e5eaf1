/*
 * Builds a locator for a view: its content description, an associated id, a slash-separated path
 * of simple view ids with indices, and the position of the view inside the nearest list container.
 * getViewHierarchy supplies the parent chain root-first, trimmed to start below the content view.
 * getIndexInListContainer turns a child into an adapter position for AdapterView or RecyclerView
 * parents. getViewIdInfo and getXPath both walk that chain from the innermost parent outward, and
 * the results are packed into the immutable ViewIdInfo.
 */
package com.cydetec.sdk.analytics.internal.tag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.util.ViewUtils;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 埋点view的ID提取工具类
 */
public class ViewIdExtractor {
    private static final String TAG = "ViewIdExtractor";

    // 是否支持RecyclerView
    public static final boolean RECYCLER_VIEW_AVAILABLE;


    static {
        // Decides once, at class load, whether RecyclerView can be loaded, so the RecyclerView
        // branch below is only evaluated when the class is present.
        boolean available;
        try {
            Class.forName("androidx.recyclerview.widget.RecyclerView");
            available = true;
        } catch (ClassNotFoundException ignored) {
            try {
                Class.forName("androidx.recyclerview.widget.RecyclerView");
                available = true;
            } catch (ClassNotFoundException e) {
                available = false;
            }
        }
        RECYCLER_VIEW_AVAILABLE = available;
    }

    /**
     * 获取View在列表中的index
     *
     * @return View在列表中的位置
     */
    private static int getIndexInListContainer(ViewGroup listContainer, View view) {
        // Stays NOT_IN_LIST when the container is neither list type, when the view is not a direct
        // child, or when a call throws before ret is set.
        int ret = ViewIdInfo.NOT_IN_LIST;
        try {
            if (listContainer instanceof AdapterView<?>) {
                // adapterView
                ret = listContainer.indexOfChild(view);
                // indexOfChild counts only attached children, so the first visible adapter
                // position is added: child index 2 with first visible position 10 gives 12.
                if (ret != ViewIdInfo.NOT_IN_LIST) {
                    ret += ((AdapterView<?>) listContainer).getFirstVisiblePosition();
                }
            } else if (RECYCLER_VIEW_AVAILABLE && listContainer instanceof RecyclerView) {
                int index = ((RecyclerView) listContainer).getChildAdapterPosition(view);
                // NO_POSITION, reported for views not bound to an adapter item, keeps NOT_IN_LIST.
                ret = (index != RecyclerView.NO_POSITION) ? index : ret;
            }
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onBindViewHolder e:" + e);
            }
        }
        return ret;
    }


    private static CharSequence getItemId(View view) {
        if (view == null) {
            return "";
        }
        // The content description may itself be null; getViewIdInfo then stores a null item id.
        return view.getContentDescription();
    }


    /**
     * For example, "title" and 3 give "title[3]".
     */
    private static String getTagWithIndex(String simpleTag, int indexInList) {
        return simpleTag + "[" + indexInList + "]";
    }


    /**
     * 获取View的父容器链
     *
     * @return 从根容器（若存在则从content view之后开始）到直接父容器的ViewGroup列表
     */
    private static LinkedList<ViewGroup> getViewHierarchy(View in) {
        LinkedList<ViewGroup> stack = new LinkedList<>();
        if (in == null) {
            return stack;
        }
        ViewParent parent = in.getParent();
        // Each parent is pushed to the front, so the list ends up root-first with the direct
        // parent last.
        while (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            stack.addFirst(viewGroup);
            parent = viewGroup.getParent();
        }
        int contentViewPos = -1;
        ListIterator<ViewGroup> iterator = stack.listIterator();
        while (iterator.hasNext()) {
            View element = iterator.next();
            if (element.getId() == android.R.id.content) {
                // After next() returns the content view, nextIndex() points one past it, so only
                // the containers below it are kept: [X, Y, content, A, B] becomes [A, B].
                contentViewPos = iterator.nextIndex();
                break;
            }
        }
        if (contentViewPos > -1) {
            // cut from content view.
            return new LinkedList<>(stack.subList(contentViewPos, stack.size()));
        } else {
            return stack;
        }
    }

    /**
     * 获取View信息
     */
    public static ViewIdInfo getViewIdInfo(View in) {
        CharSequence itemId = getItemId(in);
        LinkedList<ViewGroup> stack = getViewHierarchy(in);
        int indexInList = ViewIdInfo.NOT_IN_LIST;
        View targetView = in;
        // Walks from the direct parent outward and moves targetView up one level each step, so a
        // view nested in a list item reports the item's position. For a text view in a row layout
        // in a RecyclerView, the row layout yields NOT_IN_LIST, then the RecyclerView yields the
        // row's adapter position.
        ListIterator<ViewGroup> iterator = stack.listIterator(stack.size());
        while (iterator.hasPrevious()) {
            ViewGroup parent = iterator.previous();
            indexInList = getIndexInListContainer(parent, targetView);
            if (indexInList != ViewIdInfo.NOT_IN_LIST) {
                break;
            }
            targetView = parent;
        }
        String xPath = getXPath(stack, in);

        String associatedId = AnalyticsUtils.getViewAssociatedId(in);

        return new ViewIdInfo(in, itemId != null ? itemId.toString() : null,
                associatedId,
                xPath, indexInList);
    }

    /**
     * For each parent, from innermost outward, emits the current view's simple id with its list
     * position, or with its child index when the parent is not a list, and then steps up. The
     * outermost container's id goes in front, so chain [A, B] and view V give "A/B[j]/V[i]".
     */
    private static String getXPath(LinkedList<ViewGroup> stack, View view) {
        LinkedList<String> tokens = new LinkedList<>();

        View target = view;
        ListIterator<ViewGroup> iterator = stack.listIterator(stack.size());
        ViewGroup pathRoot = null;
        while (iterator.hasPrevious()) {
            ViewGroup parent = iterator.previous();
            int indexInList = getIndexInListContainer(parent, target);
            if (indexInList == ViewIdInfo.NOT_IN_LIST) {
                indexInList = parent.indexOfChild(target);
            }
            tokens.addFirst(getTagWithIndex(ViewUtils.getSimpleViewId(target), indexInList));
            target = parent;
            pathRoot = parent;
        }
        // With an empty chain the loop never runs, and pathRoot is still null here.
        tokens.addFirst(ViewUtils.getSimpleViewId(pathRoot));
        return TextUtils.join("/", tokens);
    }

    /**
     * Performs the same path computation as the private overload, but builds the chain from the
     * view itself.
     */
    public static String getXPath(View in) {
        LinkedList<ViewGroup> stack = getViewHierarchy(in);
        LinkedList<String> tokens = new LinkedList<>();

        View view = in;
        ListIterator<ViewGroup> iterator = stack.listIterator(stack.size());
        ViewGroup pathRoot = null;
        while (iterator.hasPrevious()) {
            ViewGroup parent = iterator.previous();
            int indexInList = getIndexInListContainer(parent, view);
            if (indexInList == ViewIdInfo.NOT_IN_LIST) {
                indexInList = parent.indexOfChild(view);
            }
            tokens.addFirst(getTagWithIndex(ViewUtils.getSimpleViewId(view), indexInList));
            view = parent;
            pathRoot = parent;
        }
        tokens.addFirst(ViewUtils.getSimpleViewId(pathRoot));
        return TextUtils.join("/", tokens);
    }

    /**
     * Result of getViewIdInfo. mIndexInList holds NOT_IN_LIST when no enclosing list container
     * reported a position.
     */
    public static class ViewIdInfo {
        /**
         * 在View不在列表（ListView或RecycleView）中对应
         */
        public static final int NOT_IN_LIST = -1;
        public final String mItemId;

        @SuppressWarnings("unused")
        public final View mView;

        // 关联标签
        public final String mAssociatedId;

        /**
         * xPath描述的路径
         */
        public final String mXPath;

        /**
         * 存在的View在列表中的index
         */
        public final int mIndexInList;

        public ViewIdInfo(View in, String itemId, String associatedId, String xPath, int indexInList) {
            mView = in;
            mItemId = itemId;
            mAssociatedId = associatedId;
            mXPath = xPath;
            mIndexInList = indexInList;
        }

        /**
         * Leaves out mView and mAssociatedId.
         */
        @Override
        public String toString() {
            return "ViewIdInfo{" +
                    "mItemId='" + mItemId + '\'' +
                    ", mXPath='" + mXPath + '\'' +
                    ", mIndexInList=" + mIndexInList +
                    '}';
        }
    }
}
