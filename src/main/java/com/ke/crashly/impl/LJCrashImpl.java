/*
 * Service implementation that starts the reporter with default parameters, all monitors on, and
 * the caller's debug flag.
 */
package com.ke.crashly.impl;

import android.content.Context;

import com.ke.crashly.LJCrashInitParameters;
import com.ke.crashly.LJCrashReport;

import crash.SampleInfoCallback;

/**
 * The crash reporter that KeCrashInitManager starts (registered in
 * META-INF/services/crash.SampleInfoCallback): all monitors on.
 */
public class LJCrashImpl implements SampleInfoCallback {
    @Override
    public void init(Context context, boolean isDebug) {
        LJCrashReport.init(context, new LJCrashInitParameters(), isDebug);
    }
}
