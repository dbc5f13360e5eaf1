/*
 * Runnable that decodes the image file at a page-supplied local path and opens the share dialog
 * for that bitmap through the activity's shareBitmap.
 */
package com.cydetec.zhidao.webview;

import android.graphics.Bitmap;

import app.image2.ImageLoader2;

class ShareImageTask implements Runnable {
    final JsBridge bridge;
    final String imagePath;

    ShareImageTask(JsBridge bridge, String imagePath) {
        this.bridge = bridge;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageLoader2.decodeFile(imagePath);
        bridge.activity.shareBitmap(bitmap);
    }
}
