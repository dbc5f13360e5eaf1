/*
 * Helper for chat images, reached through a lazily created, synchronized singleton that holds the
 * application context. The two load methods show a URL or a local file in an ImageView, using the
 * same light grey drawable both while loading and on error. chatPhotoPath and chatSaveDir create
 * their folders if needed and return a new file location named by the current system time.
 * getResource loads a bitmap and hands it to a listener.
 */
package com.cydetec.zhidao.module.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.common.util.TimeUtils;

import java.io.File;

public class ChatImageUtil {
    private static ChatImageUtil mInstance;
    private Context mContext = BaseApplicationLike.getApplicationContext();

    public interface ResourceReadyListener {
        void onResourceReady(Bitmap bitmap);
    }

    private ChatImageUtil() {
    }

    public static synchronized ChatImageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ChatImageUtil();
        }
        return mInstance;
    }

    public void loadLoacal(String path, ImageView image) {
        ColorDrawable drawableColor = new ColorDrawable(this.mContext.getResources().getColor(R.color.grey_fafafa));
        ImageUtil.load(this.mContext, "file://" + path, drawableColor, drawableColor, image);
    }

    public void loadUrl(String url, ImageView image) {
        ColorDrawable drawableColor = new ColorDrawable(this.mContext.getResources().getColor(R.color.grey_fafafa));
        ImageUtil.load(this.mContext, url, drawableColor, drawableColor, image);
    }

    public String chatPhotoPath() {
        File photoDir;
        // Uses the app's external files directory when external storage is mounted, and otherwise
        // the app's external cache directory; both get a "ZD/photo" subfolder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            photoDir = new File(this.mContext.getExternalFilesDir(null), "ZD/photo");
        } else {
            photoDir = new File(this.mContext.getExternalCacheDir(), "ZD/photo");
        }
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // The name is the system time with no extension, so two calls at the same moment return
        // the same path.
        return new File(photoDir, String.valueOf(TimeUtils.getSystemTime(this.mContext))).getAbsolutePath();
    }

    /**
     * Returns a ".jpg" file inside "ZD/download" under the shared external storage root, not the
     * directory itself.
     */
    public File chatSaveDir() {
        File photoDir = new File(Environment.getExternalStorageDirectory(), "ZD/download");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        return new File(photoDir, TimeUtils.getSystemTime(this.mContext) + ".jpg");
    }

    public void getResource(Context context, String url, final ResourceReadyListener listener) {
        ImageUtil.loadWithBitmapListener(context, url, new SingleConfig.BitmapListener() {
            public void onSuccess(Bitmap bitmap) {
                // The listener is called only for a non-null bitmap and a non-null listener; a
                // failed load reports nothing.
                if (!(bitmap == null || listener == null)) {
                    listener.onResourceReady(bitmap);
                }
            }

            public void onFail() {
            }
        });
    }
}
