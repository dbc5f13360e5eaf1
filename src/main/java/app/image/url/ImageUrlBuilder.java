/*
 * Converts a stored image path into a full address for a given use (sized, banner, card, list,
 * original, thumbnail, square), each refined by an ImagePathType size category.
 */
package app.image.url;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

public interface ImageUrlBuilder {

    String toDefaultSizeUrl(ImagePathType type, String originalUrl);

    String toSizedUrl(ImagePathType type, String originalUrl);

    String toBannerUrl(ImagePathType type, String originalUrl);

    String toCardUrl(ImagePathType type, String originalUrl);

    String toListUrl(ImagePathType type, String originalUrl);

    String toOriginalUrl(ImagePathType type, String originalUrl);

    String toThumbnailUrl(ImagePathType type, String originalUrl);

    String toSquareUrl(ImagePathType type, String originalUrl);


}
