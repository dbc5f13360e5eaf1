/*
 * Watches one directory for all file events and turns them into screenshot callbacks, with the
 * directory path prefixed to the file name. CREATE reports beganScreenShot at once and schedules
 * the finish report one second later. CLOSE_WRITE replaces any pending report with an immediate
 * one on the main thread. Only the latest file name is kept, so the shared Runnable always reports
 * the most recent file.
 */
package com.cydetec.common.utils.shot;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.utils.base.LogUtil;

import java.util.concurrent.TimeUnit;

public final class ScreenShotFileObserver extends FileObserver {

    private final String TAG = ScreenShotFileObserver.class.getSimpleName();
    private final String screenShotDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenShotMonitor.ScreenShotListener screenShotListener;
    private String screenShotFileName;
    /**
     * Runs on the main thread through handler; it is removed before each repost, so at most one
     * report is pending.
     */
    private final Runnable run = () -> {
        LogUtil.d(TAG, "\u7531\u4e8e\u67d0\u4e9b\u9b45\u65cf\u624b\u673a\u4fdd\u5b58\u6709\u5ef6\u8fdf\u4e14\u67d0\u4e9b\u9b45\u65cf\u7cfb\u7edf\u4e0a\u53ea\u76d1\u542c\u5230\u4e86CREATE\u4e8b\u4ef6\uff0c\u77ed\u6682\u5ef6\u8fdf\u540e\u4e3b\u52a8\u6570\u636e\u5904\u7406");
        dealData();
    };

    public ScreenShotFileObserver(String path) {
        super(path, FileObserver.ALL_EVENTS);
        screenShotDir = path;
    }

    private void dealData() {
        LogUtil.d(TAG, "screenShotFileName = " + screenShotFileName);

        if (null != screenShotListener) {
            // The directory must end with a separator for this concatenation to form a path, as
            // the monitor's detected folder does.
            screenShotListener.finishScreenShot(screenShotDir + screenShotFileName);
        }
    }

    @Override
    public void onEvent(int event, String s) {
        LogUtil.d(TAG, "onEvent = " + event + " , s = " + s);
        // The switch matches the exact event code, so events carrying extra flag bits go to
        // default. Example: CREATE "a.png" followed by CLOSE_WRITE 300 ms later cancels the
        // delayed report and posts one at once.
        switch (event) {
            case CLOSE_WRITE: {
                LogUtil.d(TAG, "CLOSE_WRITE = " + event + " , s = " + s);
                screenShotFileName = s;
                handler.removeCallbacks(run);
                handler.post(run);
            }
            break;
            case CREATE: {
                LogUtil.d(TAG, "CREATE = " + event + " , s = " + s);
                screenShotFileName = s;
                handler.removeCallbacks(run);
                //非要长暂时再处理数据
                handler.postDelayed(run, TimeUnit.SECONDS.toMillis(1));
                // Called on the observer's own event thread, not on the main thread.
                if (null != screenShotListener) {
                    screenShotListener.beganScreenShot(screenShotDir + screenShotFileName);
                }
            }
            // 继续输出 default 日志
            default:
                LogUtil.d(TAG, "onEvent default = " + event + " , s = " + s);
                break;
        }

    }

    public void startWatching(ScreenShotMonitor.ScreenShotListener listener) {
        this.screenShotListener = listener;
        startWatching();
    }

    @Override
    public void stopWatching() {
        // The listener is cleared after stopping, so no callback follows a later stray event.
        super.stopWatching();
        screenShotListener = null;
    }
}
