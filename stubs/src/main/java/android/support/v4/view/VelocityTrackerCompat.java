// Stand-in for the old support library's compat class that the served com.sothree.slidinguppanel:library:3.4.0
// (built against android.support, not AndroidX) calls; the app is AndroidX and has no support AAR. Called members
// only, each doing what the framework does on the API levels the app runs on.
package android.support.v4.view;

import android.view.VelocityTracker;

public final class VelocityTrackerCompat {
    private VelocityTrackerCompat() {
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
