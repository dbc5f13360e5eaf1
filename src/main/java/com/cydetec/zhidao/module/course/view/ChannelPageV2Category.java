/*
 * Shows a horizontal strip of category chips and, when expanded, a popup below an anchor view that
 * lists the same categories in a flow layout. setCategories builds two views for each category,
 * one for the strip and one for the popup, and keeps them together in a CategoryItem. It then
 * styles the selection and scrolls the strip to it. Both views of a category share one click
 * handler: it updates selectedIndex, restyles every chip, scrolls the strip, closes the popup if
 * open and notifies the item listener. setCollapsed shows or dismisses the popup and reports the
 * new state to the collapse listener; the popup exists only after setCategories has run.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.common.view.FlowDynamicLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelPageV2Category extends FrameLayout {

    private HorizontalScrollView categoryScroll;

    private LinearLayout collapseContainer;

    /**
     * Starts true because no popup is showing until setCollapsed(false) is called.
     */
    private boolean collapsed = true;

    private List<CategoryItem> items = new ArrayList<>();
    /**
     * Set once in initViews to the screen width minus 115dp; fitsInCollapse compares the total
     * chip width in the strip against it.
     */
    private int maxCollapseWidth = 0;
    private OnCollapseListener collapseListener;
    private PopupWindow popupWindow;
    private View anchorView;
    private LinearLayout expandTopLayout;
    private FlowDynamicLayout expandFlowLayout;
    private OnItemClickListener itemClickListener;

    /**
     * Position in items whose chips get the highlight style; scrollToSelected also uses it to
     * count the chips to its left.
     */
    private int selectedIndex;
    private FrameLayout popupContainer;

    /**
     * Read only when buildExpandedPopup creates the window, so setPopWidth affects the popup only
     * if it is called before setCategories.
     */
    private int popWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Subtracted from the popup height each time the popup opens, so a change applies on the next
     * expand without rebuilding.
     */
    private int popHeight = 0;

    public ChannelPageV2Category(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageV2Category(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Height runs from this view's top on screen to the bottom, using ScreenUtil2's screen and
     * status bar heights, minus popHeight. For example, a screen height of 2000, a view top of
     * 300, a status bar of 60 and popHeight 100 give 2000 - 300 + 60 - 100 = 1660.
     */
    private void updatePopupHeight() {
        if (popupWindow == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int offsetY = ScreenUtil2.getScreenHeight();
        int yOffset = location[1] + 0;
        int height = offsetY - yOffset + ScreenUtil2.getStatusBarHeight() - popHeight;
        popupWindow.setHeight(height);
    }

    private void fillCollapseContainer() {
        collapseContainer.scrollTo(0, 0);
        // Clearing first means a second setCategories call replaces the strip's chips instead of
        // adding to them.
        collapseContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            CategoryItem item = items.get(i);
            item.setCollapsedView(createItemView(i));
            int leftMargin = 0;
            // The first chip gets a 10dp left margin and the others 8dp, so the gap from the edge
            // is wider than the gaps between chips.
            if (i == 0) {
                leftMargin = ScreenUtil2.dp2px(10);
            } else {
                leftMargin = ScreenUtil2.dp2px(8);
            }
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.setMargins(leftMargin, 0, 0, 0);
            item.getCollapsedView().setLayoutParams(lps);
            collapseContainer.addView(item.getCollapsedView());
        }
        // Posted so the newly added chips have been measured before fitsInCollapse reads their
        // widths. The expand button is hidden when every chip already fits in the strip.
        collapseContainer.post(new Runnable() {

            @Override
            public void run() {
                if (fitsInCollapse()) {
                    expandTopLayout.setVisibility(GONE);
                } else {
                    expandTopLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Creates a new PopupWindow on every call, wrapping the inflated expand layout in a full-size
     * FrameLayout with the black_40 background. The popup gets its own chip views, one per item.
     */
    private void buildExpandedPopup() {
        View root = inflate(getContext(), R.layout.layout_channel_page_category_expand, null);
        expandFlowLayout = root.findViewById(R.id.flow_dynamic);
        expandFlowLayout.setSpaceWidth(ScreenUtil2.dp2px(18));
        LinearLayout llCollapseLayout = root.findViewById(R.id.ll_expand_up);

        popupContainer = new FrameLayout(getContext());
        popupContainer.setBackgroundColor(getResources().getColor(R.color.black_40));
        popupContainer.addView(root);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupContainer.setLayoutParams(containerParams);

        // The old window is about to lose its only reference, so it is closed while it can still
        // be dismissed, which also tells the collapse listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            setCollapsed(true);
        }
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupContainer);
        popupWindow.setWidth(popWidth);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        llCollapseLayout.setOnClickListener(v -> onCollapseClick(v));
        // A touch outside the popup collapses it unless the touch lands on this strip, where the
        // expand button already toggles the state itself; collapsing there too would close and
        // then reopen the popup. Outside touches are consumed. A press inside the popup but off
        // the flow layout, such as on the dimmed area, also collapses it. Returning false lets the
        // touch still reach the chips and the collapse button.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (!isTouchInside(ChannelPageV2Category.this, event)) {
                        setCollapsed(true);
                    }
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isTouchInside(expandFlowLayout, event)) {
                        setCollapsed(true);
                    }
                }
                return false;
            }
        });

        // Popup chips use right and bottom margins (8dp, 20dp) as spacing between flow rows and
        // columns. The strip chips use left margins instead.
        for (int i = 0; i < items.size(); i++) {
            CategoryItem item = items.get(i);
            item.setExpandedView(createItemView(i));
            MarginLayoutParams mlps = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mlps.setMargins(0, 0, ScreenUtil2.dp2px(8f), ScreenUtil2.dp2px(20f));
            item.getExpandedView().setLayoutParams(mlps);
            expandFlowLayout.addView(item.getExpandedView());
        }
    }

    /**
     * Called twice per item, once for the strip and once for the popup, so both copies carry the
     * same position and the same click behaviour.
     */
    private View createItemView(final int position) {
        CategoryItem item = items.get(position);
        View view = inflate(getContext(), R.layout.layout_channel_page_category_v2_item, null);
        TextView label = view.findViewById(R.id.cpci_label);
        label.setText(item.getInfo().getName());
        view.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onValidClick(View v) {
                // Selection and scrolling are updated before the popup closes and before the
                // listener runs, so the listener sees the new state.
                selectedIndex = position;
                updateItemStyles();
                scrollToSelected(true);
                if (!collapsed) {
                    setCollapsed(true);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_channel_page_v2_category, this);
        anchorView = findViewById(R.id.v_anchor);
        categoryScroll = findViewById(R.id.cpc_scrollview);
        collapseContainer = findViewById(R.id.cpc_collapse_container);
        ImageView exIcon = findViewById(R.id.cpc_button);
        expandTopLayout = findViewById(R.id.ll_expand_top);
        expandTopLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onValidClick(View v) {
                setCollapsed(!collapsed);
            }
        });

        // Computed once from the screen width; later width changes do not update it.
        maxCollapseWidth = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(115f);
    }

    /**
     * Adds each chip's measured width and horizontal margins. For example, three 100px chips with
     * left margins of 20, 16 and 16px total 352px, which fits only if maxCollapseWidth is more
     * than 352. A total equal to the limit counts as not fitting.
     */
    private boolean fitsInCollapse() {
        int sumWidth = 0;
        for (int i = 0; i < collapseContainer.getChildCount(); i++) {
            View child = collapseContainer.getChildAt(i);
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) child.getLayoutParams();
            sumWidth += (child.getMeasuredWidth() + lps.leftMargin + lps.rightMargin);
        }
        return sumWidth < maxCollapseWidth;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle; the comparisons are
     * strict, so a touch exactly on an edge counts as outside. A null view gives false.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        if (view != null) {
            float ev_x = ev.getRawX();
            float ev_y = ev.getRawY();
            int w = view.getWidth();
            int h = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return (ev_x < location[0] + w && ev_x > location[0] && ev_y < location[1] + h && ev_y > location[1]);
        }
        return false;
    }


    private void onCollapseClick(View v) {
        setCollapsed(true);
    }

    /**
     * Reads both the collapsed and the expanded view of every item, so it must run only after
     * fillCollapseContainer and buildExpandedPopup have created them.
     */
    private void updateItemStyles() {
        for (int i = 0; i < items.size(); i++) {
            View collapseView = items.get(i).getCollapsedView();
            View expandView = items.get(i).getExpandedView();
            TextView tv1 = collapseView.findViewById(R.id.cpci_label);
            TextView tv2 = expandView.findViewById(R.id.cpci_label);
            if (i == selectedIndex) {
                collapseView.setBackgroundResource(R.drawable.rect_f0f7ff_corner_3);
                tv1.setTextColor(getResources().getColor(R.color.color_0984f9));
                expandView.setBackgroundResource(R.drawable.rect_f0f7ff_corner_3);
                tv2.setTextColor(getResources().getColor(R.color.color_0984f9));
            } else {
                collapseView.setBackgroundResource(R.drawable.rect_f8f8f8_corner_3);
                tv1.setTextColor(getResources().getColor(R.color.color_FF999999));
                expandView.setBackgroundResource(R.drawable.rect_f8f8f8_corner_3);
                tv2.setTextColor(getResources().getColor(R.color.color_FF999999));
            }
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            updatePopupHeight();
            if (popupWindow != null) {
                // Shifts the popup up by 0.2dp so it slightly overlaps the anchor.
                int yOffset = -ScreenUtil2.dp2px(0.2f);
                popupWindow.showAsDropDown(anchorView, 0, yOffset, Gravity.TOP);
            }
        }

        // The listener is called on every call, even when the state has not changed and even if no
        // popup exists yet.
        OnCollapseListener listener = collapseListener;
        if (listener != null) {
            listener.onCollapseChanged(collapsed);
        }
    }

    public void setCollapseListener(OnCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 从弹窗高度中减去的高度
     *
     * @param popHeight 要减去的高度
     */
    public void setPopHeight(int popHeight) {
        this.popHeight = popHeight;
    }

    public void setPopWidth(int popWidth) {
        this.popWidth = popWidth;
    }

    /**
     * Posted so the chips have been laid out before getWidth is read. The target is the total
     * width and margins of the chips before the selected one. With selectedIndex 2 and chips 100px
     * and 120px wide with left margins 20px and 16px, scrollX is 256, which brings the selected
     * chip to the left edge, less its own margin.
     */
    public void scrollToSelected(final boolean smooth) {
        post(new Runnable() {

            @Override
            public void run() {
                int count = collapseContainer.getChildCount();
                int scrollX = 0;
                for (int i = 0; i < count; i++) {
                    if (i < selectedIndex) {
                        View child = collapseContainer.getChildAt(i);
                        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) child.getLayoutParams();
                        scrollX += (child.getWidth() + lps.leftMargin + lps.rightMargin);
                    }
                }
                if (smooth) {
                    categoryScroll.smoothScrollTo(scrollX, 0);
                } else {
                    categoryScroll.scrollTo(scrollX, 0);
                }
            }
        });
    }

    /**
     * The order matters: both sets of chip views must exist before updateItemStyles reads them,
     * and scrolling is not smooth because the strip has just been rebuilt.
     */
    public void setCategories(List<ChannelPageCategoryInfo> categories, int selectedIndex) {
        items.clear();
        for (ChannelPageCategoryInfo c : categories) {
            CategoryItem item = new CategoryItem();
            item.setInfo(c);
            items.add(item);
        }
        fillCollapseContainer();
        buildExpandedPopup();
        this.selectedIndex = selectedIndex;
        updateItemStyles();
        scrollToSelected(false);
    }

    /**
     * Pairs one category's data with its chip in the strip and its chip in the popup, so a
     * selection change can restyle both.
     */
    public static class CategoryItem {

        private View collapsedView;
        private View expandedView;
        private ChannelPageCategoryInfo info;

        public View getCollapsedView() {
            return collapsedView;
        }

        public View getExpandedView() {
            return expandedView;
        }

        public ChannelPageCategoryInfo getInfo() {
            return info;
        }

        public void setCollapsedView(View collapsedView) {
            this.collapsedView = collapsedView;
        }

        public void setExpandedView(View expandedView) {
            this.expandedView = expandedView;
        }

        public void setInfo(ChannelPageCategoryInfo info) {
            this.info = info;
        }
    }

    public interface OnCollapseListener {

        void onCollapseChanged(boolean isCollapsed);
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
