/*
 * Click listener base that drops any click arriving within 800 ms of the last accepted one and
 * forwards the rest to onValidClick.
 */
package app.ui;

import android.view.View;

/**
 * 防止按钮重复点击，也适用于实现防抖
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 800;
    /**
     * Static, so one timestamp is shared by every listener and every isDoubleClick caller; a click
     * on one button can suppress a click on another.
     */
    private static long lastClickTime;

    /**
     * 判断按钮两次点击的间隔
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Example: if the last accepted click was at 1000 ms, a click at 1500 gives 500, which is
        // not over 800, so it returns true and keeps 1000; a click at 1801 gives 801 and is
        // accepted.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onClick(View v) {
        if (!isDoubleClick()) {
            onValidClick(v);
        }
    }

    /**
     * 执行有效的点击
     */
    public abstract void onValidClick(View view);
}
