/*
 * Applies one colour resource as the tint of a progress bar.
 */
package com.cydetec.zhidao.common.util;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * View helpers: tints a progress bar with a colour resource.
 */
public class ViewUtil {

    public static void changeProgressBarColor(ProgressBar progressBar, int colorRes) {
        if (progressBar == null) {
            return;
        }
        // Both the indeterminate and the progress tint get the colour, so the bar shows it in
        // either mode; a null bar is ignored.
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(), colorRes));
        progressBar.setIndeterminateTintList(tint);
        progressBar.setProgressTintList(tint);
    }
}
