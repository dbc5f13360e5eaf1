/*
 * Permission callback used when JsBridge finds write access already granted. On grant it decodes
 * the image file at the page-supplied path and saves the bitmap into the device album; a denial
 * does nothing.
 */
package com.cydetec.zhidao.webview;

import android.graphics.Bitmap;

import app.permission.PermissionCallback;
import app.image2.ImageLoader2;

class SaveImageGrantCallback implements PermissionCallback {
    final JsBridge bridge;
    final String imagePath;

    SaveImageGrantCallback(JsBridge bridge, String imagePath) {
        this.bridge = bridge;
        this.imagePath = imagePath;
    }

    @Override
    public void onGranted() {
        Bitmap bitmap = ImageLoader2.decodeFile(imagePath);
        WebViewActivity.saveImageToAlbum(bridge.activity, bitmap);
    }

    @Override
    public void onDenied() {
    }
}
