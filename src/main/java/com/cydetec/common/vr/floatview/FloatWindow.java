/*
 * Floating rounded card that holds one content view in a WindowManager overlay; it can be dragged
 * and snaps to the nearer side edge on release. The call order is from, contentView, then show,
 * which adds the window; dismiss removes it. Position lives in layoutParams as x/y offsets from
 * the screen centre, as the ±(screen/2 − size/2) limits show. Both touch handlers share the last
 * raw pointer position, and an ObjectAnimator moves x through the getScreenX/setScreenX pair.
 */
package com.cydetec.common.vr.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.cardview.widget.CardView;

import com.cydetec.common.vr.base.R;

class FloatWindow extends CardView {
    private static final String TAG = "FloatWindow";

    private View mContentView;
    private int mWidth;
    private int mHeight;
    private int screenX;
    private int screenW;
    private int screenH;

    private WindowManager.LayoutParams layoutParams;
    WindowManager mWindowManager;
    float dx;
    float dy;
    float dx1;
    float dy1;

    private boolean firstAdsorb = true; // 首次自动吸附

    private FloatWindow(Context context) {
        super(context);
        init();
    }

    /**
     * Snaps by the sign of x. For example, screenW 1080 and mWidth 300 give a limit of 540 − 150 =
     * 390, so x = −20 animates to −390 and any x of 0 or more animates to 390. The first snap runs
     * 600 ms, later ones 200 ms.
     */
    private void adsorb() {
        if (layoutParams.x < 0) {
            int offset = -(screenW / 2 - mWidth / 2);
            // With one target value, the animator reads the start value from getScreenX and writes
            // each frame through setScreenX, both found from the property name.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "screenX", offset);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(firstAdsorb ? 600 : 200);
            animator.start();
        } else {
            int offset = screenW / 2 - mWidth / 2;
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "screenX", offset);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(firstAdsorb ? 600 : 200);
            animator.start();

        }
        firstAdsorb = false;
    }

    public static FloatWindow from(Context context) {
        return new FloatWindow(context);
    }

    private void init() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 圆角
        setRadius(getContext().getResources().getDimension(R.dimen.vr_small_window_radius));
    }

    /**
     * Read on each touch down and in show, so a rotated screen is picked up before the next drag.
     */
    private void updateScreenWH(WindowManager windowManager) {
        screenW = windowManager.getDefaultDisplay().getWidth();
        screenH = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Must precede show, which uses mWidth to place the window; the content is added at a fixed
     * w×h pixel size.
     */
    public FloatWindow contentView(View view, int w, int h) {
        mContentView = view;
        mHeight = h;
        mWidth = w;

        addView(view, w, h);

        return this;
    }

    /**
     * Valid only after show has added the window.
     */
    public void dismiss() {
        mWindowManager.removeView(this);
    }

    /**
     * Gives the animator its start value and syncs the cached field with the real position.
     */
    public int getScreenX() {
        screenX = layoutParams.x;
        return screenX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sees the gesture before the children do. A step of more than 4 px on either axis takes
        // over the touch, so taps still reach the content while drags move the window. It also
        // sets dx/dy on down, because an intercepted gesture reaches onTouchEvent without its down
        // event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx1 = ev.getRawX();
                dy1 = ev.getRawY();

                dx = ev.getRawX();
                dy = ev.getRawY();

                updateScreenWH(mWindowManager);
                break;
            case MotionEvent.ACTION_MOVE:

                dx1 = ev.getRawX() - dx1;
                dy1 = ev.getRawY() - dy1;


                if (Math.abs(dx1) > 4 || Math.abs(dy1) > 4) {
                    dx1 = ev.getRawX();
                    dy1 = ev.getRawY();
                    return true;
                }

                dx1 = ev.getRawX();
                dy1 = ev.getRawY();

                break;

        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getRawX();
                dy = event.getRawY();
                updateScreenWH(mWindowManager);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx/dy first hold the last raw position, then the step since it. The baseline
                // resets after every move, so steps of 3 px or less are dropped, not summed.
                dx = event.getRawX() - dx;
                dy = event.getRawY() - dy;

                if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
                    float x = layoutParams.x + dx;
                    float y = layoutParams.y + dy;

                    // Each axis is checked alone, and a step that would pass the limit is skipped
                    // for that axis only; e.g. with limit 390 and x = 385, a step of +10 leaves x
                    // at 385.
                    if (Math.abs(x) <= screenW / 2 - mWidth / 2) {
                        layoutParams.x = (int) x;
                    }

                    if (Math.abs(y) <= screenH / 2 - mHeight / 2) {
                        layoutParams.y = (int) y;
                    }

                    mWindowManager.updateViewLayout(this, layoutParams);
                }
                dx = event.getRawX();
                dy = event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                // Releasing after any gesture, even a tap, snaps the window to a side edge.
                adsorb();
                break;


        }

        return super.onTouchEvent(event);
    }

    /**
     * Updates only while attached, so animation frames after dismiss change nothing; layout errors
     * are printed, not thrown.
     */
    public void setScreenX(int screenX) {
        try {
            if (this.isAttachedToWindow()) {
                this.screenX = screenX;
                layoutParams.x = screenX;
                mWindowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FloatWindow show() {

        updateScreenWH(mWindowManager);

        // The overlay type depends on API level: TYPE_APPLICATION_OVERLAY from 26,
        // TYPE_SYSTEM_ALERT before. Not focusable, so key input stays with the window behind; the
        // transparent format lets the rounded corners show, and y stays 0, the vertical centre.
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }


        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Starts at the right edge, the same point adsorb uses for x ≥ 0.
        layoutParams.x = screenW / 2 - mWidth / 2;
        mWindowManager.addView(this, layoutParams);

        return this;
    }
}
