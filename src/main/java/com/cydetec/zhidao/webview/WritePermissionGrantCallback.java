/*
 * Permission callback reached after the user confirms the write-permission rationale. On grant it
 * reads the image path and the activity through the rationale object, decodes the file and saves
 * the bitmap to the album. A denial does nothing.
 */
package com.cydetec.zhidao.webview;

import android.graphics.Bitmap;

import app.permission.PermissionCallback;
import app.image2.ImageLoader2;

class WritePermissionGrantCallback implements PermissionCallback {
    final WritePermissionRationale rationale;

    WritePermissionGrantCallback(WritePermissionRationale rationale) {
        this.rationale = rationale;
    }

    @Override
    public void onGranted() {
        Bitmap bitmap = ImageLoader2.decodeFile(rationale.imagePath);
        WebViewActivity.saveImageToAlbum(rationale.bridge.activity, bitmap);
    }

    @Override
    public void onDenied() {
    }
}
