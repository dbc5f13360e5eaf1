/*
 * ImageGridActivity sets a PickerImageLoader on ImagePicker when none is set, so the grid always
 * has a loader.
 */
package com.cydetec.zhidao.common.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * How the picker shows a picture file: as a grid thumbnail, or full size in a preview.
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
