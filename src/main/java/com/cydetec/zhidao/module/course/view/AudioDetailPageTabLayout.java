/*
 * Builds a horizontal row of equally weighted tabs from a map of keys to labels, and tracks which
 * key is selected. setTabs inflates one tab view per entry, remembers it under its key, and
 * selects the first key if nothing was selected before. A tab click looks up the clicked key by
 * comparing label text, restyles all tabs through updateTabSelection, and then notifies the
 * listener. Outside callers can also call updateTabSelection directly to move the highlight
 * without raising a click. The keys are opaque integers here: whatever the caller puts in the map
 * comes back in onTabItemClick.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioDetailPageTabLayout extends LinearLayout {

    /**
     * -1 means no tab chosen yet; setTabs replaces it with the first key it sees.
     */
    private int selectedPosition = -1;
    /**
     * LinkedHashMap keeps tabs in the order setTabs inserted them, which sets both the display
     * order and the order findTabIndex searches.
     */
    private Map<Integer,View> tabViews = new LinkedHashMap<>();
    private OnTabItemClickListener tabItemClickListener;


    public AudioDetailPageTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioDetailPageTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Returns the label's drawn width in pixels at the given sp size, plus 4 px. For example, a
     * label that measures 56.3 px gives (int) 60.3 = 60.
     */
    private int measureTabWidth(String tabName, int textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtil2.sp2px(textSize));
        float textWidth = textPaint.measureText(tabName);
        return (int) (textWidth + 4);
    }

    private View createTabView(final String label) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_detail_tab_item, null);
        TextView tabLabel = tabView.findViewById(R.id.adti_label);
        tabLabel.setText(label);

        // Weight 1 with MATCH_PARENT makes every tab share the row width equally, whatever its
        // label length.
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        View indicator = tabView.findViewById(R.id.adti_indicator);

        // If the inflated indicator has no layout params, new FrameLayout params are attached so
        // that its width can be set below.
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        if(indicatorParams == null) {
            indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            indicator.setLayoutParams(indicatorParams);
        }
        // The indicator underline is sized to the label's text width at 14 sp, not to the whole
        // tab.
        int tabWidth = measureTabWidth(label, 14);
        indicatorParams.width = tabWidth;

        tabView.setLayoutParams(params);
        tabView.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onValidClick(View v) {
                // Clicks are ignored when no listener is set, or while the whole tab row is faded
                // to alpha 0.8 or below, so a mostly hidden tab bar does not react to taps.
                if(tabItemClickListener!=null && getAlpha()>0.8) {
                    selectedPosition = findTabIndex(label);
                    updateTabSelection(selectedPosition);
                    tabItemClickListener.onTabItemClick(selectedPosition);
                }
            }
        });

        return tabView;
    }

    /**
     * Finds a tab's key by matching its current label text; with duplicate labels the first key in
     * insertion order wins, and -1 is returned when nothing matches.
     */
    private int findTabIndex(String label) {
        for(int position : tabViews.keySet()) {
            View view = tabViews.get(position);
            TextView tab = view.findViewById(R.id.adti_label);
            String tabLabel = tab.getText().toString();
            if(label.equals(tabLabel)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Takes a key, not an index: the matching tab is bold, dark and underlined, and every other
     * tab is plain, lighter and has no underline. A key that matches no tab leaves all tabs
     * unselected.
     */
    public void updateTabSelection(int selectedPosition) {
        for(int position : tabViews.keySet()) {
            View view = tabViews.get(position);
            View indicator = view.findViewById(R.id.adti_indicator);
            TextView tab = view.findViewById(R.id.adti_label);
            if(position==selectedPosition) {
                tab.setTypeface(Typeface.DEFAULT_BOLD);
                tab.setTextColor(getResources().getColor(R.color.black_333333));
                indicator.setVisibility(VISIBLE);
            } else {
                tab.setTypeface(Typeface.DEFAULT);
                tab.setTextColor(getResources().getColor(R.color.black_666666));
                indicator.setVisibility(GONE);
            }
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.tabItemClickListener = listener;
    }

    public void setTabs(Map<Integer, String> tabs) {
        // Only the child views are removed here; tabViews entries are overwritten key by key as
        // the new tabs are added.
        removeAllViews();
        for (int key : tabs.keySet()) {
            String tab = tabs.get(key);
            tabViews.put(key, createTabView(tab));
            addView(tabViews.get(key));
            if(selectedPosition==-1) {
                selectedPosition = key;
            }
        }
        // Applies the initial styling once all tabs exist, so the first key, or the earlier
        // selection, is highlighted.
        updateTabSelection(selectedPosition);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }

}
