/*
 * Wraps the library's GIF view with the two usual view constructors and one method that sets an
 * image from a resource id.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An image view that plays an animated GIF resource (android-gif-drawable underneath). */
public class GifImageView extends pl.droidsonroids.gif.GifImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (and starts) the GIF, or a still image when the resource is not a GIF. */
    public void setGifResource(int resId) {
        // Delegates to setImageResource, which the library view overrides to load GIF resources.
        setImageResource(resId);
    }
}
