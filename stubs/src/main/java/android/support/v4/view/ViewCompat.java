// Stand-in for the old support library's compat class that the served com.sothree.slidinguppanel:library:3.4.0
// (built against android.support, not AndroidX) calls; the app is AndroidX and has no support AAR. Called members
// only, each doing what the framework does on the API levels the app runs on.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
