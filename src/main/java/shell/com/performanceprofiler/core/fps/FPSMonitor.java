/*
 * Connects lifecycle callbacks to a single PageFpsWatcher, which it configures and starts in its
 * constructor. Watching begins for a page when its first frame is reported, and again on resume if
 * that page already has saved data. On pause the current measurements are saved before the watcher
 * is moved to the background.
 */
package shell.com.performanceprofiler.core.fps;

import android.app.Activity;

import java.util.Map;

import shell.com.performanceprofiler.lifecycle.BaseMonitor;

/**
 *
 * FPS Monitor Class
 */
public class FPSMonitor extends BaseMonitor {

    PageFpsWatcher mPageWatcher;

    public FPSMonitor(Map config) {
        mPageWatcher = new PageFpsWatcher();
        mPageWatcher.initConfigure(config);
        mPageWatcher.start();
    }

    @Override
    public void activityOnResumeBegin(Activity activity) {
        // Restarts frame counting when the watcher was paused, before the resumed page is known.
        mPageWatcher.pageForeground();
    }

    @Override
    public void activityOnResumeEnd(Activity activity) {
        // The activity's hash code, as a string, is the key under which FPSInfoManager keeps this
        // page's results.
        String pageHashCode = "" + activity.hashCode();
        if(FPSInfoManager.isBacktoForeground(pageHashCode)) {
            mPageWatcher.pageWatching(activity.getClass().getCanonicalName(), pageHashCode);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // save must come before pageBackground, because pageBackground clears the page name and
        // hash that save reads.
        mPageWatcher.save();
        mPageWatcher.pageBackground();
    }

    @Override
    public void pageFirstFrameRenderEnd(Activity activity, long endTime) {
        // Resets counters and starts a new measurement period for this page.
        mPageWatcher.pageWatching(activity.getClass().getCanonicalName(), "" + activity.hashCode());
    }
}
