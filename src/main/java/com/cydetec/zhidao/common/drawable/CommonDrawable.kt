/*
 * Builder-style wrapper over GradientDrawable: each setter changes this drawable and returns it,
 * so shape, colors and stroke can be set in one chain before the drawable is used.
 */
package com.cydetec.zhidao.common.drawable

import android.graphics.drawable.GradientDrawable

/**
 * Description ：生成 GradientDrawable对象。提供数据设置方法
 */
class CommonDrawable : GradientDrawable() {
    /**
     * 半径
     */
    fun setRadius(radius: Float): CommonDrawable {
        cornerRadius = radius
        return this
    }

    /**
     * 分别设置圆角半径
     */
    fun setCornerRadiusByOption(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float): CommonDrawable {
        // GradientDrawable reads eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left; repeating each radius gives round
        // corners.
        cornerRadii = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
        return this
    }

    fun setCornerRadiusDp(radius: Float): CommonDrawable {
        // No conversion is done here, so the value is used as pixels, the same as in setRadius.
        cornerRadius = radius
        return this
    }

    /**
     * 设置渐变
     */
    fun setColors(
        startColor: Int, centerColor: Int, endColor: Int, orientation: Orientation
    ): CommonDrawable {
        colors = intArrayOf(
            startColor, centerColor, endColor
        )
        // Giving more than one color makes the drawable a gradient, and the orientation sets its
        // direction.
        setOrientation(orientation)
        return this
    }

    fun setColors(
        startColor: Int, endColor: Int, orientation: Orientation
    ): CommonDrawable {
        colors = intArrayOf(
            startColor, endColor
        )
        setOrientation(orientation)
        return this
    }

    fun setColors(color: Int): CommonDrawable {
        // A single solid color replaces any gradient colors set earlier.
        setColor(color)
        return this
    }

    fun setCommonStroke(strokeWidth: Int, strokeColor: Int): CommonDrawable {
        // The stroke width is in pixels.
        setStroke(
            strokeWidth, strokeColor
        )
        return this
    }
}
