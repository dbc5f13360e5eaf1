/*
 * Hands on an activity's request code, result code and result intent, in the form
 * Activity.onActivityResult receives them.
 */
package com.cydetec.common.vr.webview;

import android.content.Intent;

/**
 * Receives the activity results of the VR page's host.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
