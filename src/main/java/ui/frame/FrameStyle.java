/*
 * Abstracts the view operations a frame uses: padding, background, visibility and alpha.
 */
package ui.frame;

import android.graphics.drawable.Drawable;

public interface FrameStyle {

    void setPadding(int left, int top, int right, int bottom);

    void setBackground(Drawable background);

    boolean isShown();

    float getAlpha();
}
