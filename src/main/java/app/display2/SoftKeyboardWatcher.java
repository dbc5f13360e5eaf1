/*
 * Detects the soft keyboard from layout changes. On each global layout it measures how much of the
 * root view lies outside the window's visible frame, using height in portrait mode or width in
 * landscape. Navigation bar height is subtracted as a threshold. The listener hears only of
 * transitions between hidden and shown.
 */
package app.display2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int orientation, int keyboardHeight);

        void onKeyboardHidden(int orientation);
    }

    private boolean keyboardShown = false;

    private View rootView;
    /**
     * A Configuration orientation constant. Any other value leaves keyboardHeight at 0, so the
     * keyboard is never reported shown.
     */
    private int mode;
    private Rect visibleFrame;
    private KeyboardListener listener;

    public SoftKeyboardWatcher(View rootView, int mode) {
        this.rootView = rootView;
        this.mode = mode;
        this.visibleFrame = new Rect();
    }

    /**
     * Uses portrait measurement whatever the device's actual orientation.
     */
    public static SoftKeyboardWatcher attachToActivity(Activity activity) {
        return attachToView(activity.findViewById(android.R.id.content), Configuration.ORIENTATION_PORTRAIT);
    }

    public static SoftKeyboardWatcher attachToActivityWithMode(Activity activity, int mode) {
        return attachToView(activity.findViewById(android.R.id.content), mode);
    }

    /**
     * The listener is registered here and nothing in this class removes it.
     */
    public static SoftKeyboardWatcher attachToView(View rootView, int mode) {
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(rootView, mode);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        visibleFrame.setEmpty();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int keyboardHeight = 0;
        switch (mode) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Root height minus visible frame height: a root of 2000 with a frame spanning
                // 0..1200 gives 800.
                keyboardHeight = rootView.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                keyboardHeight = rootView.getWidth() - (visibleFrame.right - visibleFrame.left);
                break;
        }

        int navigationHeight = 0;
        if (ScreenUtils.hasNavigationBar(rootView.getContext())) {
            navigationHeight = ScreenUtils.getNavigationBarHeight(rootView.getContext());
        }

        // A height up to the navigation bar height counts as hidden; anything taller counts as
        // shown. Example: nav 126 hides for 0..126 and shows at 127 or more; with no nav bar (0)
        // any positive height shows.
        if (keyboardHeight <= navigationHeight) {
            if (keyboardShown && listener != null) {
                listener.onKeyboardHidden(mode);
            }
            keyboardShown = false;
        } else {
            // Reported only on a hidden-to-shown transition; height changes while the keyboard
            // stays shown are not reported.
            if (!keyboardShown && listener != null) {
                listener.onKeyboardShown(mode, keyboardHeight);
            }

            keyboardShown = true;
        }
    }
}
