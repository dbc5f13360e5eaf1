/*
 * Opens an ImagePreviewDialog for the url, with downloading turned off, through the activity's
 * support fragment manager, tagged with ImagePreviewFragment's simple class name.
 */
package com.cydetec.zhidao.book.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.image.url.ImagePreviewFragment;
import book.preview.ImagePreviewDialog;

public class WebDialogHelper {

    public void showWebDialog(FragmentActivity activity, String url) {
        String tag = ImagePreviewFragment.class.getSimpleName();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("download", false);
        ImagePreviewDialog bookWebViewDialog = new ImagePreviewDialog();
        bookWebViewDialog.setArguments(args);
        bookWebViewDialog.show(activity.getSupportFragmentManager(), tag);
    }
}
