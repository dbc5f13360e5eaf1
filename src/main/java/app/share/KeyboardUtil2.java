/*
 * Wraps the InputMethodManager found through imm. Hiding needs a window token, so the activity
 * form falls back to the decor view, and showing first moves focus to the view. updateSoftInput
 * toggles the keyboard by asking the manager whether a hide changed anything. isTouchInView
 * compares a touch with a view's bounds in screen coordinates.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil2 {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies the window's token, so the hide
        // request still targets this window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, focus);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method shows for the focused view, so focus is moved first.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard for the view, or hides it when it is already shown. */
    public static void updateSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        // isActive(view) only says the view is the one the input method serves, not whether the
        // keyboard is up; the hide's result settles that.
        if (imm != null && imm.isActive(view)) {
            // The receiver's handler is on the main looper, so showKeyboard touches the view on
            // the UI thread.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // RESULT_UNCHANGED_HIDDEN means the keyboard was already hidden, so this call
                    // shows it instead; any other result leaves it hidden.
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                        showKeyboard(context, view);
                    }
                }
            });
        } else {
            showKeyboard(context, view);
        }
    }

    /** True when the touch falls inside the view's area on screen. */
    public static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen and getRawX/getRawY both measure from the screen's corner, so the
        // two compare directly; the float touch point is truncated to whole pixels.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static boolean isTouchInside(View view, MotionEvent event) {
        return isTouchInView(view, event);
    }

    /** Hides the keyboard as the screen goes, so the input method lets go of its views. */
    public static void release(Activity activity) {
        hideKeyboard(activity);
    }
}
