/*
 * Times one main-thread message between onMessageStart and onMessageEnd and, when it runs past the
 * message timeout, reports a jank with an empty stack and the cost in milliseconds.
 */
package com.ke.crashly.crash.jank;

import com.ke.crashly.crash.LJCrashManager;
import com.ke.crashly.crash.anr.LJMessageCanary;

/**
 * Finds janks: a main-thread message that runs longer than the message timeout is reported as a
 * jank, with how long it took.
 */
public class LJJankComputer {
    private long mMessageStartTime;

    public void onMessageStart() {
        mMessageStartTime = System.currentTimeMillis();
    }

    public void onMessageEnd() {
        long cost = System.currentTimeMillis() - mMessageStartTime;
        // A start of 0 means none was recorded, so an end without a start reports nothing; the
        // reset afterwards keeps it so.
        if (mMessageStartTime > 0 && cost > LJMessageCanary.LJ_DEFAULT_MESSAGE_TIMEOUT) {
            LJCrashManager.getInstance(LJMessageCanary.getInstance().getApplication())
                    .handleJank(new StackTraceElement[0], "main thread message took " + cost + " ms");
        }
        mMessageStartTime = 0;
    }
}
