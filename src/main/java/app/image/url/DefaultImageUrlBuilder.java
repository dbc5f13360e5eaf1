/*
 * Turns a stored image path into a full image address by optionally prefixing a resize directive
 * and then the environment's base address. The directive is chosen from the ImagePathType size
 * category and from the screen density read once in the constructor, with 400 dpi or more
 * selecting the larger dimensions. Each method returns baseUrl + [directive/] + path, so a
 * category that a method's switch does not handle gets the base prefix only. For example,
 * toSizedUrl(DEFAULT_SIZE, "a/b.jpg") yields baseUrl + "m_fit,w_800/a/b.jpg".
 */
package app.image.url;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.net.ApiConfig;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

public class DefaultImageUrlBuilder implements ImageUrlBuilder {

    /**
     * Picked once at class load from ApiConfig's online-build flag, so switching environments at
     * runtime does not change already built addresses.
     */
    private static final String baseUrl = ApiConfig.getInstance().isOnlineBuild() ? "http://img.cdn.example/confucius-image/" : "http://test-image.media.example/confucius-image/";
    /**
     * Assigned only in the constructor; later display changes are not picked up.
     */
    private int screenDensityDpi;

    /**
     * Package-private, so outside this package instances are obtained through ImageUrlManager.
     */
    DefaultImageUrlBuilder(Context context) {
        initDensity(context);
    }

    /**
     * Reads densityDpi of the default display through WindowManager, which requires a Context that
     * can supply WINDOW_SERVICE.
     */
    private void initDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenDensityDpi = displayMetrics.densityDpi;
    }

    @Override
    public String toDefaultSizeUrl(ImagePathType type, String originalUrl) {
        // Only DEFAULT_SIZE gets the 800-wide directive; the case has no break, but it is the last
        // case, so nothing falls through.
        switch (type) {
            case DEFAULT_SIZE:
                originalUrl = "m_fit,w_800/" + originalUrl;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toSizedUrl(ImagePathType type, String originalUrl) {
        switch (type) {
            case LARGE:
                // Example: a 480 dpi screen gets 1242x745 and a 320 dpi screen gets 750x450; both
                // keep roughly a 5:3 shape.
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_1242,h_745/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_750,h_450/" + originalUrl;
                }
                break;
            case DEFAULT_SIZE:
                originalUrl = "m_fit,w_800/" + originalUrl;
                break;
            case MIDDLE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_540,h_324/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_320,h_192/" + originalUrl;
                }
                break;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toBannerUrl(ImagePathType type, String originalUrl) {
        switch (type) {
            // Banner LARGE uses a much wider shape, 1242x424 or 750x256 (about 2.9:1); any other
            // category gets no directive.
            case LARGE:
                // 轮播banner图
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_1242,h_424/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_750,h_256/" + originalUrl;
                }
                break;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toCardUrl(ImagePathType type, String originalUrl) {
        // Same LARGE and MIDDLE directives as toSizedUrl, but DEFAULT_SIZE is not handled here and
        // gets the bare base address.
        switch (type) {
            case LARGE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_1242,h_745/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_750,h_450/" + originalUrl;
                }
                break;
            case MIDDLE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_540,h_324/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_320,h_192/" + originalUrl;
                }
                break;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toListUrl(ImagePathType type, String originalUrl) {

        // Identical mapping to toCardUrl; keep the two in step if the dimensions change.
        switch (type) {
            case LARGE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_1242,h_745/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_750,h_450/" + originalUrl;
                }
                break;
            case MIDDLE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_540,h_324/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_320,h_192/" + originalUrl;
                }
                break;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toOriginalUrl(ImagePathType type, String originalUrl) {
        // Ignores the category and never adds a directive.
        return baseUrl + originalUrl;
    }

    @Override
    public String toThumbnailUrl(ImagePathType type, String originalUrl) {

        // Same three cases and dimensions as toSizedUrl.
        switch (type) {
            case LARGE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_1242,h_745/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_750,h_450/" + originalUrl;
                }
                break;
            case DEFAULT_SIZE:
                originalUrl = "m_fit,w_800/" + originalUrl;
                break;
            case MIDDLE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_540,h_324/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_320,h_192/" + originalUrl;
                }
                break;
        }
        return baseUrl + originalUrl;
    }

    @Override
    public String toSquareUrl(ImagePathType type, String originalUrl) {
        // LARGE is portrait (553x772 or 334x450) rather than the 5:3 used elsewhere.
        switch (type) {
            case LARGE:
                if (screenDensityDpi >= 400) {
                    originalUrl = "m_fit,w_553,h_772/" + originalUrl;
                } else {
                    originalUrl = "m_fit,w_334,h_450/" + originalUrl;
                }
                break;
            case MIDDLE:
                // MIDDLE ignores density and always requests a 300x300 m_fill crop with a
                // north_west anchor.
                originalUrl = "m_fill,w_300,h_300,g_north_west/" + originalUrl;
                break;
        }
        return baseUrl + originalUrl;
    }
}
