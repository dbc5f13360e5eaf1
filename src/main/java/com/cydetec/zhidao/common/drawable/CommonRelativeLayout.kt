/*
 * Builds a RelativeLayout whose background comes from XML attributes. Each constructor hands its
 * attribute set to applyAttributes, which copies the ZDRelativeLayout styled values into a
 * CommonDrawableModel and sets whatever drawable the model returns as the background.
 */
package com.cydetec.zhidao.common.drawable

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.cydetec.zhidao.R
import common.drawable.GradientDrawables
import common.drawable.model.CommonDrawableModel

/**
 * Only the two XML-inflation constructors exist, so the view cannot be created from code with a
 * Context alone.
 */
open class CommonRelativeLayout : RelativeLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(
        context,
        attributeSet,
        i
    ) {
        applyAttributes(context, attributeSet)
    }

    /**
     * Public, so it can be called again later to rebuild the background from another attribute
     * set; a null set returns without touching the view.
     */
    fun applyAttributes(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet == null) {
            return
        }
        // The TypedArray must be recycled at the end of this method and must not be read after
        // that.
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.ZDRelativeLayout)
        val model = CommonDrawableModel()
        // Every attribute defaults to 0 or 0f, so an attribute left out of the XML reaches the
        // model as zero.
        model.orientation = typeArray.getInt(R.styleable.ZDRelativeLayout_rl_div_selector, 0)
        model.color = typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_color, 0)
        model.secondaryColor =
            typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_select_state_color, 0)
        model.topLeftRadius =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_top_left_radius, 0f)
        model.topRightRadius =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_top_right_radius, 0f)
        model.bottomLeftRadius =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_bottom_left_radius, 0f)
        model.bottomRightRadius =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_bottom_right_radius, 0f)
        model.topRadius = typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_top_radius, 0f)
        model.bottomRadius =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_bottom_radius, 0f)
        model.cornerRadius = typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_radius, 0f)
        model.strokeColor = typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_stroken_color, 0)
        model.strokeWidth =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_stroken_width, 0f)
        model.dashGap = typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_stroken_dashgap, 0f)
        model.dashWidth =
            typeArray.getDimension(R.styleable.ZDRelativeLayout_rl_div_stroken_dashwidth, 0f)
        model.secondaryStrokeColor =
            typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_select_state_stroken_color, 0)
        model.gradientType = typeArray.getInt(R.styleable.ZDRelativeLayout_rl_div_angle, 0)
        val startColor = typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_start_color, 0)
        val centerColor = typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_center_color, 0)
        val endColor = typeArray.getColor(R.styleable.ZDRelativeLayout_rl_div_end_color, 0)
        // A gradient is only set when at least one stop is non-zero. For example, start red with
        // center and end unset passes red, 0, 0 to toColorArray. A stop given as fully transparent
        // (0) counts as unset.
        if (startColor != 0 || centerColor != 0 || endColor != 0) {
            model.colors = GradientDrawables.toColorArray(startColor, centerColor, endColor)
        }
        // Recycled before toDrawable, which reads only the model, not the array.
        typeArray.recycle()
        // When the model yields null, any existing background, such as one from
        // android:background, stays as it was.
        model.toDrawable()?.let {
            background = it
        }
    }

}
