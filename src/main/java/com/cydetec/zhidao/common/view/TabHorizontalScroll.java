/*
 * Keeps a list of TabItems and builds one TextView per tab in a horizontal LinearLayout. rebuild
 * recreates the views whenever the tabs or the style change, and refreshStyles recolours them for
 * curIndex. A tap or setCurTab goes through select, which updates curIndex, restyles, scrolls the
 * tab toward the centre and calls the listener. onDraw paints the indicator under the selected tab
 * from its current position, so the line follows each invalidate.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of text tabs with a colored line under the selected one (the study task and
 * interactive classroom pages). A tap selects the tab and tells the listener its position and name.
 */
public class TabHorizontalScroll extends HorizontalScrollView {
    private final LinearLayout container;
    /**
     * Its colour is set on each draw from viewParams.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TabItem> tabs = new ArrayList<>();
    /**
     * Default style: gray text, black selected text and indicator, indicator on the bottom edge,
     * and the default padding.
     */
    private ViewParams viewParams = new ViewParams(android.R.color.darker_gray, android.R.color.black, android.R.color.black, 0, 0);
    private TabClickListener tabClickListener;
    /**
     * -1 means no tab is selected. Otherwise it indexes both tabs and the container's children,
     * which rebuild keeps in the same order.
     */
    private int curIndex = -1;

    public TabHorizontalScroll(Context context) {
        this(context, null);
    }

    public TabHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView normally skips onDraw; this turns it on so the indicator is
        // painted.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewParams(ViewParams params) {
        this.viewParams = params;
        // Rebuilding is needed because padding is applied only when the TextViews are created.
        rebuild();
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Plain Tabs are kept as TabItems of the same name and index.
     */
    public void setTabs(List<? extends Tab> items) {
        tabs.clear();
        if (items != null) {
            for (Tab tab : items) {
                tabs.add(tab instanceof TabItem ? (TabItem) tab : new TabItem(tab.getName(), tab.getIndex()));
            }
        }
        // The first tab is selected without calling the listener; only select notifies.
        curIndex = tabs.isEmpty() ? -1 : 0;
        rebuild();
    }

    public List<TabItem> getTabs() {
        // Returns the live list; changing it does not rebuild the tab views.
        return tabs;
    }

    public TabItem getCurTab() {
        return curIndex >= 0 && curIndex < tabs.size() ? tabs.get(curIndex) : null;
    }

    /**
     * Selects the tab at this position and tells the listener, as a tap does.
     */
    public void setCurTab(int index) {
        // Out-of-range positions are ignored without notifying.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        select(index);
    }

    private void select(int index) {
        curIndex = index;
        refreshStyles();
        final View child = container.getChildAt(index);
        if (child != null) {
            // Posted so the tab's left and width come from a finished layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. Example: view width 400, tab left 500 and width 100 scroll
                    // to 500 - 150 = 350. max keeps the first tabs from scrolling to a negative x.
                    smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
                }
            });
        }
        if (tabClickListener != null) {
            // Called even when the index is already current, so a repeated tap notifies again.
            tabClickListener.onTabClick(index, tabs.get(index).getName());
        }
    }

    private void rebuild() {
        container.removeAllViews();
        // A tabPadding of 0 gives 12dp on the left and right of each tab.
        int padding = viewParams.tabPadding > 0 ? viewParams.tabPadding : (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView text = new TextView(getContext());
            text.setText(tabs.get(i).getName());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(15);
            text.setPadding(padding, 0, padding, 0);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            container.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        refreshStyles();
    }

    private void refreshStyles() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = (TextView) container.getChildAt(i);
            boolean selected = i == curIndex;
            // Colours are resource ids resolved here. Fake bold marks the selected tab, and
            // setSelected lets selector-based backgrounds react.
            text.setTextColor(getResources().getColor(selected ? viewParams.selectedColor : viewParams.normalColor));
            text.getPaint().setFakeBoldText(selected);
            text.setSelected(selected);
        }
        // Redraws this view, so the indicator moves to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when no tab is selected or the views are not built yet.
        if (curIndex < 0 || curIndex >= container.getChildCount()) {
            return;
        }
        View child = container.getChildAt(curIndex);
        float density = getResources().getDisplayMetrics().density;
        // The indicator is 16dp wide and 3dp tall, centred under the tab and raised by
        // indicatorBottom pixels. Example: density 2 with a tab at left 100 and width 80 draws x
        // from 124 to 156, 6 px tall.
        int width = (int) (16 * density);
        int left = child.getLeft() + (child.getWidth() - width) / 2;
        indicatorPaint.setColor(getResources().getColor(viewParams.indicatorColor));
        canvas.drawRect(left, getHeight() - 3 * density - viewParams.indicatorBottom, left + width,
                getHeight() - viewParams.indicatorBottom, indicatorPaint);
    }

    public interface TabClickListener {
        void onTabClick(int position, String name);
    }

    /**
     * Colors are resource ids; indicatorBottom and tabPadding are pixels (tabPadding 0: the default).
     */
    public static class ViewParams {
        final int normalColor;
        final int selectedColor;
        final int indicatorColor;
        final int indicatorBottom;
        final int tabPadding;

        public ViewParams(int normalColor, int selectedColor, int indicatorColor, int indicatorBottom, int tabPadding) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.indicatorColor = indicatorColor;
            this.indicatorBottom = indicatorBottom;
            this.tabPadding = tabPadding;
        }
    }

    public static class Tab {
        private final String name;
        private final int index;

        public Tab(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Adds only getTitle, which returns the name.
     */
    public static class TabItem extends Tab {
        public TabItem(String name, int index) {
            super(name, index);
        }

        public String getTitle() {
            return getName();
        }
    }
}
