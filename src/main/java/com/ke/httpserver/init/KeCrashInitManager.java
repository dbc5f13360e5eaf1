/*
 * Starts the upload utilities and then up to three optional monitoring components, each looked up
 * at runtime by interface type plus an implementation class name and initialized only when the
 * lookup returns a provider. One overload starts every provider it finds; the other checks a
 * KeCrashInitInterface flag for each component first. Both are reached through one shared instance
 * and do nothing at all when the context is null.
 */
package com.ke.httpserver.init;

import android.content.Context;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;

public final class KeCrashInitManager {

    /**
     * Returns the one shared instance; the holder class is loaded only on the first call, and JVM
     * class initialization creates the instance once even across threads.
     */
    public static KeCrashInitManager getInstance() {
        return KeCrashInitManager.InstanceHolder.instance;
    }

    public void init(Context context, boolean isDebug) {
        if (context == null) {
            LJQTools.e("LJCrashManager init failed: context should not be null");
            return;
        }

        // Runs first in both overloads, ahead of every provider lookup, and no config flag can
        // skip it; calling init again repeats it.
        LJQUploadUtils.init(context, true, isDebug);

        // When the lookup returns null, that component is skipped without any log message and the
        // remaining lookups still run.
        crash.SampleInfoCallback sampleApi = services.ServiceProviders.findProvider(crash.SampleInfoCallback.class, "com.ke.crashly.impl.LJCrashImpl", false);
        if (sampleApi != null) {
            sampleApi.init(context, isDebug);
        }


        nativecrash.SampleInfoCallback sampleNativeCrashApi = services.ServiceProviders.findProvider(nativecrash.SampleInfoCallback.class, "com.ke.crashly.LJNativeCrashImpl", false);
        if (sampleNativeCrashApi != null) {
            sampleNativeCrashApi.init(context, true, isDebug);
        }


        trafficstats.SampleInfoCallback sampleTrafficStatsApi = services.ServiceProviders.findProvider(trafficstats.SampleInfoCallback.class, "com.ke.trafficstats.impl.LJTrafficStatsImpl", false);
        if (sampleTrafficStatsApi != null) {
            sampleTrafficStatsApi.init(context, true, isDebug);
        }
    }


    public void init(Context context, boolean isDebug, KeCrashInitInterface configInterface) {
        if (context == null) {
            LJQTools.e("LJCrashManager init failed: context should not be null");
            return;
        }

        LJQUploadUtils.init(context, true, isDebug);

        // A null configInterface fails all three checks, so only the upload utilities get
        // initialized.
        if (configInterface != null && configInterface.isCrashEnable()) {
            crash.SampleInfoCallback sampleApi = services.ServiceProviders.findProvider(crash.SampleInfoCallback.class, "com.ke.crashly.impl.LJCrashImpl", false);
            if (sampleApi != null) {
                sampleApi.init(context, isDebug);
            }
        }

        if (configInterface != null && configInterface.isNativeCrashEnable()) {
            nativecrash.SampleInfoCallback sampleNativeCrashApi = services.ServiceProviders.findProvider(nativecrash.SampleInfoCallback.class, "com.ke.crashly.LJNativeCrashImpl", false);
            if (sampleNativeCrashApi != null) {
                sampleNativeCrashApi.init(context, true, isDebug);
            }
        }

        if (configInterface != null && configInterface.isTrafficStatsEnable()) {
            trafficstats.SampleInfoCallback sampleTrafficStatsApi = services.ServiceProviders.findProvider(trafficstats.SampleInfoCallback.class, "com.ke.trafficstats.impl.LJTrafficStatsImpl", false);
            if (sampleTrafficStatsApi != null) {
                sampleTrafficStatsApi.init(context, true, isDebug);
            }
        }
    }

    static class InstanceHolder {
        private static final KeCrashInitManager instance = new KeCrashInitManager();

        InstanceHolder() {
        }
    }
}
