/*
 * Turns a relative image path into a full image-service URL of the form HOST + optional processing
 * segment + "/" + path. The segment depends on the image category (one method each), the requested
 * ImagePathType and the screen density captured once at construction. Instances are built only
 * inside this package, by ZDImagePathRuleCreator, which passes the application context.
 */
package com.cydetec.zhidao.common.image;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cydetec.zhidao.net.EnvironmentConfig;

/**
 * 图片规则实现类
 * 说明:
 * w代表width(图片宽), h代表height(图片高)
 * g_north_west(将图以左上角为基准点进行裁剪)
 */

public class ZDImagePathRule implements IImagePathRule {
    // 根据线上/测试环境选择图片服务地址
    private static final String HOST;

    static {
        // HOST is resolved once, when the class loads; later environment changes in
        // EnvironmentConfig do not alter URLs built afterwards.
        HOST = EnvironmentConfig.getInstance().isApiOnlineEnv()
                ?
                "http://img.cdn.example/confucius-image/"
                :
                "http://test-image.media.example/confucius-image/";
    }

    private static final String SEPARATOR = "/";
    private static final String COMMA = ",";

    /**
     * 参数说明
     * 实现自动缩放,裁剪等图片配置切换
     */
    private static final String M_FILL = "m_fill";
    private static final String M_FIT = "m_fit";
    // 基准点
    private static final String G_NORTH_WEST = "g_north_west";

    /**
     * 位屏的DPI 低、中、高宽压缩尺寸
     */
    private static final int HDPI = 240;
    private static final int HDPI_LOW = 200;
    private static final int HDPI_HIGH = 280;
    private static final int X_HDPI = 320;
    private static final int X_HDPI_LOW = 280;
    private static final int X_HDPI_HIGH = 400;
    private static final int XX_HDPI = 480;
    private static final int XX_HDPI_LOW = 400;
    private static final int XX_HDPI_HIGH = 560;

    // 设备的DPI
    private int densityDpi;


    /**
     * Density is read once here, so every URL this instance builds uses the same density for its
     * whole lifetime.
     */
    ZDImagePathRule(Context applicationContext) {
        // 初始化屏幕
        initScreenInfo(applicationContext);
    }


    /**
     * Method: initScreenInfo
     * 功能:获取屏幕的密度信息
     */
    private void initScreenInfo(Context applicationContext) {
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Only densityDpi is kept; it is compared against X_HDPI_HIGH (400) to choose between the
        // larger and smaller size variants.
        densityDpi = dm.densityDpi;
    }

    @Override
    public String classOnline(ImagePathType type, String path) {
        // Switching on a null type throws NullPointerException, so callers must always pass a
        // type. Example: on a 480 dpi screen, LARGE with "a.jpg" yields HOST +
        // "m_fit,w_1242,h_745/a.jpg"; on 320 dpi it yields HOST + "m_fit,w_750,h_450/a.jpg".
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_750,h_450" + SEPARATOR + path;
                }
                break;
            case MIDDLE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_540,h_324" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_320,h_192" + SEPARATOR + path;
                }
                break;
            case DEFAULT_SIZE:
                // DEFAULT_SIZE constrains only the width and ignores density.
                path = M_FIT + COMMA + "w_800" + SEPARATOR + path;
                break;
            // Any other type leaves path untouched, so the result is just HOST + path.
            default:
                break;
        }
        return HOST + path;
    }

    @Override
    public String classOffline(ImagePathType type, String path) {
        // Unlike classOnline and course, DEFAULT_SIZE has no case here, so it returns the bare
        // HOST + path, as does every type other than LARGE and MIDDLE.
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_750,h_450" + SEPARATOR + path;
                }
                break;
            case MIDDLE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_540,h_324" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_320,h_192" + SEPARATOR + path;
                }
                break;
        }
        return HOST + path;
    }

    @Override
    public String classLive(ImagePathType type, String path) {
        // Same size table as classOffline; DEFAULT_SIZE falls through to the unprocessed URL.
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_750,h_450" + SEPARATOR + path;
                }
                break;
            case MIDDLE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_540,h_324" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_320,h_192" + SEPARATOR + path;
                }
                break;
        }
        return HOST + path;
    }

    @Override
    public String course(ImagePathType type, String path) {
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_750,h_450" + SEPARATOR + path;
                }
                break;
            case MIDDLE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_540,h_324" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_320,h_192" + SEPARATOR + path;
                }
                break;
            case DEFAULT_SIZE:
                path = M_FIT + COMMA + "w_800" + SEPARATOR + path;
                break;
        }
        return HOST + path;
    }

    @Override
    public String banner(ImagePathType type, String path) {
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    // Banners use a wider aspect than the class images (1242x424 or 750x256); any
                    // type other than LARGE gets no processing segment.
                    path = M_FIT + COMMA + "w_1242,h_424" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_750,h_256" + SEPARATOR + path;
                }
                break;
        }
        return HOST + path;
    }

    @Override
    public String teacher(ImagePathType type, String path) {
        switch (type) {
            case LARGE:
                if (densityDpi >= X_HDPI_HIGH) {
                    path = M_FIT + COMMA + "w_553,h_772" + SEPARATOR + path;
                } else {
                    path = M_FIT + COMMA + "w_334,h_450" + SEPARATOR + path;
                }
                break;
            case MIDDLE:
                // MIDDLE teacher images are a fixed 300x300 fill, anchored at the top-left,
                // whatever the screen density.
                path = M_FILL + COMMA + "w_300,h_300" + COMMA + G_NORTH_WEST + SEPARATOR + path;
                break;
        }
        return HOST + path;
    }

    @Override
    public String avatar(ImagePathType type, String path) {
        switch (type) {
            // Only DEFAULT_SIZE adds parameters for avatars; LARGE and MIDDLE return the
            // unprocessed URL.
            case DEFAULT_SIZE:
                path = M_FIT + COMMA + "w_800" + SEPARATOR + path;
                break;
        }
        return HOST + path;
    }

    @Override
    public String common(ImagePathType type, String path) {
        // type is ignored; the path only gets the host prefix.
        return HOST + path;
    }
}
