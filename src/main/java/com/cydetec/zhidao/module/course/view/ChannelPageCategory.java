/*
 * Shows course categories two ways: as a horizontal scrolling strip inside this view and as a
 * wrapping grid in a dropdown PopupWindow anchored below it. setData must run first. It builds one
 * Entry per category holding that category's strip view and grid view, then builds the popup,
 * applies the selected style and scrolls the strip. A tap on either view of an entry updates
 * selectedIndex, restyles every entry, scrolls the strip and closes the popup. The expanded flag
 * is true while the strip shows and the popup is closed, and setExpanded is where the two states
 * switch.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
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
import com.cydetec.zhidao.common.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelPageCategory extends FrameLayout {

    /**
     * Pairs one category with the two item views built for it; setData replaces both views on
     * every call.
     */
    public static class Entry {
        private View collapseView;
        private View expandView;
        private ChannelPageCategoryInfo info;

        public View getCollapseView() {
            return collapseView;
        }

        public View getExpandView() {
            return expandView;
        }

        public ChannelPageCategoryInfo getInfo() {
            return info;
        }

        public void setCollapseView(View collapseView) {
            this.collapseView = collapseView;
        }

        public void setExpandView(View expandView) {
            this.expandView = expandView;
        }

        public void setInfo(ChannelPageCategoryInfo info) {
            this.info = info;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public interface CollapseListener {
        void onCollapsedChanged(boolean collapse);
    }

    /**
     * One entry per category in list order; an index into this list is what selectedIndex holds
     * and what the item click listener receives.
     */
    private List<Entry> entries = new ArrayList<>();
    private HorizontalScrollView scrollView;
    private LinearLayout collapseContainer;
    private ImageView arrowButton;

    // popup
    private FrameLayout popupContainer;
    private FlowLayout expandContainer;
    private PopupWindow popupWindow;

    /**
     * Starts true, so the first arrow tap opens the popup.
     */
    private boolean expanded = true;
    private int selectedIndex;
    private ItemClickListener itemClickListener;
    private CollapseListener collapseListener;

    public ChannelPageCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Sizes the popup from this view's bottom edge to the screen bottom, plus the status bar
     * height. For example, a screen height of 2000, this view at y 300 with height 100, and a
     * status bar of 60 give 2000 - 400 + 60 = 1660 px. This runs on each show because the view may
     * have moved.
     */
    private void updatePopupHeight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottomY = location[1] + getHeight();
        int popupHeight = ScreenUtil2.getScreenHeight() - bottomY + ScreenUtil2.getStatusBarHeight();

        popupWindow.setHeight(popupHeight);
    }


    /**
     * Rebuilds the strip items from entries and resets the container's own scroll offset to 0.
     */
    private void populateCollapseItems() {
        collapseContainer.scrollTo(0, 0);
        collapseContainer.removeAllViews();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            View v = createItemView(i);
            e.setCollapseView(v);

            int leftMargin;
            int rightMargin;
            // The first item gets 20dp on the left and later items 15dp, and the last item also
            // gets 20dp on the right. A single entry takes only the first branch, so it has no
            // right margin.
            if (i == 0) {
                leftMargin = ScreenUtil2.dp2px(20);
                rightMargin = 0;
            } else if (i == entries.size() - 1) {
                leftMargin = ScreenUtil2.dp2px(15);
                rightMargin = ScreenUtil2.dp2px(20);
            } else {
                leftMargin = ScreenUtil2.dp2px(15);
                rightMargin = 0;
            }

            // These must be LinearLayout params, because scrollToSelected casts to that type to
            // read the margins.
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vp.setMargins(leftMargin, 0, rightMargin, 0);
            e.getCollapseView().setLayoutParams(vp);

            collapseContainer.addView(e.getCollapseView());
        }
    }

    /**
     * Builds a new popup holding a grid of item views over a dimmed full-width backdrop, replacing
     * any previous popup. It must run after entries is filled and before updateItemStyles, which
     * reads each entry's grid view.
     */
    private void createPopup() {
        expandContainer = new FlowLayout(getContext());
        expandContainer.setBackgroundColor(getResources().getColor(R.color.white));
        expandContainer.setPadding(ScreenUtil2.dp2px(20), 0, ScreenUtil2.dp2px(12), ScreenUtil2.dp2px(20));
        FrameLayout.LayoutParams popupContentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        expandContainer.setLayoutParams(popupContentParams);

        // 弹起浮层
        popupContainer = new FrameLayout(getContext());
        popupContainer.setBackgroundColor(getResources().getColor(R.color.black_40));
        popupContainer.addView(expandContainer);

        // An old popup still on screen would stay visible once the field is replaced, so
        // setExpanded(true) dismisses it first and also resets the arrow and the strip.
        if (popupWindow != null && popupWindow.isShowing()) {
            setExpanded(true);
        }
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupContainer);
        popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // An outside touch closes the popup only if it also misses this view, so taps on the strip
        // or the arrow reach their own handlers; the outside event is consumed. A press inside the
        // popup but off the white grid, on the dimmed area, closes it without consuming the event.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击外部区域，则关闭浮层
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 使用此判断，兼容：1）正常点击屏幕外：
                    if (!isTouchInside(ChannelPageCategory.this, event)) {
                        setExpanded(true);
                    }
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 使用此判断，兼容：1）点击标题栏：
                    if (!isTouchInside(expandContainer, event)) {
                        setExpanded(true);
                    }
                }

                return false;
            }
        });

        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            View v = createItemView(i);
            e.setExpandView(v);

            // Gives each grid item 16dp above and 8dp on its right.
            ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int hs = ScreenUtil2.dp2px(8);
            vp.setMargins(0, ScreenUtil2.dp2px(16), hs, 0);

            e.getExpandView().setLayoutParams(vp);

            expandContainer.addView(e.getExpandView());
        }
    }

    /**
     * Inflates one item labeled with the entry's name. It is called twice per index, once for the
     * strip and once for the grid, and both copies share this click behavior. No selection style
     * is applied here, so callers run updateItemStyles afterwards.
     */
    private View createItemView(int index) {
        Entry e = entries.get(index);
        View bg = inflate(getContext(), R.layout.layout_channel_page_category_item, null);

        TextView label = bg.findViewById(R.id.cpci_label);
        label.setText(e.getInfo().getName());

        bg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                selectedIndex = index;
                updateItemStyles();
                scrollToSelected(true);
                // expanded false means the popup is open, so a grid tap closes it, while a strip
                // tap leaves the state unchanged.
                if (!expanded) {
                    setExpanded(true);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        return bg;
    }

    /**
     * Inflates the fixed bar into this view; the arrow flips between the strip and the popup.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_channel_page_category, this);
        scrollView = findViewById(R.id.cpc_scrollview);
        collapseContainer = findViewById(R.id.cpc_collapse_container);

        arrowButton = findViewById(R.id.cpc_button);
        arrowButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                setExpanded(!expanded);
            }
        });
    }


    /**
     * 点击位置是否在view内部
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        boolean onX = false;
        boolean onY = false;

        if (view != null) {

            // Raw coordinates are screen based, matching getLocationOnScreen below, so the test
            // works for views in this window and in the popup alike. The comparisons are strict,
            // so a touch exactly on an edge counts as outside, and a null or zero-sized view
            // always yields false.
            float x = event.getRawX();
            float y = event.getRawY();


            int measuredWidth = view.getWidth();//得到控件的宽度
            int measuredHeight = view.getHeight();//得到控件的高度

            // 获得view的左上角的 X、Y 坐标
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int left = location[0];
            int right = location[0] + measuredWidth;
            int top = location[1];
            int bottom = location[1] + measuredHeight;

            if (x < right && x > left) {
                onX = true;
            }
            if (y < bottom && y > top) {
                onY = true;
            }
        }
        return onX && onY;
    }


    /**
     * Paints the selected entry blue in both the strip and the grid, and every other entry grey.
     * Every entry must have both views set. A selectedIndex outside the list leaves all items
     * grey.
     */
    private void updateItemStyles() {
        for (int i = 0; i < entries.size(); i++) {
            View collapseView = entries.get(i).getCollapseView();
            View expandView = entries.get(i).getExpandView();

            TextView collapseLabel = collapseView.findViewById(R.id.cpci_label);
            TextView expandLabel = expandView.findViewById(R.id.cpci_label);
            if (i == selectedIndex) {
                collapseView.setBackgroundResource(R.drawable.rect_0984f9_hollow_white_corner_12);
                collapseLabel.setTextColor(getResources().getColor(R.color.color_0984f9));
                expandView.setBackgroundResource(R.drawable.rect_0984f9_hollow_white_corner_12);
                expandLabel.setTextColor(getResources().getColor(R.color.color_0984f9));
            } else {
                collapseView.setBackgroundResource(R.drawable.rect_e8e8e8_hollow_white_corner_12);
                collapseLabel.setTextColor(getResources().getColor(R.color.color_FF999999));
                expandView.setBackgroundResource(R.drawable.rect_e8e8e8_hollow_white_corner_12);
                expandLabel.setTextColor(getResources().getColor(R.color.color_FF999999));
            }
        }
    }

    /**
     * Keeps the two layout containers, the arrow icon and the popup in step with the flag, then
     * passes the same flag to the collapse listener. The arrow, item taps and the popup's touch
     * interceptor all switch states through this method.
     */
    public void setExpanded(boolean expand) {
        expanded = expand;

        // These look up containers in the inflated bar layout; they are separate from the popup's
        // expandContainer field and the strip's collapseContainer field.
        View expandContainer = findViewById(R.id.cpc_expand);
        View collapseContainer = findViewById(R.id.cpc_collapse);
        expandContainer.setVisibility(expand ? View.GONE : View.VISIBLE);
        collapseContainer.setVisibility(expand ? View.VISIBLE : View.GONE);

        arrowButton.setImageResource(expand ? R.mipmap.icon_arrow_down_v2 : R.mipmap.icon_arrow_up_v2);

        //展开时，让浮层消失
        if (expand) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (popupWindow != null) {
            // popupWindow is created only in setData. Before data has been set there is no popup
            // to show.
            updatePopupHeight();
            // The height is recomputed just above from the current position, then the popup is
            // anchored under this view.
            popupWindow.showAsDropDown(this);
        }

        // The listener receives true when the popup has just closed and false when it has opened.
        if (collapseListener != null) {
            collapseListener.onCollapsedChanged(expand);
        }
    }

    /**
     * Posted so it runs after layout, when the strip items have real widths. It sums the width and
     * both margins of every item before the selected one. For example, at index 2 with item widths
     * 100 and 120 px and left margins of 40 and 30 px (20dp and 15dp at density 2), scrollX = 140
     * + 150 = 290.
     */
    public void scrollToSelected(boolean smooth) {
        post(new Runnable() {
            @Override
            public void run() {
                int scrollX = 0;

                int containerChildCount = collapseContainer.getChildCount();
                for (int i = 0; i < containerChildCount; i++) {
                    if (i < selectedIndex) {
                        View childView = collapseContainer.getChildAt(i);
                        LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) childView.getLayoutParams();
                        scrollX += childView.getWidth() + clp.leftMargin + clp.rightMargin;
                    }
                }
                if (smooth) {
                    scrollView.smoothScrollTo(scrollX, 0);
                } else {
                    scrollView.scrollTo(scrollX, 0);
                }
            }
        });
    }

    /**
     * Replaces all categories and rebuilds both sets of views; a null list throws in the loop.
     * selectedIndex is set only after the views exist, because updateItemStyles reads them, and
     * the first scroll is not animated.
     */
    public void setData(List<ChannelPageCategoryInfo> list, int selectedIndex) {
        entries.clear();
        for (ChannelPageCategoryInfo category : list) {
            Entry e = new Entry();
            e.setInfo(category);

            entries.add(e);
        }

        populateCollapseItems();
        createPopup();

        this.selectedIndex = selectedIndex;
        updateItemStyles();

        scrollToSelected(false);
    }

    public void setCollapseListener(CollapseListener listener) {
        collapseListener = listener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
