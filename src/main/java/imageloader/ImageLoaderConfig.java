/*
 * Keeps process-wide image loader state: an application Context set by init, a screen size read
 * once from the WindowManager and cached, a lazily made main-thread Handler, and debug and tag
 * flags. init must run first, because initScreenSize and the oriented-size getters read
 * appContext. init also passes the memory category to the shared loader that getRequestManager
 * returns. ImageRequest falls back on appContext for its context and on the oriented sizes for its
 * dimensions.
 */
package imageloader;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.bumptech.glide.MemoryCategory;

import app.imageloader.GlideImageLoader;
import app.imageloader.ImageLoader2;

public class ImageLoaderConfig {
    /**
     * Set by init and null until then; ImageRequest.getContext falls back to it.
     */
    public static Context appContext;
    /**
     * Zero until initScreenSize succeeds; the cache counts as filled once both sizes are nonzero.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static Handler _mainHandler;
    public static boolean debugMode = false;
    public static String appTag;

    public static ImageLoader2 getRequestManager() {
        return GlideImageLoader.getInstance();
    }

    public static Handler getMainHandler() {
        // Created on the first call and reused after that; because it is bound to the main Looper,
        // posted work runs on the UI thread.
        if (_mainHandler == null) {
            _mainHandler = new Handler(Looper.getMainLooper());
        }
        return _mainHandler;
    }

    public static int getOrientedWidth() {
        // Fills the cached sizes if they are still zero; if appContext is null, the next line
        // throws NullPointerException.
        initScreenSize();
        Configuration mConfiguration = appContext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return screenHeight < screenWidth ? screenHeight : screenWidth;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            return screenHeight > screenWidth ? screenHeight : screenWidth;
        } else {
            return screenHeight;
        }
    }

    public static int getOrientedHeight() {
        initScreenSize();
        Configuration mConfiguration = appContext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return screenHeight > screenWidth ? screenHeight : screenWidth;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            return screenHeight < screenWidth ? screenHeight : screenWidth;
        } else {
            return screenWidth;
        }
    }

    public static void init(Context context, MemoryCategory category) {
        // A non-Application context is swapped for its application context, so the static field
        // does not hold an Activity.
        if (!(context instanceof Application)) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        initScreenSize();
        getRequestManager().setMemoryCategory(appContext, category);
    }

    private static void initScreenSize() {
        // Measured only once, so a later rotation leaves the cached values as they are.
        if (screenWidth != 0 && screenHeight != 0) {
            return;
        }
        if (appContext == null) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        } catch (Exception ex) {
            // A failure is printed and leaves any size not yet set at zero, so the next call tries
            // again.
            ex.printStackTrace();
        }
    }
}
