/*
 * Chosen in DisplayImageOptions, whose builder starts with SimpleBitmapDisplayer.
 */
package com.renrevio.walletsdk.common.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded picture into an image view.
 */
public interface BitmapDisplayer {
    void display(Bitmap bitmap, ImageView imageView);
}
