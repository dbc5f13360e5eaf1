/*
 * Extends AppCompatTextView with an XML-driven background like CommonRelativeLayout's, a fake-bold
 * toggle, and fields for currency and right-side text, a decimal size ratio and center-line flags,
 * plus state for a diagonal light animation. initAttributes reads the ZDTextView attributes,
 * builds and sets the background, applies boldness and re-sets the text. Only after that does it
 * create the paint, rect, matrix and Handler. As a LifecycleObserver, releaseAnimator runs on
 * ON_DESTROY of whatever lifecycle this view is registered with, cancelling the animator and
 * dropping the handler.
 */
package com.cydetec.zhidao.common.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cydetec.zhidao.R
import app.display.DisplayUtil
import common.drawable.GradientDrawables
import common.drawable.model.CommonDrawableModel

/**
 * 带圆角、渐变色、selector的TextView
 */
open class CommonTextView : AppCompatTextView, LifecycleObserver {

    //Default value
    var currencySize: Float? = 0f
    /**
     * After initAttributes this holds -1 when the attribute is absent; hasVisibleContent treats
     * any value of 0 or less as off.
     */
    var right_text_size: Float? = 0f
    var currencyCode: String? = null
    var mid_text_bold = false
    var rightTextString: String? = null
    var currencyCodeGapWidth = 0
    var rightTextGapWidth = 0
    var decimal_text_ratio: Float? = 0f                  // 小数部分文字大小占比

    /**
     * 斜对角光亮
     */
    var mMeasuredWidth = 0
    var mMeasuredHeight = 0
    /**
     * Converted to pixels once, when the view is constructed.
     */
    var mRound = DisplayUtil.dpToPx(23f)
    var mPaint: Paint? = null
    var mBitmapShader: Shader? = null
    var mDrawRect: RectF? = null
    var mLightMatrix: Matrix? = null
    var mLightAnimator: ValueAnimator? = null
    var mTranslateX = 0f
    var mTranslateY = 0f
    var mLightStart = 0f
    var mLightEnd = 0f

    // 是否需要中划线
    var centerLine = false

    //中划线flag
    var centerLineFlag = false
    /**
     * Null until initAttributes runs with a non-null attribute set, and set back to null by
     * releaseAnimator.
     */
    private var handler: Handler? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initAttributes(context, attributeSet)
    }

    /**
     * All work is inside the null check, so a view built with no attributes keeps the field
     * defaults (sizes 0f rather than -1f) and never creates mPaint, mDrawRect, mLightMatrix or
     * handler.
     */
    fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet != null) {

            val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.ZDTextView)

            centerLine = typeArray.getBoolean(R.styleable.ZDTextView_center_line, false)
            centerLineFlag = typeArray.getBoolean(R.styleable.ZDTextView_center_line_flag, false)
            // The -1 default lets hasVisibleContent tell an absent size from a set one.
            currencySize = typeArray.getFloat(R.styleable.ZDTextView_currency_size, -1f)
            right_text_size = typeArray.getFloat(R.styleable.ZDTextView_right_text_size, -1f)
            currencyCode = typeArray.getString(R.styleable.ZDTextView_currency_code)
            rightTextString = typeArray.getString(R.styleable.ZDTextView_right_text)
            currencyCodeGapWidth = typeArray.getDimensionPixelSize(R.styleable.ZDTextView_currency_code_gap_width, 0)
            rightTextGapWidth = typeArray.getDimensionPixelSize(R.styleable.ZDTextView_right_text_gap_width, 0)
            mid_text_bold = typeArray.getBoolean(R.styleable.ZDTextView_mid_text_bold, false)
            decimal_text_ratio = typeArray.getFloat(R.styleable.ZDTextView_decimal_text_ratio, -1f)

            val model = CommonDrawableModel()
            model.orientation = typeArray.getInt(R.styleable.ZDTextView_tv_div_selector, 0)
            model.color = typeArray.getColor(R.styleable.ZDTextView_tv_div_color, 0)
            model.secondaryColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_select_state_color, 0)
            model.topLeftRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_top_left_radius, 0f)
            model.topRightRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_top_right_radius, 0f)
            model.bottomLeftRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_bottom_left_radius, 0f)
            model.bottomRightRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_bottom_right_radius, 0f)
            model.topRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_top_radius, 0f)
            model.bottomRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_bottom_radius, 0f)
            model.cornerRadius = typeArray.getDimension(R.styleable.ZDTextView_tv_div_radius, 0f)
            model.strokeColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_stroken_color, 0)
            model.strokeWidth = typeArray.getDimension(R.styleable.ZDTextView_tv_div_stroken_width, 0f)
            model.dashGap = typeArray.getDimension(R.styleable.ZDTextView_tv_div_stroken_dashgap, 0f)
            model.dashWidth = typeArray.getDimension(R.styleable.ZDTextView_tv_div_stroken_dashwidth, 0f)
            model.secondaryStrokeColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_select_state_stroken_color, 0)
            model.gradientType = typeArray.getInt(R.styleable.ZDTextView_tv_div_angle, 0)
            val startColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_start_color, 0)
            val centerColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_center_color, 0)
            val endColor = typeArray.getColor(R.styleable.ZDTextView_tv_div_end_color, 0)
            if (startColor != 0 || centerColor != 0 || endColor != 0) {
                model.colors = GradientDrawables.toColorArray(startColor, centerColor, endColor)
            }

            typeArray.recycle()

            // The view is only forced clickable when a drawable exists, so selector type 4 with
            // nothing to draw leaves clickability unchanged.
            model.toDrawable()?.let {
                // selector type 4 makes the view clickable
                if (model.orientation == 4) {
                    isClickable = true
                }
                background = it
            }

            applyMidTextBold(mid_text_bold)
            // Runs before the paint, rect, matrix and Handler below are created.
            refreshText()

            mPaint = Paint()
            mDrawRect = RectF()
            mLightMatrix = Matrix()
            handler = Handler()
        }
    }

    /**
     * True when decimal_text_ratio is above 0, either center-line flag is set, either size is
     * above 0 (null counts as -1), or either extra string is non-empty. With no XML attributes
     * after init, the sizes are -1, the strings null and the flags false, so the result is false.
     */
    protected fun hasVisibleContent(): Boolean {
        return if (decimal_text_ratio != null && decimal_text_ratio!! > 0f) {
            true
        } else centerLine || centerLineFlag || currencySize ?: -1f > 0f
                || !TextUtils.isEmpty(currencyCode)
                || right_text_size ?: -1f > 0f
                || !TextUtils.isEmpty(rightTextString)

    }

    /**
     * Changes only the TextView's own paint and the flag. A stroke of 0.9 px over the fill
     * thickens glyphs without switching typeface, and FILL with 0 stroke undoes it.
     */
    fun applyMidTextBold(bold: Boolean) {
        mid_text_bold = bold
        if (bold) {
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 0.9f
        } else {
            paint?.style = Paint.Style.FILL
            paint?.strokeWidth = 0f
        }
    }

    /**
     * Re-sets the current text so it goes through setText again. It does nothing when the text is
     * empty or there is no extra content to show.
     */
    protected fun refreshText() {
        if (!hasVisibleContent() || TextUtils.isEmpty(text)) {
            return
        }
        setText(text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Caches the size from every measure pass for later use by the light-effect fields.
        mMeasuredWidth = measuredWidth
        mMeasuredHeight = measuredHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The animator is cancelled but kept. The handler is nulled, so a second call skips clearing
     * it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseAnimator() {
        if (mLightAnimator != null) {
            mLightAnimator!!.cancel()
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }


    /**
     * Only stores the value and does not re-set the text, unlike setLeftText and setRightText.
     */
    fun setDecimalTextRatio(decimalTextRatio: Float?) {
        decimal_text_ratio = decimalTextRatio
    }

    fun setLeftText(currencyCode: String?) {
        this.currencyCode = currencyCode
        setText(text)
    }

    fun setRightText(rightTextString: String?) {
        this.rightTextString = rightTextString
        setText(text)
    }

    /**
     * A null text is stored as an empty string, and the buffer type is passed through unchanged.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text == null) {
            super.setText("", type)
            return
        }
        super.setText(text, type)
    }

}
