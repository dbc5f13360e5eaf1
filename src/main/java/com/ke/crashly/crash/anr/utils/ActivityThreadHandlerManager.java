/*
 * Reaches the framework's ActivityThread by reflection, takes its handler mH, and replaces that
 * handler's mCallback with a wrapper that tells the computer about each message before passing it
 * on. The wrapper runs on the main thread as each message is dispatched. Any reflection failure
 * only logs a warning.
 */
package com.ke.crashly.crash.anr.utils;

import android.os.Handler;
import android.os.Message;

import com.ke.crashly.LJCLog;
import com.ke.crashly.crash.anr.LJMessageComputer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tags the main-thread messages of the framework's ActivityThread handler ("H": activity and
 * service lifecycle, broadcasts) for the message monitor: each is recorded with its "what" as the
 * message property, so that a slow one can be told apart in an ANR report.
 */
public final class ActivityThreadHandlerManager {
    private ActivityThreadHandlerManager() {
    }

    public static void initHHandler(final LJMessageComputer computer) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field hField = activityThreadClass.getDeclaredField("mH");
            hField.setAccessible(true);
            final Handler h = (Handler) hField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            final Handler.Callback original = (Handler.Callback) callbackField.get(h);
            // Each call wraps the callback already in place, so calling this twice records every
            // message twice.
            callbackField.set(h, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    computer.updateMessagePropertyDetail(String.valueOf(msg.what), "ActivityThread.H");
                    // Handler.dispatchMessage skips the handler's own handleMessage only when the
                    // callback returns true, so returning false when there was no earlier callback
                    // keeps the framework's own handling.
                    return original != null && original.handleMessage(msg);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            LJCLog.w("initHHandler failed: %s", e);
        }
    }
}
