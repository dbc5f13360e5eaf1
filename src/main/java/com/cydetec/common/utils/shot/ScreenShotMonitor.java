/*
 * Singleton that detects screenshots from two sources, a file observer on a detected screenshot
 * folder and a MediaStore content observer, both feeding one internal listener. That listener
 * drops repeats by lowercased file name and drops temporary or pending files on finish. It posts
 * each new event to the main thread, which passes it to every registered listener still reachable
 * through its weak reference. Observers start when a listener registers. They stop, and the repeat
 * history is cleared, once the list becomes empty through unRegisterListener or a lifecycle's
 * ON_DESTROY. Registration and removal touch a plain ArrayList and build the content observer, so
 * they belong on the main thread.
 */
package com.cydetec.common.utils.shot;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydetec.common.utils.base.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * desc: 检测是否进行了截屏处理，请运行在主线程
 */
public class ScreenShotMonitor {
    public static final List<String> KEYWORDS;
    private static final String TAG = ScreenShotMonitor.class.getSimpleName();
    /**
     * 截屏文件夹路径
     */
    private static final List<String> SCREENSHOT_ROOT_PATH;

    static {
        // Lowercase because they are matched against lowercased paths; they also serve as folder
        // names searched under DCIM and Pictures.
        KEYWORDS = Arrays.asList(
                "screenshots", "screenshot", "screen_shot", "screen-shot", "screen shot",
                "screencapture", "screen_capture", "screen-capture", "screen capture",
                "screencap", "screen_cap", "screen-cap", "screen cap", "\u622a\u5c4f");
        // Built once at class load from the external storage root; each entry ends in a separator,
        // so a keyword can be appended.
        SCREENSHOT_ROOT_PATH = Arrays.asList(
                Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator,
                Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
        );
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references, so a listener no longer referenced elsewhere is skipped rather than kept
     * alive.
     */
    private final List<WeakReference<ScreenShotListener>> listeners = new ArrayList<>();
    /**
     * 截屏路径
     */
    private String screenshot_path = "";
    private ScreenShotFileObserver shotFileObserver;
    private ScreenShotContentObserver shotContentObserver;
    /**
     * Recent lowercased file names already reported, one list per callback kind; they are written
     * from the observers' threads through globalListener.
     */
    private final List<String> sHasCallbackFinishPaths = new CopyOnWriteArrayList<>();
    private final List<String> sHasCallbackBeginPaths = new CopyOnWriteArrayList<>();
    private final ScreenShotListener globalListener;

    private boolean checkCallback(String picPath, List<String> callBackPaths) {
        // Only the file name is compared, so ".../Screenshots/A.PNG" from the file observer and
        // the same image from MediaStore both reduce to "a.png" and are reported once.
        String imgPath = getPicName(picPath.toLowerCase());
        if (callBackPaths.contains(imgPath)) {
            LogUtil.d(TAG, "ScreenShot: imgPath has done; imagePath = " + imgPath);
            return true;
        }
        //超过20条时移除最早的5条
        if (callBackPaths.size() >= 20) {
            // Trimming happens only on a miss, before the caller adds the new name, so a list
            // never exceeds 20 entries: at 20 it drops to 15, then grows to 16.
            callBackPaths.subList(0, 5).clear();
        }
        return false;
    }

    private int checkListener(ScreenShotListener listener) {
        // Compares by identity and skips entries whose listener was collected; returns the index,
        // or -1 if not found.
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<ScreenShotListener> listenerWeakReference = listeners.get(i);
            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                if (listenerWeakReference.get() == listener) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void checkScreenShotPath() {
        for (String mScreenShotParentDir : SCREENSHOT_ROOT_PATH) {
            // Stops at the first existing folder; if both DCIM/Screenshots and
            // Pictures/Screenshots exist, the DCIM one is used and given a trailing separator.
            if (!TextUtils.isEmpty(screenshot_path)) {
                break;
            }
            for (String keyWork : KEYWORDS) {
                String screenShotPath = mScreenShotParentDir + keyWork;

                File file = new File(screenShotPath);
                if (file.exists()) {
                    screenshot_path = screenShotPath + File.separator;
                    break;
                }
            }
        }
        LogUtil.d(TAG, "screenshot_path = " + screenshot_path);
    }

    public static ScreenShotMonitor getInstance() {
        return ScreenShotMonitorHolder.INSTANCE;
    }

    private String getPicName(String path) {
        String name;
        int start = path.lastIndexOf("/");
        if (start != -1) {
            // Takes everything after the last "/" in lowercase; a path with no "/" is returned as
            // given.
            name = path.substring(start + 1).toLowerCase();
        } else {
            name = path;
        }
        return name;
    }

    private boolean isValidPic(String path) {
        // Case-sensitive checks on the full path; for example, ".pending-1-shot.png" and "a.tmp"
        // are both rejected.
        return !path.endsWith(".temp") && !path.endsWith(".tmp") && !path.contains("pending");
    }

    private void unRegisterScreenShotMonitor() {
        LogUtil.d(TAG, "unRegisterScreenShotMonitor");
        // Drops fan-out posts that have not yet run, so no callback reaches listeners after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (shotFileObserver != null) {
            shotFileObserver.stopWatching();
            shotFileObserver = null;
        }
        if (shotContentObserver != null) {
            shotContentObserver.stopListen();
            shotContentObserver = null;
        }
        // History is cleared, so after the next registration the same file names can be reported
        // again.
        sHasCallbackBeginPaths.clear();
        sHasCallbackFinishPaths.clear();
    }

    public void registerScreenShotMonitor(Context context, ScreenShotListener screenShotListener, Lifecycle lifecycle) {
        // A listener that is already registered is ignored entirely, including its lifecycle, so
        // its lifecycle observer is added only once.
        if (checkListener(screenShotListener) != -1) {
            return;
        }
        listeners.add(new WeakReference<>(screenShotListener));
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void unRegisterListener() {
                    ScreenShotMonitor.this.unRegisterListener(screenShotListener);
                }
            });
        }
        // The folder is searched again here because the constructor's search may have found none;
        // without a folder, only the content observer runs.
        if (shotFileObserver == null) {
            checkScreenShotPath();
        }
        if (shotFileObserver == null && !TextUtils.isEmpty(screenshot_path)) {
            //开始监听
            shotFileObserver = new ScreenShotFileObserver(screenshot_path);
            shotFileObserver.startWatching(globalListener);
        }
        if (shotContentObserver == null) {
            // Constructed on the calling thread, which must be the main thread or its assertion
            // throws.
            shotContentObserver = new ScreenShotContentObserver(context);
            shotContentObserver.startListen(globalListener);
        }
    }

    public void unRegisterListener(ScreenShotListener screenShotListener) {
        LogUtil.d(TAG, "unRegisterListener");
        int index = checkListener(screenShotListener);
        if (index != -1) {
            // Removes by index, the position found by checkListener.
            listeners.remove(index);
        }
        if (listeners.size() == 0) {
            unRegisterScreenShotMonitor();
        }
    }

    private ScreenShotMonitor() {
        // Runs the folder search when the singleton is first created, before any listener
        // registers.
        checkScreenShotPath();
        globalListener = new ScreenShotListener() {
            @Override
            public void beganScreenShot(String path) {
                Log.d(TAG, "beganScreenShot path = " + path);
                // The name is recorded before posting, so the same file arriving again from the
                // other observer is dropped.
                if (!checkCallback(path, sHasCallbackBeginPaths)) {
                    sHasCallbackBeginPaths.add(getPicName(path.toLowerCase()));
                    // Runs on the main thread and loops over the listeners registered at the
                    // moment the post executes.
                    mHandler.post(() -> {
                        for (WeakReference<ScreenShotListener> listenerWeakReference : listeners) {
                            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                                listenerWeakReference.get().beganScreenShot(path);
                            }
                        }
                    });
                }

            }

            @Override
            public void finishScreenShot(String path) {
                Log.d(TAG, "finishScreenShot path = " + path);
                // Only finish events are filtered for temporary or pending names; begin events are
                // not.
                if (!isValidPic(path)) {
                    return;
                }
                if (!checkCallback(path, sHasCallbackFinishPaths)) {
                    sHasCallbackFinishPaths.add(getPicName(path.toLowerCase()));
                    mHandler.post(() -> {
                        for (WeakReference<ScreenShotListener> listenerWeakReference : listeners) {
                            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                                listenerWeakReference.get().finishScreenShot(path);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * 截屏回调
     */
    public interface ScreenShotListener {
        /**
         * 文件创建，表示开始截图处理
         *
         * @param path 截屏图片绝对路径
         */
        void beganScreenShot(String path);

        /**
         * 截屏完成
         *
         * @param path 截屏图片绝对路径
         */
        void finishScreenShot(String path);
    }

    /**
     * Defers creating the singleton until the first getInstance, and class initialization ensures
     * it is created once across threads.
     */
    private static class ScreenShotMonitorHolder {

        /**
         * 单例对象实例
         */
        static ScreenShotMonitor INSTANCE = new ScreenShotMonitor();
    }
}
