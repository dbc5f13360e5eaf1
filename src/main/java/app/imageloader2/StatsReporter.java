/*
 * A thin pass-through to LogUtil: events go out at debug level and errors at error level, under
 * the caller's tag, with nothing counted or stored.
 */
package app.imageloader2;

import com.cydetec.common.utils.base.LogUtil;

/**
 * The image loader's event and error lines (GlideImageLoader, ImageLoaderFacade): written to the log.
 */
public class StatsReporter {

    public static void reportEvent(String tag, String message) {
        LogUtil.d(tag, message);
    }

    public static void reportError(String tag, String message) {
        LogUtil.e(tag, message);
    }
}
