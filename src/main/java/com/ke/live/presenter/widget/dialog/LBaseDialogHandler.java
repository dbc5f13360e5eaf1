/*
 * Default window and behaviour settings for LBaseDialog, which subclasses override per dialog. The
 * defaults are a no-title style, a 0.5 dim, wrap-content size, bottom gravity, cancelable by back
 * key and outside touch, and lifecycle hooks that do nothing.
 */
package com.ke.live.presenter.widget.dialog;

import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.ke.live.presenter.R;

public class LBaseDialogHandler {

    protected int getStyle() {
        return DialogFragment.STYLE_NO_TITLE;
    }

    /**
     * isLandscape returns false here, so theme and gravity take the portrait branch unless a
     * subclass returns true.
     */
    protected int getDialogTheme() {
        if (isLandscape()) {
            return R.style.LandscapeGuideDefaultDialogStyle;
        } else {
            return R.style.GuideDefaultDialogStyle;
        }
    }

    protected float getDimAmount() {
        return LBaseDialog.DEFAULT_DIM;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        if (isLandscape()) {
            return Gravity.END;
        } else {
            return Gravity.BOTTOM;
        }
    }

    protected int getX() {
        return 0;
    }

    protected int getY() {
        return 0;
    }

    /**
     * Feeds setCanceledOnTouchOutside. isCancelable is separate and decides whether the back key
     * is consumed.
     */
    protected boolean isOutCancelable() {
        return true;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isLandscape() {
        return false;
    }

    protected void onKeyBack() {}

    protected void onDialogCreated() {}

    protected void onDialogShow() {}

    protected void onDialogDismiss() {}
}
