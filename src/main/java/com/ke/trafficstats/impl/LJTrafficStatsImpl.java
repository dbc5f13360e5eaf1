/*
 * Connects the SampleInfoCallback interface to LJTrafficStats. init passes the context and the
 * enabled and debug flags straight through, so all start-up work happens in LJTrafficStats.init.
 */
package com.ke.trafficstats.impl;

import android.content.Context;

import com.ke.trafficstats.LJTrafficStats;

import trafficstats.SampleInfoCallback;

/**
 * The traffic statistics that KeCrashInitManager starts (registered in
 * META-INF/services/trafficstats.SampleInfoCallback).
 */
public class LJTrafficStatsImpl implements SampleInfoCallback {
    @Override
    public void init(Context context, boolean isEnabled, boolean isDebug) {
        LJTrafficStats.init(context, isEnabled, isDebug);
    }
}
