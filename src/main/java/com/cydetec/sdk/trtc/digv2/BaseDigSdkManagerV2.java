/*
 * Template for statistics managers. Subclasses supply the statistics helper and the handler; init
 * stores and sets up the helper and opens reporting. uploadDigInstance posts one non-regular event
 * stamped with the current time, and onDestroy clears every pending message on the handler.
 */
package com.cydetec.sdk.trtc.digv2;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Base of an SDK's statistics manager: once set up, samples are posted every mDigIntervalTime ms
 * by the manager's handler, and single events at once, through its statistics helper.
 */
public abstract class BaseDigSdkManagerV2<S extends BaseDigStatisticsUtils, H extends Handler> implements BaseDigSdkInterfaceV2 {
    /**
     * 5000 ms, so one sample every 5 s unless a subclass changes mDigIntervalTime.
     */
    protected static final int DEFAULT_DIG_INTERVAL_TIME = 5000;

    protected S mDigManager;
    protected H mHandler;
    protected boolean mDigOpen;
    protected int mDigIntervalTime = DEFAULT_DIG_INTERVAL_TIME;

    protected abstract S getDigStatisticsManager();

    protected abstract H getHandler();

    @Override
    public void init(Context context, String sdkType, String bucket, String bizId, boolean isTest) {
        mDigManager = getDigStatisticsManager();
        if (mDigManager != null) {
            mDigManager.init(context, sdkType, bucket, bizId, isTest);
        }
        // The handler is fetched only once, so a second init keeps the same handler and any
        // messages already queued on it.
        if (mHandler == null) {
            mHandler = getHandler();
        }
        // Set only after the helper and the handler are in place; onDestroy resets it to false.
        mDigOpen = true;
    }

    /** The business data (a JSON text) that the events carry from now on, set before or after init. */
    @Override
    public void setBizData(String data) {
        // Goes through getDigStatisticsManager rather than mDigManager, so it also works before
        // init has stored the helper. Subclasses must return the same helper on each call for the
        // value to reach the one that init set up.
        S manager = getDigStatisticsManager();
        if (manager != null) {
            manager.setBizData(data);
        }
    }

    protected void uploadDigInstance(int eventId, String eventName, Map<String, Object> data) {
        // Before init, mDigManager is null, so events sent then are dropped rather than queued.
        if (mDigManager != null) {
            mDigManager.postData(eventId, eventName, data, System.currentTimeMillis(), false);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every callback and message of this handler, so nothing
            // scheduled on it runs after onDestroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        mDigOpen = false;
    }
}
