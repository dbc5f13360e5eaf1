/*
 * Saves images to the shared picture directory chosen by StorageUtil, either from a base64 data
 * string or from a URL. The base64 path decodes and writes on an AsyncTask, then reports on the
 * main thread. The URL path downloads a Bitmap through ImageDownloadTask and compresses it to a
 * file. Both report through SaveListener: onSuccess gets the written file, and onFailed is called
 * on any failure.
 */
package com.cydetec.common.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.cydetec.common.utils.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.image.DownloadCallback;

import app.imageloader.ImageLoaderFacade;

import app.imageloader2.ImageDownloadTask;

public class ImageUtil {
    /**
     * Throws even when called reflectively; the class offers only static methods.
     */
    private ImageUtil() {
        throw new IllegalStateException("no instance");
    }

    /**
     * The listener must be non-null, since onPostExecute calls it without a check. Each call
     * starts a new AsyncTask and must be made from a thread on which AsyncTask can be created.
     */
    public static void saveImageFromBase64(final Context context, String base64Image, final SaveListener listener) {
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... strings) {
                String string = strings[0];
                boolean success = false;
                // 截取"data:image/(png|jpg|jpeg);base64,"
                String base64Data = string.replaceFirst("^data:image/(png|jpg|jpeg);base64,", "");
                byte[] buffer;
                try {
                    // Undecodable base64 ends the task with null, which onPostExecute reports as
                    // onFailed.
                    buffer = Base64.decode(base64Data, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    return null;
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);

                // The name is the current time in milliseconds with ".jpg". The suffix is used
                // whatever format the decoded bytes are in, and the bytes are written unchanged.
                final File file = new File(StorageUtil.getCwbPublicDirectory(context, "CWBPic"), System.currentTimeMillis() + ".jpg");
                success = FileUtil.copyFile(inputStream, file);

                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                // A failed copy also returns null, so every failure reaches onFailed the same way.
                return success ? file : null;
            }

            @Override
            protected void onPostExecute(File file) {
                // The exists check also treats a file that disappeared after writing as a failure.
                if (file == null || !file.exists()) {
                    listener.onFailed();
                } else {
                    listener.onSuccess(file);
                }
            }
        }.execute(base64Image);
    }

    /**
     * Always saves as JPEG, named by the current time in milliseconds, in the same directory as
     * the base64 path.
     */
    public static void saveImageFromUrl(Context context, String url, SaveListener listener) {
        saveImgUrlToFile(context, url, StorageUtil.getCwbPublicDirectory(context, "CWBPic"),
                System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG, listener);
    }

    public static void saveImgUrlToFile(final Context context, String url, final File dir,
                                        final String imgName, final Bitmap.CompressFormat type,
                                        final SaveListener listener) {
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(context, url, new DownloadCallback() {

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                File file = new File(dir, imgName);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Quality 100; a false return from compress is turned into an exception so it
                    // takes the same failure path as I/O errors.
                    if (!bitmap.compress(type, 100, fileOutputStream)) {
                        throw new IOException("compress failed");
                    }
                    // Closing inside the try means a failed close is reported as onFailed. The
                    // second close in finally has no further effect on an already closed stream.
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed();
                    }
                    // Returning from the catch still runs the finally block, and it skips the
                    // onSuccess call below.
                    return;
                } finally {
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // onSuccess is called only when writing completed without error.
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onDownLoadFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        // Nothing starts until the task is handed to the facade here, and the callbacks fire when
        // that background run finishes.
        ImageLoaderFacade.runInBackground(imageDownloadTask);
    }

    /**
     * The URL path checks the listener for null, but the base64 path does not.
     */
    public interface SaveListener {
        void onSuccess(File file);

        void onFailed();
    }
}
