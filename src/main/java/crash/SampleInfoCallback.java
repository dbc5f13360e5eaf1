/*
 * The implementation's only entry point is init, which receives the context and the debug flag
 * together.
 */
package crash;

import android.content.Context;

/**
 * The crash reporter as KeCrashInitManager finds it (ServiceLoader): started with the app's
 * context and debug mode.
 */
public interface SampleInfoCallback {
    void init(Context context, boolean isDebug);
}
