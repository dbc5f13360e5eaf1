/*
 * Process-wide hook point that is called before a page's leave event is recorded; it holds no
 * state, and its one method does nothing.
 */
package com.cydetec.sdk.analytics.internal.appstate;

import android.app.Activity;

/**
 * Data that a page gathers while it is shown, handed on before its leave event is recorded. The
 * pages of this app gather none, so there is nothing to hand on.
 */
public class PageDataManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final PageDataManager sInstance = new PageDataManager();

    public static PageDataManager getInstance() {
        return sInstance;
    }

    /**
     * The body is empty, so calling this before a leave event has no effect for any activity,
     * including null.
     */
    public void beforeActivityLeave(Activity activity) {
    }
}
