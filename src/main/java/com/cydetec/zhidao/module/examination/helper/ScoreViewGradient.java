/*
 * Fills a TextView's text with a linear gradient between two color resources, drawn from the
 * top-left to the bottom-right of the view's measured bounds.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

/**
 * 为分数文字设置渐变色
 */

public class ScoreViewGradient {
    public static void gradient(TextView view,int startId,int endId){
        // Uses the measured size, so call this after layout; before measurement both values are 0.
        float width = view.getMeasuredWidth();
        float height = view.getMeasuredHeight();

        int[] gradientColors = {ContextCompat.getColor(view.getContext(),startId),ContextCompat.getColor(view.getContext(),endId)};
        float[] position = {0, 1.0f};
        Shader shader = new LinearGradient(0,0,width, height, gradientColors, position, Shader.TileMode.CLAMP);
        view.getPaint().setShader(shader);
    }
}
