/*
 * Sets the bitmap first and then animates the view's alpha from 0 to 1, so the new picture
 * replaces the old one at once and then becomes visible over the given time.
 */
package com.renrevio.walletsdk.common.imageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the picture fading in over the given milliseconds.
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {
    private final int durationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        // In milliseconds; for example, 300 gives a fade of 0.3 seconds.
        fadeIn.setDuration(durationMillis);
        imageView.startAnimation(fadeIn);
    }
}
