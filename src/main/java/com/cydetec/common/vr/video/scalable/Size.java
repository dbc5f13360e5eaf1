/*
 * Immutable pair of dimensions used by ScaleManager; the values are not checked, so zero or
 * negative sizes can occur.
 */
package com.cydetec.common.vr.video.scalable;

/**
 * A width and a height in pixels.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
