/*
 * A ConstraintLayout that builds its background from custom XML attributes, can cap its height,
 * and turns vertical drags into fold and unfold gestures that caller-supplied lambdas decide.
 * onInterceptTouchEvent compares each MOVE position with the last recorded y. A downward drag past
 * touchSlop inside the unfold area consults unfoldAble and then startDownAnimateCallback; an
 * upward drag consults foldAble and then startUpAnimateCallback. A true callback result flips
 * expanded, changes touchSlop and intercepts the gesture. setInterceptTouchEvent overrides all of
 * this by intercepting every event.
 */
package com.cydetec.zhidao.common.drawable

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.cydetec.zhidao.R

import app.display.DisplayUtil

import common.drawable.GradientDrawables
import common.drawable.model.CommonDrawableModel

open class CommonConstraintLayout : ConstraintLayout {

    /**
     * When either lambda is null, that drag direction never triggers.
     */
    var unfoldAble: (() -> Boolean)? = null
    var foldAble: (() -> Boolean)? = null

    /**
     * A null unfoldArea lets a downward drag start anywhere; otherwise its result gates the
     * unfold.
     */
    var unfoldArea: (() -> Boolean)? = null
    /**
     * On an accepted drag, each start callback is called twice, once as the test and once for the
     * return value, so it must give the same answer both times.
     */
    var startDownAnimateCallback: (() -> Boolean)? = null
    var startUpAnimateCallback: (() -> Boolean)? = null

    /**
     * Zero means no cap, and onMeasure applies only positive values.
     */
    private var maxHeight : Int = 0

    /**
     * This is updated on every event that falls through, so the slop test compares consecutive
     * events rather than the distance from the DOWN.
     */
    private var lastTouchY = 0

    private var intercepting: Boolean = false

    private var expanded = false

    /**
     * 展开后是否拦截，适用于展开后，要收回之前，拦截所有手势的场景
     */
    var mUnfoldIntercept = false

    /**
     * Pixels that a single move must exceed: 20 while folded, then lowered to 10 after an unfold
     * and restored on fold.
     */
    private var touchSlop: Int = 20

    /**
     * There is no Context-only constructor, so code that creates this view must pass an
     * AttributeSet, which may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyStyledAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyStyledAttributes(context, attrs)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (intercepting) {
            return true
        }
        // A null event gives y = 0 and matches no branch.
        var y = ev?.y?.toInt() ?: 0
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = ev.y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // For example, with lastTouchY = 300 and y = 325, the 25 px downward step exceeds
                // the slop of 20 and counts as an unfold drag.
                if ((unfoldArea == null || unfoldArea!!()) && y > lastTouchY && y - lastTouchY > touchSlop) {
                    //下滑 展开
                    if (unfoldAble != null && unfoldAble!!()) {
                        if (startDownAnimateCallback != null && startDownAnimateCallback!!()) {
                            expanded = true
                            touchSlop = 10
                            return startDownAnimateCallback != null && startDownAnimateCallback!!()
                        }
                        // Returning here skips updating lastTouchY, so the next move is still
                        // measured from the older position.
                        return super.onInterceptTouchEvent(ev)
                    }
                } else if (y < lastTouchY && lastTouchY - y > touchSlop && foldAble != null && foldAble!!()) {
                    //上划，收回
                    if (startUpAnimateCallback != null && startUpAnimateCallback!!()) {
                        expanded = false
                        touchSlop = 20
                        return startUpAnimateCallback != null && startUpAnimateCallback!!()
                    }
                    return super.onInterceptTouchEvent(ev)
                }
                // Once expanded, with mUnfoldIntercept set, every move that does not fold is
                // intercepted and lastTouchY is left unchanged.
                if (expanded && mUnfoldIntercept) return true
            }
        }
        lastTouchY = y

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 重写该方法，设置了最大高度时以 AT_MOST 限制高度
     *
     * @param widthMeasureSpec  宽方向父容器给的测量要求
     * @param heightMeasureSpec 高方向父容器给的测量要求
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's mode is replaced even when it is EXACTLY; a maxHeight of 600 always
        // measures with AT_MOST 600.
        super.onMeasure(
            widthMeasureSpec,
            if (this.maxHeight > 0) View.MeasureSpec.makeMeasureSpec(
                this.maxHeight, MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }

    /**
     * 事件拦截
     */
    fun setInterceptTouchEvent(need: Boolean) {
        // While true, onInterceptTouchEvent returns true before any other check, so children
        // receive no further events.
        this.intercepting = need
    }

    /**
     * Public and called from both constructors; calling it again re-reads attrs and may replace
     * the background.
     */
    fun applyStyledAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val t: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZDConstraintLayout)
            this.maxHeight = t.getLayoutDimension(R.styleable.ZDConstraintLayout_cl_max_height, this.maxHeight)
            val maxHeightPercent = t.getFloat(R.styleable.ZDConstraintLayout_cl_max_height_percent, -1.0f)
            // A positive percent overrides the dimension; 0.6 on a 2000 px screen gives a 1200 px
            // cap.
            if (maxHeightPercent > 0) this.maxHeight = (DisplayUtil.getScreenHeight() * maxHeightPercent).toInt()
            val mModel = CommonDrawableModel()
            mModel.orientation =
                t.getInt(R.styleable.ZDConstraintLayout_cl_div_selector, 0)
            mModel.color = t.getColor(R.styleable.ZDConstraintLayout_cl_div_color, 0)
            mModel.secondaryColor =
                t.getColor(R.styleable.ZDConstraintLayout_cl_div_select_state_color, 0)
            mModel.topLeftRadius =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_top_left_radius, 0f)
            mModel.topRightRadius =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_top_right_radius, 0f)
            mModel.bottomLeftRadius =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_bottom_left_radius, 0f)
            mModel.bottomRightRadius =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_bottom_right_radius, 0f)
            mModel.topRadius = t.getDimension(R.styleable.ZDConstraintLayout_cl_div_top_radius, 0f)
            mModel.bottomRadius =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_bottom_radius, 0f)
            mModel.cornerRadius = t.getDimension(R.styleable.ZDConstraintLayout_cl_div_radius, 0f)
            mModel.strokeColor =
                t.getColor(R.styleable.ZDConstraintLayout_cl_div_stroken_color, 0)
            mModel.strokeWidth =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_stroken_width, 0f)
            mModel.dashGap =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_stroken_dashgap, 0f)
            mModel.dashWidth =
                t.getDimension(R.styleable.ZDConstraintLayout_cl_div_stroken_dashwidth, 0f)
            mModel.secondaryStrokeColor =
                t.getColor(R.styleable.ZDConstraintLayout_cl_div_select_state_stroken_color, 0)
            mModel.gradientType = t.getInt(R.styleable.ZDConstraintLayout_cl_div_angle, 0)
            val startColor = t.getColor(R.styleable.ZDConstraintLayout_cl_div_start_color, 0)
            val centerColor = t.getColor(R.styleable.ZDConstraintLayout_cl_div_center_color, 0)
            val endColor = t.getColor(R.styleable.ZDConstraintLayout_cl_div_end_color, 0)
            // A stop value of 0 counts as unset, so the gradient is set only when at least one
            // stop is non-zero, and all three values, zeros included, are passed on.
            if (startColor != 0 || centerColor != 0 || endColor != 0) mModel.colors = GradientDrawables.toColorArray(startColor , centerColor , endColor)
            // The array is recycled after the last read; the model already holds copies of the
            // primitives.
            t.recycle()
            val drawable = mModel.toDrawable()
            // A null drawable keeps whatever background the view already had.
            if (drawable != null) background = drawable
        }
    }


}
