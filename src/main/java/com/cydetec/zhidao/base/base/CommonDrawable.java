/*
 * GradientDrawable whose setters return the drawable itself, so corners, fill, stroke and a
 * three-color gradient can be chained in one expression.
 */
package com.cydetec.zhidao.base.base;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * 通用drawable相关规范
 *
 */
public class CommonDrawable extends GradientDrawable {

    /**
     *  圆角半径（四个角相同）
     */
    public CommonDrawable setCommonRadius(float radius) {
        setCornerRadius(radius);
        return this;
    }

    /**
     * 普通填充颜色
     */
    public CommonDrawable setCommonColor(@ColorInt int color) {
        setColor(color);
        return this;
    }

    /**
     * 普通描边颜色
     */
    public CommonDrawable setCommonStroke(int borderWidth, @ColorInt int borderColor) {
        setStroke(borderWidth, borderColor);
        return this;
    }

    /**
     * 不同弧度设置
     */
    public CommonDrawable setCornerRadii(float top, float topEnd, float bottomStart, float bottom) {
        // Each value is used as both the x and y radius of one corner, in GradientDrawable's order
        // top-left, top-right, bottom-right, bottom-left; for example (8, 8, 0, 0) rounds only the
        // top two corners.
        float[] floats = {top, top, topEnd, topEnd, bottomStart, bottomStart, bottom, bottom};
        setCornerRadii(floats);
        return this;
    }

    public CommonDrawable setGradientColor(@ColorInt int startColor, @ColorInt int centerColor, @ColorInt int endColor, GradientDrawable.Orientation mOrientation) {
        int[] mColor = {startColor, centerColor, endColor};
        //颜色数组
        this.setColors(mColor);
        //渐变方向
        this.setOrientation(mOrientation);
        return this;
    }
}
