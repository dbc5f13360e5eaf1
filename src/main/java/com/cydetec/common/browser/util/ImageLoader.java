/*
 * Lets the host app decide how button pictures are fetched; the title bar passes only the context,
 * the target view and the URL.
 */
package com.cydetec.common.browser.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the pictures of the title bar's right buttons; the host hands one in.
 */
public interface ImageLoader {
    void displayImage(Context context, ImageView imageView, String url);
}
