/*
 * Wraps one context in a WeakReference, so getReference may return null once the context is
 * collected. referenceActive adds the Activity lifecycle check that callers make before touching a
 * page.
 */
package com.renrevio.walletsdk.presenter.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A page's context held weakly, so that callbacks that come late don't keep a closed page alive.
 */
public class BKWalletWeakReferenceContext {
    private final WeakReference<Context> mReference;

    public BKWalletWeakReferenceContext(Context context) {
        mReference = new WeakReference<>(context);
    }

    public Context getReference() {
        return mReference.get();
    }

    /** Whether the context is still there (and, for a page, not closing or closed). */
    public boolean referenceActive() {
        Context context = mReference.get();
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists from API 17 on.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
