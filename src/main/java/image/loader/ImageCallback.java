/*
 * Callback for ImageLoader2.load, invoked on the main thread with the bitmap.
 */
package image.loader;

import android.graphics.Bitmap;

public abstract class ImageCallback {
	public abstract void onLoaded(int actualWidth, int actualHeight, Bitmap bitmap);
}
