/*
 * Callback interface with separate success, upload-failure and error notifications, none carrying
 * data.
 */
package com.ke.training.intellect.audio;

public interface AudioResultCallback {
    void onSuccess();
    void onUploadFailure();
    void onError();
}
