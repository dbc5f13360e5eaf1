/*
 * A LinearLayout that turns ll_div_* XML attributes into its background in the same way as
 * CommonFrameLayout. The constructor copies corner radii, stroke and dash settings, selected-state
 * colours and up to three gradient stops into a CommonDrawableModel, then uses that model's
 * drawable as the background.
 */
package com.cydetec.zhidao.common.drawable

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cydetec.zhidao.R

import common.drawable.GradientDrawables
import common.drawable.model.CommonDrawableModel

open class CommonLinearLayout : LinearLayout {
    /**
     * Both constructors take a non-null AttributeSet, so the view is meant for XML inflation;
     * there is no Context-only constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyStyledAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        applyStyledAttributes(context, attributeSet)
    }


    /**
     * A null attrs makes this a no-op; a repeated call re-reads attrs and may swap the background.
     */
    fun applyStyledAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val t: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZDLinearLayout)
            val mModel = CommonDrawableModel()
            mModel.orientation = t.getInt(R.styleable.ZDLinearLayout_ll_div_selector, 0)
            mModel.color = t.getColor(R.styleable.ZDLinearLayout_ll_div_color, 0)
            mModel.secondaryColor =
                t.getColor(R.styleable.ZDLinearLayout_ll_div_select_state_color, 0)
            mModel.topLeftRadius =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_top_left_radius, 0f)
            mModel.topRightRadius =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_top_right_radius, 0f)
            mModel.bottomLeftRadius =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_bottom_left_radius, 0f)
            mModel.bottomRightRadius =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_bottom_right_radius, 0f)
            mModel.topRadius = t.getDimension(R.styleable.ZDLinearLayout_ll_div_top_radius, 0f)
            mModel.bottomRadius =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_bottom_radius, 0f)
            // The uniform, top, bottom and per-corner radii all default to 0f and are passed on
            // together, so how they combine is left to the model.
            mModel.cornerRadius = t.getDimension(R.styleable.ZDLinearLayout_ll_div_radius, 0f)
            mModel.strokeColor = t.getColor(R.styleable.ZDLinearLayout_ll_div_stroken_color, 0)
            mModel.strokeWidth = t.getDimension(R.styleable.ZDLinearLayout_ll_div_stroken_width, 0f)
            mModel.dashGap =
                t.getDimension(R.styleable.ZDLinearLayout_ll_div_stroken_dashgap, 0f)
            mModel.dashWidth = t.getDimension(R.styleable.ZDLinearLayout_ll_div_stroken_dashwidth, 0f)
            mModel.secondaryStrokeColor =
                t.getColor(R.styleable.ZDLinearLayout_ll_div_select_state_stroken_color, 0)
            mModel.gradientType = t.getInt(R.styleable.ZDLinearLayout_ll_div_angle, 0)
            val startColor = t.getColor(R.styleable.ZDLinearLayout_ll_div_start_color, 0)
            val centerColor = t.getColor(R.styleable.ZDLinearLayout_ll_div_center_color, 0)
            val endColor = t.getColor(R.styleable.ZDLinearLayout_ll_div_end_color, 0)
            // A gradient is set only when some stop is non-zero; an opaque start colour with no
            // other stops still sends three values, two of them 0.
            if (startColor != 0 || centerColor != 0 || endColor != 0) mModel.colors = GradientDrawables.toColorArray(startColor , centerColor , endColor)
            // The array is recycled once every value has been copied into the model.
            t.recycle()
            val drawable = mModel.toDrawable()
            // The background changes only when the model yields a drawable.
            if (drawable != null) background = drawable
        }
    }

}
