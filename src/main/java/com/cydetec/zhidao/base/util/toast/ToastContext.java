/*
 * Context wrapper placed on a toast's view whose application context hands out a window manager
 * that logs and swallows exceptions from adding, updating and removing views. ToastContext wraps
 * the view's context, FixedApplicationContext wraps the real application context and intercepts
 * only the window service, and FixedWindowManager forwards each call to the real manager. All
 * other services and context calls pass through to the wrapped contexts unchanged.
 */
package com.cydetec.zhidao.base.util.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cydetec.common.utils.base.LogUtil;

class ToastContext extends ContextWrapper {

    public ToastContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // A new wrapper is built on every call, so two calls return different objects around the
        // same application context.
        return new FixedApplicationContext(getBaseContext().getApplicationContext());
    }

    /**
     * Hands out a window manager that catches exceptions thrown by window operations.
     */
    private static final class FixedApplicationContext extends ContextWrapper {

        public FixedApplicationContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                // A fresh guarded manager around the base context's manager per lookup; any other
                // service name takes the normal path.
                return new FixedWindowManager((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    private static final class FixedWindowManager implements WindowManager {

        /**
         * The real window manager; every call is delegated to it.
         */
        private final WindowManager manager;

        public FixedWindowManager(WindowManager manager) {
            this.manager = manager;
        }

        @Override
        public Display getDefaultDisplay() {
            // Passed through unguarded: only add, update and the two remove calls are wrapped in
            // try/catch.
            return this.manager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            try {
                this.manager.removeViewImmediate(view);
            } catch (Exception ex) {
                // A failed call is logged and otherwise ignored, so the caller cannot tell that it
                // failed.
                LogUtil.w(getClass().getSimpleName(), ex.getMessage(), ex);
            }
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                this.manager.addView(view, params);
            } catch (Exception ex) {
                LogUtil.w(getClass().getSimpleName(), ex.getMessage(), ex);
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                this.manager.updateViewLayout(view, params);
            } catch (Exception ex) {
                LogUtil.w(getClass().getSimpleName(), ex.getMessage(), ex);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                this.manager.removeView(view);
            } catch (Exception ex) {
                LogUtil.w(getClass().getSimpleName(), ex.getMessage(), ex);
            }
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            this.manager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return this.manager.getCurrentImeTouchRegion();
        }
    }

}
