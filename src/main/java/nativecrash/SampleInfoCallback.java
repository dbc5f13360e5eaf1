/*
 * A single init method. How the two flags are used is up to each implementation.
 */
package nativecrash;

import android.content.Context;

/**
 * The native crash reporter as KeCrashInitManager finds it (ServiceLoader): started with the app's
 * context, whether it is on, and debug mode.
 */
public interface SampleInfoCallback {
    void init(Context context, boolean isEnabled, boolean isDebug);
}
