/*
 * Keeps one floating View in an overlay window placed from the top-left corner. It drives the
 * window's visibility from activity lifecycle callbacks when the builder's context is the
 * Application. Builder.build() replaces the single static instance, registers those callbacks and
 * reports the permission state. added tracks whether the view is in the WindowManager, and visible
 * whether it is shown. show() adds the view on first use, hide() only changes visibility, and
 * destroy() removes the view and unregisters the callbacks.
 */
package com.cydetec.zhidao.common.zdfloatwindow;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import callback.PanelListener;
import callback.SuccessCallback;

/**
 * The app's floating window (the mini player): one view over the app's screens, placed at a share of the
 * screen's width and height. It hides on the screens of the filter (or shows only on them), and while the
 * app is in the background unless it may show on the desktop. Drawing over the screens needs the overlay
 * permission: without it the window is not shown and the permission listener hears no success.
 */
public class FloatWindow {
    /**
     * Only one window exists at a time: build() dismisses the previous one before storing the new
     * one.
     */
    private static FloatWindow instance;

    private final Builder builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private boolean added;
    private boolean visible;
    /**
     * Rises on each resume and falls on each stop, never below 0. A stop that brings it to 0
     * counts as the app leaving the foreground.
     */
    private int resumed;

    private FloatWindow(Builder b) {
        builder = b;
        windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // START | TOP makes x and y offsets from the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        // Example: xOffset 20 and xRatio 0.7 on a 1080 px wide screen give x = 20 + 756 = 776. The
        // position is computed once, from the metrics at build time.
        params.x = b.xOffset + (int) (dm.widthPixels * b.xRatio);
        params.y = b.yOffset + (int) (dm.heightPixels * b.yRatio);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The window built last, or null when there is none. */
    public static FloatWindow get() {
        return instance;
    }

    /**
     * Does nothing when no window exists. Otherwise it removes the view, unregisters the callbacks
     * and clears the instance.
     */
    public static void destroy() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public View getView() {
        return builder.view;
    }

    public boolean isShowing() {
        return visible;
    }

    public void show() {
        // Without the overlay permission, show() returns quietly and leaves added and visible
        // false.
        if (!canDraw()) {
            return;
        }
        // The view joins the WindowManager only once; later shows just change its visibility.
        if (!added) {
            windowManager.addView(builder.view, params);
            added = true;
        }
        builder.view.setVisibility(View.VISIBLE);
        // onShow fires only on the change from hidden to shown, not on repeated shows.
        if (!visible) {
            visible = true;
            if (builder.stateListener != null) {
                builder.stateListener.onShow();
            }
        }
    }

    public void hide() {
        // Nothing happens if the view was never added or is already hidden, so onHide also fires
        // once per change.
        if (added && visible) {
            builder.view.setVisibility(View.GONE);
            visible = false;
            if (builder.stateListener != null) {
                builder.stateListener.onHide();
            }
        }
    }

    private void dismiss() {
        // Unregistering first means no resume callback can show the window again while it is being
        // taken down.
        if (builder.context instanceof Application) {
            ((Application) builder.context).unregisterActivityLifecycleCallbacks(lifecycle);
        }
        if (added) {
            windowManager.removeView(builder.view);
            added = false;
            visible = false;
        }
        // onDismiss fires even when the view was never added.
        if (builder.stateListener != null) {
            builder.stateListener.onDismiss();
        }
    }

    private boolean canDraw() {
        // Below Android M the overlay permission is granted at install, so only M and later are
        // checked at run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(builder.context);
    }

    private boolean shownOn(Activity activity) {
        // Classes are compared exactly, so a subclass of a listed activity doesn't match.
        boolean listed = builder.filter.contains(activity.getClass());
        // With showOnFiltered true the window shows only on listed screens; with false it shows on
        // all others. The empty default filter combined with false therefore means every screen.
        return builder.showOnFiltered == listed;
    }

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed++;
            // Re-evaluated on every resume, so moving between screens toggles the window.
            if (shownOn(activity)) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0, in case a stop arrives for an activity resumed before the callbacks
            // were registered.
            resumed = Math.max(0, resumed - 1);
            // With desktopShow on, the window stays up while the app is in the background.
            if (resumed == 0 && !builder.desktopShow) {
                hide();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static class Builder {
        private final Context context;
        private View view;
        private float xRatio;
        private float yRatio;
        private int xOffset;
        private int yOffset;
        private boolean showOnFiltered;
        private List<Class<?>> filter = Arrays.asList();
        private boolean desktopShow;
        private PanelListener stateListener;
        private SuccessCallback permissionListener;
        private long moveDuration;
        private TimeInterpolator moveInterpolator;

        /**
         * Package-private: callers start with FloatWindow.with(context).
         */
        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** x as offset (px) plus a share of the screen width. */
        public Builder setX(int offset, float ratio) {
            this.xOffset = offset;
            this.xRatio = ratio;
            return this;
        }

        public Builder setY(int offset, float ratio) {
            this.yOffset = offset;
            this.yRatio = ratio;
            return this;
        }

        public Builder setMoveRangeX(int offset, float ratio) {
            return this;
        }

        public Builder setMoveRangeY(int offset, float ratio) {
            return this;
        }

        public Builder setGravity(int gravity, int xOffset, int yOffset) {
            return this;
        }

        public Builder setMoveAnimation(long duration, TimeInterpolator interpolator) {
            this.moveDuration = duration;
            this.moveInterpolator = interpolator;
            return this;
        }

        /** show true: the window shows only on these screens; false: on all others. */
        public Builder setFilter(boolean show, Class<?>... activities) {
            this.showOnFiltered = show;
            // Arrays.asList wraps the passed array as a fixed-size list.
            this.filter = Arrays.asList(activities);
            return this;
        }

        public Builder setViewStateListener(PanelListener listener) {
            this.stateListener = listener;
            return this;
        }

        public Builder setPermissionListener(SuccessCallback listener) {
            this.permissionListener = listener;
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        /** Replaces any window built before; it shows when a screen it belongs on is resumed. */
        public FloatWindow build() {
            // Checked before destroy(), so a failed build leaves the previous window in place.
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            destroy();
            FloatWindow window = new FloatWindow(this);
            instance = window;
            // Lifecycle-driven showing works only when the builder got the Application. With any
            // other context the window changes only through direct show() and hide() calls.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(window.lifecycle);
            }
            // onStart always comes first. onSuccess follows only if overlays can already be drawn;
            // otherwise nothing more is reported.
            if (permissionListener != null) {
                permissionListener.onStart();
                if (window.canDraw()) {
                    permissionListener.onSuccess();
                }
            }
            return window;
        }
    }
}
