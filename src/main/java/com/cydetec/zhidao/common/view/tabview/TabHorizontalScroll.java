/*
 * Builds one centered TextView per TabItem inside a horizontal LinearLayout that this
 * HorizontalScrollView scrolls. curIndex is the single selection state. setTabs resets it to the
 * first tab, or to -1 when there are none; taps and setCurTab change it. refreshStyles and onDraw
 * read curIndex to style the tabs and draw a 16 dp bar under the chosen one. setViewParams and
 * setTabs both rebuild every tab view from scratch, so tab views can't be kept across those calls.
 */
package com.cydetec.zhidao.common.view.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of text tabs (the channel page's first categories, the search result's
 * course / series / lecturer tabs). A tap selects the tab, scrolls it into view and tells the listener.
 */
public class TabHorizontalScroll extends HorizontalScrollView {
    /**
     * The scroll view's only child. Child i of it is the view for tabs.get(i), which rebuild keeps
     * true.
     */
    private final LinearLayout container;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TabItem> tabs = new ArrayList<>();
    /**
     * Defaults: platform gray for normal text, black for the selected tab, 14 sp for both,
     * underline on, default spacing, and tabs as wide as their text.
     */
    private ViewParams viewParams = new ViewParams(android.R.color.darker_gray, android.R.color.black, 14, 14, 1, 0);
    private TabClickListener tabClickListener;
    /**
     * -1 means nothing is selected.
     */
    private int curIndex = -1;

    public TabHorizontalScroll(Context context) {
        this(context, null);
    }

    public TabHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes sure onDraw runs, so the underline indicator gets painted.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen and scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewParams(ViewParams params) {
        this.viewParams = params;
        // fillViewport stretches the row to at least this view's width, which the equal-weight
        // tabs of fillWidth need in order to share that width.
        setFillViewport(params.fillWidth);
        rebuild();
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setTabs(List<TabItem> items) {
        tabs.clear();
        if (items != null) {
            tabs.addAll(items);
        }
        // A new tab list always starts on the first tab but, unlike a tap, doesn't notify the
        // listener.
        curIndex = tabs.isEmpty() ? -1 : 0;
        rebuild();
    }

    public List<TabItem> getTabs() {
        // Returns the internal list itself, not a copy.
        return tabs;
    }

    public TabItem getCurTab() {
        return curIndex >= 0 && curIndex < tabs.size() ? tabs.get(curIndex) : null;
    }

    /**
     * Selects the tab at this position and tells the listener, as a tap does.
     */
    public void setCurTab(int index) {
        // Out-of-range indexes are ignored, leaving the selection and the listener untouched.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        curIndex = index;
        refreshStyles();
        final View child = container.getChildAt(index);
        if (child != null) {
            // Posted so the scroll runs after layout, when the child's left and its restyled width
            // are known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab, never below 0. For a 200 px tab at left 900 in a 1080 px
                    // view: 900 - (1080 - 200) / 2 = 460.
                    smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
                }
            });
        }
        TabItem tab = tabs.get(index);
        if (tabClickListener != null) {
            // Selecting the tab that is already selected still notifies the listener.
            tabClickListener.onTabClick(index, tab.getName(), tab.getSid());
        }
    }

    private void rebuild() {
        container.removeAllViews();
        // A tabSpacing of 0 or less falls back to 12 dp of padding on each side.
        int padding = dp(viewParams.tabSpacing > 0 ? viewParams.tabSpacing : 12);
        for (int i = 0; i < tabs.size(); i++) {
            // Captured per tab, so each click listener selects its own position.
            final int position = i;
            TextView text = new TextView(getContext());
            text.setText(tabs.get(i).getName());
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, 0, padding, 0);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurTab(position);
                }
            });
            // With fillWidth each tab gets width 0 and weight 1, so the tabs share the row
            // equally. Otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams lp = viewParams.fillWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            container.addView(text, lp);
        }
        // Styles are applied once all views exist, so the current selection shows at once.
        refreshStyles();
    }

    private void refreshStyles() {
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast holds because rebuild only ever adds TextViews to the container.
            TextView text = (TextView) container.getChildAt(i);
            boolean selected = i == curIndex;
            // The colors in ViewParams are resource ids, so they are resolved here rather than
            // used as color values.
            text.setTextColor(getResources().getColor(selected ? viewParams.selectedColor : viewParams.normalColor));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? viewParams.selectedTextSize : viewParams.normalTextSize);
            // Fake bold thickens the same typeface for the selected tab without loading another
            // font.
            text.getPaint().setFakeBoldText(selected);
            text.setSelected(selected);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No underline when indicator is 0, when nothing is selected, or when curIndex has no view
        // yet.
        if (viewParams.indicator == 0 || curIndex < 0 || curIndex >= container.getChildCount()) {
            return;
        }
        View child = container.getChildAt(curIndex);
        indicatorPaint.setColor(getResources().getColor(viewParams.selectedColor));
        int width = dp(16);
        // Child positions are in the scrolled content, the same space this canvas draws in. For a
        // tab at left 300 with width 120 and a 48 px bar, the bar starts at 336.
        int left = child.getLeft() + (child.getWidth() - width) / 2;
        canvas.drawRect(left, getHeight() - dp(3), left + width, getHeight(), indicatorPaint);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, plus 0.5, truncated to 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface TabClickListener {
        void onTabClick(int index, String name, int sid);
    }

    /**
     * Colors are resource ids, sizes are sp; indicator 1 draws the line under the selected tab; tabSpacing is
     * the padding each side of a tab in dp (0: the default).
     */
    public static class ViewParams {
        final int normalColor;
        final int selectedColor;
        final int normalTextSize;
        final int selectedTextSize;
        final int indicator;
        final int tabSpacing;
        /**
         * Not final so that TabViewParams can set it. Plain ViewParams leave it false.
         */
        boolean fillWidth;

        public ViewParams(int normalColor, int selectedColor, int normalTextSize, int selectedTextSize, int indicator, int tabSpacing) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.normalTextSize = normalTextSize;
            this.selectedTextSize = selectedTextSize;
            this.indicator = indicator;
            this.tabSpacing = tabSpacing;
        }
    }

    /**
     * ViewParams whose tabs share the row's width equally when fillWidth is true.
     */
    public static class TabViewParams extends ViewParams {
        public TabViewParams(int normalColor, int selectedColor, int normalTextSize, int selectedTextSize, int indicator, int tabSpacing, boolean fillWidth) {
            super(normalColor, selectedColor, normalTextSize, selectedTextSize, indicator, tabSpacing);
            this.fillWidth = fillWidth;
        }
    }

    /**
     * sid is what the click listener receives; getId and setId read and write that same field.
     */
    public static class TabItem {
        private String name;
        private int index;
        private int sid;
        private Fragment fragment;
        private int key;

        public TabItem() {
        }

        public TabItem(String name, int index, int sid, Fragment fragment, int key) {
            this.name = name;
            this.index = index;
            this.sid = sid;
            this.fragment = fragment;
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getId() {
            return sid;
        }

        public void setId(int id) {
            this.sid = id;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getKey() {
            return key;
        }
    }
}
