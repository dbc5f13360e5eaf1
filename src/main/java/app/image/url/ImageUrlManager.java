/*
 * Process-wide access point for building image addresses: a lazily created singleton that
 * implements ImageUrlBuilder by forwarding every call unchanged to a DefaultImageUrlBuilder. The
 * builder is created with the application context from AppGlobals, so that context must be
 * available before the first getInstance call.
 */
package app.image.url;

import app.base2.AppGlobals;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

public class ImageUrlManager implements ImageUrlBuilder {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile ImageUrlManager instance;

    private ImageUrlManager() {
        // Screen density is therefore captured once, at the first getInstance call, and reused for
        // the life of the process.
        builder = new DefaultImageUrlBuilder(AppGlobals.getContext());
    }

    private ImageUrlBuilder builder;


    /**
     * The first null check avoids locking after creation; the second, inside the lock, stops two
     * racing threads from each building an instance.
     */
    public static ImageUrlManager getInstance() {
        if (instance == null) {
            synchronized (ImageUrlManager.class) {
                if (instance == null) {
                    instance = new ImageUrlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String toDefaultSizeUrl(ImagePathType type, String originalUrl) {
        return builder.toDefaultSizeUrl(type, originalUrl);
    }

    @Override
    public String toSizedUrl(ImagePathType type, String originalUrl) {
        return builder.toSizedUrl(type, originalUrl);
    }

    @Override
    public String toBannerUrl(ImagePathType type, String originalUrl) {
        return builder.toBannerUrl(type, originalUrl);
    }

    @Override
    public String toCardUrl(ImagePathType type, String originalUrl) {
        return builder.toCardUrl(type, originalUrl);
    }

    @Override
    public String toListUrl(ImagePathType type, String originalUrl) {
        return builder.toListUrl(type, originalUrl);
    }

    @Override
    public String toOriginalUrl(ImagePathType type, String originalUrl) {
        return builder.toOriginalUrl(type, originalUrl);
    }

    @Override
    public String toThumbnailUrl(ImagePathType type, String originalUrl) {
        return builder.toThumbnailUrl(type, originalUrl);
    }

    @Override
    public String toSquareUrl(ImagePathType type, String originalUrl) {
        return builder.toSquareUrl(type, originalUrl);
    }
}
