/*
 * Hands the bitmap to the view unchanged, with no copy or animation, so the ImageView's own scale
 * type decides how it fits.
 */
package com.renrevio.walletsdk.common.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the picture as it is.
 */
public class SimpleBitmapDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
