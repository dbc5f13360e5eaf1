/*
 * Tints a progress bar's indeterminate drawable by multiplying it with a color resource resolved
 * through ColorCompat.
 */
package app.share;

import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import compat.ColorCompat;

public class ProgressBarTinter {

    public static void setProgressTint(ProgressBar progressBar, int colorRes) {
        progressBar.getIndeterminateDrawable().setColorFilter(ColorCompat.getColor(progressBar.getContext(), colorRes), PorterDuff.Mode.MULTIPLY);
    }

}
