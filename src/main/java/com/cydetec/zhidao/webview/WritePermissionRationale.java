/*
 * Confirm listener for the rationale dialog shown when write access is missing. Confirming starts
 * the activity's permission request with a grant callback that saves the image at the stored path.
 * Cancelling drops the request without saving anything.
 */
package com.cydetec.zhidao.webview;

import android.Manifest;

import app.dialog.PrivacyIntroDialog;

class WritePermissionRationale implements PrivacyIntroDialog.ConfirmListener {
    final JsBridge bridge;
    final String imagePath;

    WritePermissionRationale(JsBridge bridge, String imagePath) {
        this.bridge = bridge;
        this.imagePath = imagePath;
    }

    @Override
    public void onConfirm() {
        bridge.activity.requestPermission("", Manifest.permission.WRITE_EXTERNAL_STORAGE, new WritePermissionGrantCallback(this));
    }

    @Override
    public void onCancel() {
    }
}
