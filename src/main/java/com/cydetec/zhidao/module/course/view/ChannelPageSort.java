/*
 * Shows the current sort label and, on tap, a dropdown PopupWindow listing the sort options below
 * it over a dimmed backdrop. setSorts must run before other use: it stores the labels, clears the
 * selection, builds the popup and makes the whole view a toggle. In setExpanded, false shows the
 * popup and true dismisses it. Either way, it refreshes the label, the indicator rotation and
 * every option's color, then tells the collapse listener. Picking an option stores its index,
 * notifies the item listener and closes the popup.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

public class ChannelPageSort extends FrameLayout {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface CollapseListener {
        void onCollapsedChanged(boolean collapsed);
    }

    private List<String> items = new ArrayList<>();
    /**
     * -1 means no sort has been chosen: the label shows the default text and the first option is
     * highlighted.
     */
    private int selectedIndex = -1;

    // popup
    private FrameLayout popupContainer;
    private LinearLayout listContainer;
    private PopupWindow popupWindow;
    /**
     * Read only when buildPopup runs, so setPopWidth takes effect only if it is called before
     * setSorts.
     */
    private int popWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    /**
     * Subtracted from the popup height each time the popup opens.
     */
    private int popHeight = 0;

    private boolean expanded;
    private ItemClickListener itemClickListener;
    private CollapseListener collapseListener;

    public ChannelPageSort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageSort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Computes the distance from this view's bottom to the screen bottom, plus the status bar
     * height, minus popHeight. For example, a screen of 2000, a view bottom of 400, a status bar
     * of 60 and a popHeight of 200 give 1460 px.
     */
    private void updatePopupHeight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottomY = location[1] + getHeight();
        int popupHeight = ScreenUtil2.getScreenHeight() - bottomY + ScreenUtil2.getStatusBarHeight() - popHeight;

        popupWindow.setHeight(popupHeight);
    }

    /**
     * Builds a new vertical option list inside a new popup and replaces the previous popup fields;
     * option colors follow the current selectedIndex.
     */
    private void buildPopup() {
        listContainer = new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(getResources().getColor(R.color.white));
        FrameLayout.LayoutParams popupContentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.setLayoutParams(popupContentParams);

        // 弹起浮层
        popupContainer = new FrameLayout(getContext());
        popupContainer.setBackgroundColor(getResources().getColor(R.color.black_40));
        popupContainer.addView(listContainer);

        popupWindow = new PopupWindow();
        popupWindow.setWidth(popWidth);
        popupWindow.setContentView(popupContainer);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // An outside touch closes the popup only if it misses this view, whose own click toggles
        // it, and the event is consumed. A press on the dimmed area below the option list closes
        // the popup without consuming the event.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击外部区域，则关闭浮层
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 使用此判断，兼容：1）正常点击屏幕外：
                    if (!isTouchInside(ChannelPageSort.this, event)) {
                        setExpanded(true);
                    }
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 使用此判断，兼容：1）点击标题栏：
                    if (!isTouchInside(listContainer, event)) {
                        setExpanded(true);
                    }
                }

                return false;
            }
        });

        for (int i = 0; i < items.size(); i++) {
            View v = createItemView(i);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(vp);

            listContainer.addView(v);
        }
    }

    /**
     * Inflates one option row colored for the current selection; its click goes to onItemSelected
     * with this row's index.
     */
    private View createItemView(int index) {
        View bg = inflate(getContext(), R.layout.layout_channel_page_sort_item, null);
        TextView label = bg.findViewById(R.id.cpsi_text);
        label.setText(items.get(index));
        int colorId = selectedIndex == index ? R.color.blue_0f88ee : R.color.black_5c656b;
        label.setTextColor(getResources().getColor(colorId));

        bg.setOnClickListener(view -> onItemSelected(index, view));
        return bg;
    }

    /**
     * 点击item时，校正标题栏文字样式
     */
    private void onItemSelected(int position, View clickedView) {
        // The index is stored before the listener runs, and setExpanded(true) afterwards refreshes
        // the label and row colors and closes the popup.
        selectedIndex = position;

        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        setExpanded(true);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_channel_page_sort, this);
    }

    /**
     * 点击位置是否在view内部
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        boolean onX = false;
        boolean onY = false;

        if (view != null) {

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

    public void setExpanded(boolean expand) {
        expanded = expand;

        ImageView indicatorIcon = findViewById(R.id.cps_indicator);
        // The indicator is at 0 degrees while the popup is closed and 180 while it is open.
        indicatorIcon.setRotation(expand ? 0 : 180);

        //展开时，让浮层消失
        if (expand) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            // The height is set right before showing, so it reflects where this view is at that
            // moment.
            updatePopupHeight();
            if (popupWindow != null) {
                popupWindow.showAsDropDown(this);
            }
        }

        TextView sortLabel = findViewById(R.id.cps_label);
        // With no selection the label shows the default text; otherwise it shows the chosen
        // option's text.
        if (selectedIndex == -1) {
            sortLabel.setText("默认排序");
        } else {
            sortLabel.setText(items.get(selectedIndex));
        }

        // Repaints every row, because the selection may have changed while the popup was closed,
        // for example through setCurSort.
        int childCount = listContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listContainer.getChildAt(i);
            TextView label = view.findViewById(R.id.cpsi_text);
            int colorId = selectedIndex == i ? R.color.blue_0f88ee : R.color.black_5c656b;
            label.setTextColor(getResources().getColor(colorId));
        }

        // Without a selection, the first entry is shown as the active one
        if (selectedIndex == -1 && childCount > 0) {
            View view = listContainer.getChildAt(0);
            TextView label = view.findViewById(R.id.cpsi_text);
            label.setTextColor(getResources().getColor(R.color.blue_0f88ee));
        }

        // The listener receives the flag given to this call, which is true when the popup has just
        // closed.
        if (collapseListener != null) {
            collapseListener.onCollapsedChanged(expand);
        }
    }

    public void setCollapseListener(CollapseListener listener) {
        collapseListener = listener;
    }

    /**
     * Must follow setSorts, since setExpanded reads the option list; it updates the label and
     * colors and also closes the popup if it is open.
     */
    public void setCurSort(int curSort) {
        this.selectedIndex = curSort;
        setExpanded(true);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPopHeight(int popHeight) {
        this.popHeight = popHeight;
    }

    public void setPopWidth(int popWidth) {
        this.popWidth = popWidth;
    }

    /**
     * Changes only the bar's inner container height, and does nothing if that view is absent from
     * the layout.
     */
    public void setSortHeight(int sortHeight) {
        LinearLayout ll = findViewById(R.id.ll_sort_container);
        if (ll != null) {
            ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
            layoutParams.height = sortHeight;
            ll.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the labels, so later changes to the caller's list do not reach this view until
     * setSorts runs again; a null list throws. expanded is reset to true, so the next tap opens
     * the popup.
     */
    public void setSorts(List<String> list) {
        items.clear();
        items.addAll(list);

        selectedIndex = -1;
        expanded = true;

        buildPopup();

        // Each call installs a new toggle listener on the whole view, replacing the previous one.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

}
