/*
 * Keeps one process-wide list of open wallet activities so that exitWallet can finish all of them
 * in one call and then clear the store reached through BKJFWalletConfigStore. Pages join the list
 * with addActivity and leave it with removeActivity, and every touch of the list holds the
 * instance lock.
 */
package com.renrevio.walletsdk.common.base;

import android.app.Activity;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet pages that are open, so that the wallet can be left as a whole (token expired).
 */
public class BKJFWalletControl {
    /**
     * Created on first use inside getInstance under the class lock, so every caller shares one
     * list.
     */
    private static BKJFWalletControl sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized BKJFWalletControl getInstance() {
        if (sInstance == null) {
            sInstance = new BKJFWalletControl();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes every open wallet page and forgets the wallet token. */
    public void exitWallet() {
        // The list is copied and cleared under the lock, and the pages are finished after the lock
        // is released, so no activity code runs while the lock is held; removeActivity calls that
        // the finishing pages make later find an empty list and do nothing.
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Without a wallet config there is no context to open the store with, so stored data is
        // left as it is.
        if (BKJFWalletManager.getInstance().getWalletConfig() != null) {
            BKJFWalletConfigStore.getInstance(BKJFWalletManager.getInstance().getWalletConfig().getContext()).clear();
        }
    }
}
