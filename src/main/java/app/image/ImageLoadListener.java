/*
 * Listener for image load results, receiving the exception or the drawable together with the URL.
 */
package app.image;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {

    boolean onLoadError(Exception glideException, String url);

    boolean onLoadResource(Drawable drawable, String url);
}
