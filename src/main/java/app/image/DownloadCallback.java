/*
 * Callback reporting that a bitmap download either delivered a Bitmap or failed.
 */
package app.image;

import android.graphics.Bitmap;

public interface DownloadCallback {
    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();
}
