/*
 * Paints a TextView's text with a two-color linear gradient.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import compat.ColorCompat;

public class TextGradientHelper {
    public static void applyGradient(TextView tvGradient, int startColor, int endColor) {
        // Uses the measured size, so it needs a view that has been measured. The gradient runs
        // diagonally from top-left to bottom-right.
        float width = tvGradient.getMeasuredWidth();
        float height = tvGradient.getMeasuredHeight();
        int colors[] = {
                ColorCompat.getColor(tvGradient.getContext(), startColor),
                ColorCompat.getColor(tvGradient.getContext(), endColor)
        };
        // Colors are resolved from the two ids via ColorCompat with the view's context. CLAMP
        // holds the end colors beyond the gradient box.
        float positions[] = {0.0f, 1.0f};
        tvGradient.getPaint().setShader(new LinearGradient(0f, 0f, width, height, colors, positions, Shader.TileMode.CLAMP));
    }
}
