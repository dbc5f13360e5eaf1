/*
 * A single init method. How the two flags are used is up to each implementation.
 */
package trafficstats;

import android.content.Context;

/**
 * The traffic statistics as KeCrashInitManager finds them (ServiceLoader): started with the app's
 * context, whether they are on, and debug mode.
 */
public interface SampleInfoCallback {
    void init(Context context, boolean isEnabled, boolean isDebug);
}
