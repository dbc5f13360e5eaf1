/*
 * Shows toasts while reusing at most two cached Toast objects: one under RAW for text messages and
 * one under CUSTOM for custom views. Every text overload rewrites the RAW toast's text and
 * duration, and every view overload rewrites the CUSTOM toast's view and duration, so the context
 * passed in only matters when a toast is first built. The public methods are synchronized on the
 * class, serializing access to the cached toasts. Text calls without a context take it from the
 * wallet manager's config.
 */
package com.renrevio.walletsdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class BKJFWalletToast {

    /**
     * Holds the two reusable toasts; the map stays empty until the first call of each kind.
     */
    private static final ConcurrentHashMap<String, Toast> TOAST_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();
    private static final String CUSTOM = "custom";
    private static final String RAW = "raw";

    /**
     * 尽量使用ApplicationContext来进行弹出toast
     */
    private static Context convertContext(Context context) {
        // A null context fails here with a NullPointerException; the given context is returned
        // only when getApplicationContext yields null.
        Objects.requireNonNull(context, "context must be not null");
        if (context instanceof Application) {
            return context;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                return applicationContext;
            }
        }
        return context;
    }


    private static Toast createToast(Context context, String mText, int mDuration) {
        final Toast toast;
        if (TOAST_CONCURRENT_HASH_MAP.containsKey(RAW)) {
            toast = TOAST_CONCURRENT_HASH_MAP.get(RAW);
            // A reused toast takes the requested mDuration along with the new text.
            toast.setText(mText);
            toast.setDuration(mDuration);
        } else {
            toast = Toast.makeText(convertContext(context), mText, mDuration);
            TOAST_CONCURRENT_HASH_MAP.put(RAW, toast);
        }
        return toast;

    }

    /**
     * 显示Toast
     *
     * @param mText 弹出信息
     */
    public static synchronized void showToast(String mText, boolean longToast) {
        // Returns silently when the manager has no config or the config has no context, so no
        // toast appears before setup.
        if (BKJFWalletManager.getInstance().getWalletConfig() == null
                || BKJFWalletManager.getInstance().getWalletConfig().getContext() == null) {
            return;
        }
        createToast(BKJFWalletManager.getInstance().getWalletConfig().getContext(), mText, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs only if an instance of this class is collected; it empties the shared cache, after
     * which the next calls build fresh toasts.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            TOAST_CONCURRENT_HASH_MAP.clear();
        } finally {
            super.finalize();
        }

    }

    /**
     * 显示Toast
     *
     * @param mText 弹出信息
     */
    public static synchronized void showToast(String mText) {
        if (BKJFWalletManager.getInstance().getWalletConfig() == null
                || BKJFWalletManager.getInstance().getWalletConfig().getContext() == null) {
            return;
        }
        createToast(BKJFWalletManager.getInstance().getWalletConfig().getContext(), mText, Toast.LENGTH_SHORT).show();
    }


    private static Toast createToast(Context context, String mText, int mDuration, int mGravity, int xOffset, int yOffset) {
        final Toast toast;
        if (TOAST_CONCURRENT_HASH_MAP.containsKey(RAW)) {
            toast = TOAST_CONCURRENT_HASH_MAP.get(RAW);
            toast.setText(mText);
            toast.setDuration(mDuration);
        } else {
            toast = Toast.makeText(convertContext(context), mText, mDuration);
            TOAST_CONCURRENT_HASH_MAP.put(RAW, toast);
        }
        // Gravity is set on the shared RAW toast and the text overloads without gravity never
        // reset it, so a position set here stays for later plain text toasts.
        toast.setGravity(mGravity, xOffset, yOffset);
        return toast;
    }

    /**
     * 显示Toast
     *
     * @param context     上下文
     * @param text        弹出信息
     * @param longToast   长时间
     * @param mGravity    位置
     * @param xPixelsUnit X轴 单位px
     * @param yPixelsUint Y轴 单位px
     */
    public static synchronized void showToast(Context context, String text, boolean longToast, int mGravity, int xPixelsUnit, int yPixelsUint) {
        // Unlike the overloads without a context, this one does not consult the manager's config;
        // the given context is used only if no RAW toast exists yet.
        createToast(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, mGravity, xPixelsUnit, yPixelsUint).show();
    }

    /**
     * 显示Toast
     *
     * @param context   上下文
     * @param view      Layout
     * @param longToast 长时间
     */
    public static synchronized void showToast(Context context, View view, boolean longToast) {
        createToast(context, view, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     *
     * @param context     上下文
     * @param view        Layout
     * @param longToast   长时间
     * @param mGravity    位置
     * @param xPixelsUnit X轴 单位px
     * @param yPixelsUint Y轴 单位px
     */
    public static synchronized void showToast(Context context, View
            view, boolean longToast, int mGravity, int xPixelsUnit, int yPixelsUint) {
        createToast(context, view, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, mGravity, xPixelsUnit, yPixelsUint).show();
    }

    private static Toast createToast(Context context, View mContentView, int mDuration, int mGravity, int xOffset, int yOffset) {
        // A null view throws a NullPointerException before the cache is touched.
        Objects.requireNonNull(mContentView, "mContentView==null");
        Toast toast;
        if (TOAST_CONCURRENT_HASH_MAP.containsKey(CUSTOM)) {
            toast = TOAST_CONCURRENT_HASH_MAP.get(CUSTOM);
        } else {
            toast = new Toast(convertContext(context));
            TOAST_CONCURRENT_HASH_MAP.put(CUSTOM, toast);
        }
        // The gravity set here stays on the CUSTOM toast for later calls to the three-argument
        // view overload, which does not reset it.
        toast.setGravity(mGravity, xOffset, yOffset);
        toast.setDuration(mDuration);
        toast.setView(mContentView);
        return toast;
    }


    private static Toast createToast(Context context, View view, int duration) {
        Toast toast;
        Objects.requireNonNull(view, "mContentView==null");
        if (TOAST_CONCURRENT_HASH_MAP.containsKey(CUSTOM)) {
            toast = TOAST_CONCURRENT_HASH_MAP.get(CUSTOM);
        } else {
            toast = new Toast(convertContext(context));
            TOAST_CONCURRENT_HASH_MAP.put(CUSTOM, toast);
        }
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }

}
