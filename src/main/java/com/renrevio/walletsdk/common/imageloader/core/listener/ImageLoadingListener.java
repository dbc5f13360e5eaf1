/*
 * Callbacks for one load. BKImageLoader calls onLoadingStarted on the calling thread, then either
 * onLoadingFailed or onLoadingComplete on the main thread, always with a null view.
 */
package com.renrevio.walletsdk.common.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;

/**
 * Told how a picture load goes (on the main thread).
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
