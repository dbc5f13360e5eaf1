/*
 * Builds full image URLs by putting a fixed host prefix before the path and, for many content
 * kinds and sizes, a resize segment such as "m_fit,w_750,h_450/" between them. The screen density
 * is read once in the constructor, and most LARGE and MIDDLE branches compare it with XX_HDPI_LOW
 * (400) to choose the larger or smaller pixel sizes. Each method switches on ImagePathType; any
 * size a method does not handle leaves the path unchanged, giving just host plus path.
 */
package com.cydetec.zhidao.common.imagerule;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * <p>
 * 图片规则实现
 */
public class ZDImagePathRule implements IImagePathRule {

    /**
     * Prefixed to every result, including paths that get no resize segment.
     */
    private static final String HOST = "http://img.imagehost.example/confucius-image/";
    private static final String SEPARATOR = "/";
    /**
     * Joins the mode token to the size token, as in "m_fit,w_800"; SEPARATOR then ends the segment
     * before the path.
     */
    private static final String COMMA = ",";

    // dpi
    private static final int HDPI_LOW = 200;    // HDPI 240
    private static final int HDPI = 240;
    private static final int HDPI_HIGH = 280;

    private static final int X_HDPI_LOW = 280;   // XHDPI 320
    private static final int X_HDPI = 320;
    private static final int X_HDPI_HIGH = 400;

    private static final int XX_HDPI_LOW = 400;  // XXHDPI 480
    private static final int XX_HDPI = 480;
    private static final int XX_HDPI_HIGH = 560;

    // 方位
    private static final String G_NORTH_WEST = "g_north_west";

    // 模式
    private static final String M_FIT = "m_fit";
    private static final String M_FILL = "m_fill";

    /**
     * Screen density in dots per inch, set only in initScreenInfo during construction, so later
     * density changes are not seen.
     */
    private int densityDpi;

    /**
     * Package-private; ZDImagePathRuleCreator builds one with the application context.
     */
    ZDImagePathRule(Context context) {
        initScreenInfo(context);
    }

    /**
     * Reads the default display's metrics through WindowManager and keeps only densityDpi.
     */
    private void initScreenInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //屏幕密度
        densityDpi = dm.densityDpi;
    }

    @Override
    public String classOnline(ImagePathType pathType, String url) {
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                // Example: at 480 dpi with url "a.jpg" this gives "m_fit,w_1242,h_745/a.jpg", and
                // at 320 dpi "m_fit,w_750,h_450/a.jpg". The test is inclusive, so exactly 400 dpi
                // gets the larger size.
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + url : M_FIT + COMMA + "w_750,h_450" + SEPARATOR + url;
                break;
            case MIDDLE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_540,h_324" + SEPARATOR + url : M_FIT + COMMA + "w_320,h_192" + SEPARATOR + url;
                break;
            // Density is not consulted: the width is fixed at 800 and no height token is added.
            case DEFAULT_SIZE:
                imgUrl = M_FIT + COMMA + "w_800" + SEPARATOR + url;
                break;
            default:
                break;
        }
        // SMALL reaches here with imgUrl still equal to url, so it returns host plus the bare
        // path.
        return HOST + imgUrl;
    }

    @Override
    public String classOffline(ImagePathType pathType, String url) {
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + url : M_FIT + COMMA + "w_750,h_450" + SEPARATOR + url;
                break;
            case MIDDLE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_540,h_324" + SEPARATOR + url : M_FIT + COMMA + "w_320,h_192" + SEPARATOR + url;
                break;
            // Unlike classOnline there is no DEFAULT_SIZE case, so DEFAULT_SIZE and SMALL both
            // return the unchanged path.
            default:
                break;
        }
        return HOST + imgUrl;
    }

    @Override
    public String classLive(ImagePathType pathType, String url) {
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + url : M_FIT + COMMA + "w_750,h_450" + SEPARATOR + url;
                break;
            case MIDDLE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_540,h_324" + SEPARATOR + url : M_FIT + COMMA + "w_320,h_192" + SEPARATOR + url;
                break;
            // DEFAULT_SIZE is listed but changes nothing, giving the same bare path as SMALL.
            case DEFAULT_SIZE:
                break;
            default:
                break;
        }
        return HOST + imgUrl;
    }

    @Override
    public String course(ImagePathType pathType, String url) {
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_1242,h_745" + SEPARATOR + url : M_FIT + COMMA + "w_750,h_450" + SEPARATOR + url;
                break;
            case MIDDLE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_540,h_324" + SEPARATOR + url : M_FIT + COMMA + "w_320,h_192" + SEPARATOR + url;
                break;
            case DEFAULT_SIZE:
                imgUrl = M_FIT + COMMA + "w_800" + SEPARATOR + url;
                break;
            default:
                break;
        }
        return HOST + imgUrl;
    }

    @Override
    public String banner(ImagePathType pathType, String url) {
        String imgUrl = url;
        // Only LARGE is resized, to a wider, shorter box than the class images; MIDDLE, SMALL and
        // DEFAULT_SIZE return host plus path.
        switch (pathType) {
            case LARGE:
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_1242,h_424" + SEPARATOR + url : M_FIT + COMMA + "w_750,h_256" + SEPARATOR + url;
                break;
            case DEFAULT_SIZE:
                break;
            default:
                break;
        }
        return HOST + imgUrl;
    }

    @Override
    public String teacher(ImagePathType pathType, String url) {
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                // Portrait boxes: height exceeds width in both density cases.
                imgUrl = densityDpi >= XX_HDPI_LOW ? M_FIT + COMMA + "w_553,h_772" + SEPARATOR + url : M_FIT + COMMA + "w_334,h_450" + SEPARATOR + url;
                break;
            case MIDDLE:
                // Density is not consulted here; m_fill with a fixed 300 by 300 box, and the
                // g_north_west token added after the size.
                imgUrl = M_FILL + COMMA + "w_300,h_300" + COMMA + G_NORTH_WEST + SEPARATOR + url;
                break;
            case SMALL:
                break;
            case DEFAULT_SIZE:
                break;
            default:
                break;
        }
        return HOST + imgUrl;
    }

    @Override
    public String avatar(ImagePathType pathType, String url) {
        // Only DEFAULT_SIZE adds a segment; LARGE, MIDDLE and SMALL all return host plus the bare
        // path.
        String imgUrl = url;
        //区分不同尺寸
        switch (pathType) {
            case LARGE:
                break;
            case MIDDLE:
                break;
            case SMALL:
                break;
            case DEFAULT_SIZE:
                imgUrl = M_FIT + COMMA + "w_800" + SEPARATOR + url;
                break;
            default:
                break;
        }
        return HOST + imgUrl;
    }

    /**
     * pathType is ignored, so the result is always host plus url.
     */
    @Override
    public String common(ImagePathType pathType, String url) {
        return HOST + url;
    }

}
