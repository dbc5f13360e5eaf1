/*
 * Holds one static helper and no state. The guard in recycleBitmap makes any call after the first
 * on the same bitmap do nothing.
 */
package com.cydetec.zhidao.base.image;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the image utilities.
 */
public class BitmapUtils {

    /** Frees the bitmap's pixels; a null or already recycled bitmap is left alone. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
